// Stand-in for the host (Minecraft 1.20.1): the cursor (in GUI coordinates) and the buttons; routes them to the open screen.
package net.minecraft.client;

public class MouseHandler {
    private final Minecraft minecraft;
    private double xpos;
    private double ypos;
    private int activeButton = -1;

    public MouseHandler(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public double m_91589_() {
        return xpos;
    }

    public double m_91594_() {
        return ypos;
    }

    /** Host: moves the cursor to a GUI position; with a button held this drags. */
    public void moveTo(double x, double y) {
        double dx = x - xpos;
        double dy = y - ypos;
        this.xpos = x;
        this.ypos = y;
        if (minecraft.f_91080_ != null) {
            minecraft.f_91080_.m_94757_(x, y);
            if (activeButton != -1) minecraft.f_91080_.m_7979_(x, y, activeButton, dx, dy);
        }
    }

    /** Host: a mouse button goes down (0 left, 1 right, 2 middle). */
    public void press(int button) {
        // With no screen open this does nothing more; the game would also press and click the key
        // mappings bound to this mouse button, such as attack and use.
        activeButton = button;
        if (minecraft.f_91080_ != null) minecraft.f_91080_.m_6375_(xpos, ypos, button);
    }

    /** Host: a mouse button comes up. */
    public void release(int button) {
        if (activeButton == button) activeButton = -1;
        if (minecraft.f_91080_ != null) minecraft.f_91080_.m_6348_(xpos, ypos, button);
    }

    /** Host: the wheel turns (positive is away from the user). */
    public void scroll(double delta) {
        if (minecraft.f_91080_ != null) minecraft.f_91080_.m_6050_(xpos, ypos, delta);
    }
}
