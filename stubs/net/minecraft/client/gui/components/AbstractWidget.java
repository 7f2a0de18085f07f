// Stand-in for the host (Minecraft 1.20.1): a rectangular GUI widget with position, size, hover and click handling.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.narration.NarratableEntry;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.network.chat.Component;

public abstract class AbstractWidget implements Renderable, GuiEventListener, NarratableEntry {
    protected int f_93618_;
    protected int f_93619_;
    private int x;
    private int y;
    private Component message;
    protected boolean f_93622_;
    public boolean f_93623_ = true;
    public boolean f_93624_ = true;
    protected float f_93625_ = 1.0F;

    public AbstractWidget(int x, int y, int width, int height, Component message) {
        this.x = x;
        this.y = y;
        this.f_93618_ = width;
        this.f_93619_ = height;
        this.message = message;
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        if (!f_93624_) return;
        // No tooltip update follows the widget render here, unlike Minecraft, which refreshes the
        // tooltip each frame.
        f_93622_ = mouseX >= x && mouseY >= y && mouseX < x + f_93618_ && mouseY < y + f_93619_;
        m_87963_(graphics, mouseX, mouseY, partialTick);
    }

    protected void m_87963_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
    }

    protected abstract void m_168797_(NarrationElementOutput output);

    public void m_5716_(double mouseX, double mouseY) {
    }

    public void m_7691_(double mouseX, double mouseY) {
    }

    protected void m_7212_(double mouseX, double mouseY, double dragX, double dragY) {
    }

    protected boolean m_7972_(int button) {
        return button == 0;
    }

    protected boolean m_93680_(double mouseX, double mouseY) {
        return f_93623_ && f_93624_ && mouseX >= x && mouseY >= y && mouseX < x + f_93618_ && mouseY < y + f_93619_;
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // The click goes straight to the click handler here with no button-down sound, unlike
        // Minecraft, which plays that sound first.
        if (f_93623_ && f_93624_ && m_7972_(button) && m_93680_(mouseX, mouseY)) {
            m_5716_(mouseX, mouseY);
            return true;
        }
        return false;
    }

    @Override
    public boolean m_6348_(double mouseX, double mouseY, int button) {
        if (m_7972_(button)) {
            m_7691_(mouseX, mouseY);
            return true;
        }
        return false;
    }

    @Override
    public boolean m_7979_(double mouseX, double mouseY, int button, double dragX, double dragY) {
        if (m_7972_(button)) {
            m_7212_(mouseX, mouseY, dragX, dragY);
            return true;
        }
        return false;
    }

    @Override
    public boolean m_5953_(double mouseX, double mouseY) {
        return f_93623_ && f_93624_ && mouseX >= x && mouseY >= y && mouseX < x + f_93618_ && mouseY < y + f_93619_;
    }

    public boolean m_274382_() {
        return f_93622_;
    }

    public int m_252754_() {
        return x;
    }

    public int m_252907_() {
        return y;
    }

    public int m_5711_() {
        return f_93618_;
    }

    public int m_93694_() {
        return f_93619_;
    }
}
