/*
 * Lets the skill screen draw its widgets in two passes: render for every widget each frame, then
 * hovered only for widgets whose isHover is true, using the same mouse position.
 */
package it.callefen.esotera.client.gui.base;

import net.minecraft.client.gui.GuiGraphics;

/**
 * A widget the skill screen draws itself, in its own order, instead of through the vanilla
 * widget render. hovered draws the widget's tooltip or card and is called only while isHover is
 * true, after every widget has been drawn, so the tooltip sits on top.
 */
public interface ICustomRenderWidget {
    void render(GuiGraphics guiGraphics, float partialTick, int mouseX, int mouseY);

    void hovered(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick);

    boolean isHover();
}
