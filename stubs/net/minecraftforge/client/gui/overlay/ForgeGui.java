// Stand-in for the host (Forge 1.20.1): the HUD that draws every registered overlay in order.
package net.minecraftforge.client.gui.overlay;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiGraphics;

public class ForgeGui extends Gui {
    public ForgeGui(Minecraft minecraft) {
        super(minecraft);
    }

    @Override
    public void m_280421_(GuiGraphics graphics, float partialTick) {
        int width = f_92986_.m_91268_().m_85445_();
        int height = f_92986_.m_91268_().m_85446_();
        for (NamedGuiOverlay overlay : GuiOverlayManager.getOverlays()) {
            // Forge wraps each overlay in RenderGuiOverlayEvent Pre and Post, but this stub posts
            // neither.
            overlay.overlay().render(this, graphics, partialTick, width, height);
        }
    }
}
