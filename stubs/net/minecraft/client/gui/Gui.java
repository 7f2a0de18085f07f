// Stand-in for the host (Minecraft 1.20.1): the in-game HUD.
package net.minecraft.client.gui;

import net.minecraft.client.Minecraft;

public class Gui {
    protected final Minecraft f_92986_;

    public Gui(Minecraft minecraft) {
        this.f_92986_ = minecraft;
    }

    /**
     * Draws nothing here; the game's HUD render draws the hotbar, health, chat and more.
     */
    public void m_280421_(GuiGraphics graphics, float partialTick) {
    }
}
