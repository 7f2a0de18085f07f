/*
 * Gives every skill-screen widget a fixed rectangle and one shared client handle. It also empties
 * the button's press action and its narration, so subclasses add only the behaviour they need. The
 * static hit test lets callers check any rectangle without a widget instance.
 */
package it.callefen.esotera.client.gui.base;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractButton;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.network.chat.Component;

import org.jetbrains.annotations.NotNull;

/**
 * Base of the skill screen's widgets: a button without a message. A left click inside its bounds
 * reaches onPress (m_5691_), which does nothing unless a widget overrides it. Drawing is left to
 * ICustomRenderWidget.
 */
public abstract class WidgetBase extends AbstractButton {

    /**
     * One client handle, fetched once when the class loads and shared by every widget.
     */
    protected static final Minecraft MC = Minecraft.m_91087_();

    public WidgetBase(int x, int y, int width, int height) {
        super(x, y, width, height, Component.m_237119_());
    }

    /**
     * Rectangle hit test: the left and top edges are inside, the right and bottom edges are not.
     */
    public static boolean isHovered(int x, int y, int width, int height, int mouseX, int mouseY) {
        // Example: x 10 and width 5 take mouseX 10 to 14, while 15 is outside, so two widgets that
        // share an edge never both report a hover there.
        return mouseX >= x && mouseX < x + width && mouseY >= y && mouseY < y + height;
    }

    /**
     * Left empty, so a widget that does not override it ignores being pressed.
     */
    @Override
    public void m_5691_() {}

    /**
     * Writes nothing to the output, so these widgets add no narration of their own.
     */
    @Override
    protected void m_168797_(@NotNull NarrationElementOutput output) {}
}
