// Stand-in for the host (Minecraft 1.20.1): the game window: framebuffer size, GUI scale and which keys are held.
package com.mojang.blaze3d.platform;

import java.util.HashSet;
import java.util.Set;

public final class Window {
    /**
     * Always 1 here, not a window made through GLFW.
     */
    private final long handle = 1L;
    private final Set<Integer> keysDown = new HashSet<>();
    private int framebufferWidth;
    private int framebufferHeight;
    private int guiScaledWidth;
    private int guiScaledHeight;
    private double guiScale;

    /**
     * Takes only a size, while the game's window is created with GLFW and takes its framebuffer
     * size from it.
     */
    public Window(int width, int height) {
        setSize(width, height);
    }

    /** Host: resizes the framebuffer and applies the automatic GUI scale. */
    public void setSize(int width, int height) {
        this.framebufferWidth = width;
        this.framebufferHeight = height;
        m_85378_(m_85385_(0, false));
    }

    public int m_85385_(int guiScale, boolean forceUnicode) {
        int i = 1;
        while (i != guiScale && i < framebufferWidth && i < framebufferHeight
                && framebufferWidth / (i + 1) >= 320 && framebufferHeight / (i + 1) >= 240) {
            ++i;
        }
        if (forceUnicode && i % 2 != 0) ++i;
        return i;
    }

    public void m_85378_(double scale) {
        this.guiScale = scale;
        int w = (int) (framebufferWidth / scale);
        this.guiScaledWidth = framebufferWidth / scale > w ? w + 1 : w;
        int h = (int) (framebufferHeight / scale);
        this.guiScaledHeight = framebufferHeight / scale > h ? h + 1 : h;
    }

    public long m_85439_() {
        return handle;
    }

    public int m_85441_() {
        return framebufferWidth;
    }

    public int m_85442_() {
        return framebufferHeight;
    }

    public int m_85445_() {
        return guiScaledWidth;
    }

    public int m_85446_() {
        return guiScaledHeight;
    }

    public double m_85449_() {
        return guiScale;
    }

    /** Host: whether a keyboard key (GLFW code) is held, as glfwGetKey would tell. */
    public boolean isKeyDown(int key) {
        return keysDown.contains(key);
    }

    /** Host: records a key as held or released. */
    public void setKeyDown(int key, boolean down) {
        if (down) keysDown.add(key);
        else keysDown.remove(key);
    }
}
