/*
 * Keeps a static list of on-screen tips, each showing a running amount with an icon and a text
 * postfix, which showTip adds or merges by id, clientTick advances once per tick and renderOverlay
 * draws between ticks. Before updating, clientTick copies each tip's amount, pulse and Y offset
 * into the prev fields, and renderOverlay blends those with the current values using partialTick.
 * A tip is dropped when its lifeTime counts down to zero, and the remaining tips slide toward rows
 * 20 pixels apart. The list is static, unsynchronized and shared by all three methods.
 */
package it.callefen.esotera.leveling.tip;

import it.callefen.esotera.leveling.data.ImageInfo;
import it.callefen.esotera.leveling.data.ImageType;
import it.callefen.esotera.utils.ItemUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.item.Item;
import net.minecraftforge.client.gui.overlay.ForgeGui;

public class TipManager {
    /**
     * List order is display order: index 0 sits at baseY and each later tip targets 20 pixels
     * higher.
     */
    private static final List<TipData> activeTips = new ArrayList<>();

    /**
     * An id that is already showing adds to its running total and restarts its life (past the
     * fade-in, so a visible tip stays visible) and pulse instead of stacking a second row. A new
     * tip's index is its list position when added.
     */
    public static void showTip(String id, ImageInfo icon, Component postfix, int amount) {
        for (TipData tip : activeTips) {
            if (tip.id.equals(id)) {
                tip.targetAmount += amount;
                // Math.max never shortens remaining life. For example, if maxLifeTime were 100 and
                // lifeTime 30, lifeTime becomes 90, just past the fade-in, so alpha is 1.
                tip.lifeTime = Math.max(tip.lifeTime, tip.maxLifeTime - 10);
                tip.pulseTime = 10;
                return;
            }
        }

        activeTips.add(new TipData(id, icon, postfix, amount, activeTips.size()));
    }

    public static void clientTick() {
        Iterator<TipData> iterator = activeTips.iterator();
        while (iterator.hasNext()) {
            TipData tip = iterator.next();

            // These snapshots are taken before any change, so the render between this tick and the
            // next blends from last tick's values.
            tip.prevAmount = tip.currentAmount;
            tip.prevPulse = tip.pulseTime;
            tip.prevYOffset = tip.currentYOffset;

            tip.lifeTime--;

            if (tip.lifeTime <= 0) {
                // Removing through the iterator lets the list shrink mid-loop, and a tip
                // disappears on the tick its lifeTime reaches 0.
                iterator.remove();
                continue;
            }

            // Moves 30% of the remaining gap each tick and snaps once within 0.1. For example,
            // from 0 toward 10 it goes 3, 5.1, 6.57 and so on.
            if (Math.abs(tip.targetAmount - tip.currentAmount) > 0.1f) {
                tip.currentAmount += (tip.targetAmount - tip.currentAmount) * 0.3f;
            } else {
                tip.currentAmount = tip.targetAmount;
            }

            if (tip.pulseTime > 0) tip.pulseTime--;
        }

        // Runs after removals so survivors close gaps. A tip now at index 1 that sat at 40 moves
        // to 35 and then 31.25 toward 20.
        for (int i = 0; i < activeTips.size(); i++) {
            TipData tip = activeTips.get(i);
            float targetY = i * 20;
            tip.currentYOffset += (targetY - tip.currentYOffset) * 0.25f;
        }
    }

    public static void renderOverlay(ForgeGui gui, GuiGraphics graphics, float partialTick, int width, int height) {
        if (activeTips.isEmpty()) return;

        Minecraft mc = Minecraft.m_91087_();

        // The 16-pixel icon sits flush right with a 1-pixel margin, and the text ends 1 pixel left
        // of it.
        int iconX = width - 16 - 1;
        int baseY = height - 50;

        for (int i = 0; i < activeTips.size(); i++) {
            TipData tip = activeTips.get(i);

            float renderAmount = Mth.m_14179_(partialTick, tip.prevAmount, tip.currentAmount);
            float renderPulse = Mth.m_14179_(partialTick, tip.prevPulse, tip.pulseTime);
            // The offset is subtracted, so larger offsets draw higher on screen.
            float renderY = baseY - Mth.m_14179_(partialTick, tip.prevYOffset, tip.currentYOffset);

            // Fade in during the first 10 ticks of life, fade out during the last 10
            float alpha = 1.0f;
            if (tip.lifeTime > tip.maxLifeTime - 10) {
                // With lifeTime at maxLifeTime minus 3 and partialTick 0.5, alpha is 3.5 / 10 =
                // 0.35.
                alpha = (tip.maxLifeTime - tip.lifeTime + partialTick) / 10.0f;
            } else if (tip.lifeTime < 10) {
                alpha = (tip.lifeTime - partialTick) / 10.0f;
            }
            alpha = Mth.m_14036_(alpha, 0.0f, 1.0f);

            int roundedAmount = Math.round(renderAmount);
            // Negative values already carry a minus sign, so only non-negative ones get "+", and
            // zero shows as "+0".
            String amountText = (roundedAmount < 0) ? "" + roundedAmount : "+" + roundedAmount;

            Component fullText = Component.m_237113_(amountText + " ").m_7220_(tip.getText());
            int textWidth = mc.f_91062_.m_92852_(fullText);

            int textX = iconX - textWidth - 1;
            int textY = (int) renderY + 4;

            float scale = 1.0f;
            if (renderPulse > 0) {
                float normalizedPulse = renderPulse / 10f;
                // sin over a pulse running from 10 to 0 grows the icon from 1.0 to 1.2 at pulse 5
                // and back to 1.0.
                scale = 1.0f + (float) Math.sin(normalizedPulse * Math.PI) * 0.2f;
            }

            if (alpha < 1.0f) {
                // Fading also shrinks the icon, for example to half size at alpha 0.5, while the
                // text keeps full size.
                scale *= alpha;
            }

            graphics.m_280168_().m_85836_();
            // The +8 and -8 offsets around the scale make a 16-pixel icon drawn at 0,0 scale about
            // its own centre.
            graphics.m_280168_().m_252880_(iconX + 8, renderY + 8, 0);
            graphics.m_280168_().m_85841_(scale, scale, 1.0f);
            graphics.m_280168_().m_252880_(-8, -8, 0);

            // Icon types other than ITEM and TEXTURE draw no icon, but the text is still drawn.
            if (tip.icon.getType().equals(ImageType.ITEM)) {
                Item item = ItemUtils.byIdString(tip.icon.getId());
                graphics.m_280480_(item.m_7968_(), 0, 0);
            } else if (tip.icon.getType().equals(ImageType.TEXTURE)) {
                graphics.m_280163_(new ResourceLocation(tip.icon.getId()), 0, 0,
                        0, 0, 16, 16, 16, 16);
            }

            graphics.m_280168_().m_85849_();

            int alphaInt = (int) (alpha * 255);
            // Alpha fills the top byte of a white colour: alpha 0.5 gives 127, so the colour is
            // 0x7FFFFFFF.
            int textColor = (alphaInt << 24) | 0xFFFFFF;

            graphics.m_280614_(mc.f_91062_, fullText, textX, textY, textColor, true);
        }
    }
}
