/*
 * Draws the collapsible pinned-skills strip in the top-left of the skill screen and handles clicks
 * on it: a vertical tab with an arrow, and beside it a grid of skill slots that wraps after four
 * columns. The open/closed target is the shared static SkillScreen.PINS_COLLAPSED, while
 * expandAnim eases toward it on every render. updateLayout turns that progress into curW, curH and
 * curEase, and isMouseOver, render and mouseClicked each call it before hit-testing. render
 * records the hovered pin that renderTooltip reads, so renderTooltip must run after render in the
 * same frame.
 */
package it.callefen.esotera.client.gui.widgets;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;

import it.callefen.esotera.client.gui.SkillScreen;
import it.callefen.esotera.leveling.data.ImageType;
import it.callefen.esotera.leveling.data.SkillInfo;
import it.callefen.esotera.leveling.utils.SkillsUtils;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Mth;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Pannello delle skill fissate: la linguetta con il cursore e la griglia di icone.
 * Stato locale dell'animazione, layout/hit-test e rendering sono gestiti qui.
 */
public class PinnedSkillsPanel {

    /**
     * Tab position and width in GUI pixels; its height is not fixed but follows the animated panel
     * height curH.
     */
    private static final int TOGGLE_X = 6, TOGGLE_Y = 9, TOGGLE_W = 12;
    /**
     * Slots are 18 px squares with 2 px gaps.
     */
    private static final int SLOT_SIZE = 18, SLOT_GAP = 2, MAX_COLS = 4;

    /** 0 = fissate collassate, 1 = pannello aperto (animato) */
    private float expandAnim = SkillScreen.PINS_COLLAPSED ? 0f : 1f;
    /** id della skill fissata evidenziata in questo frame (per il tooltip) */
    private String hoveredPinId = null;
    /** animazione del tooltip anche per le icone fissate in alto */
    private String lastHoveredPinId = null;
    /**
     * Tooltip fade progress from 0 to 1, and the millisecond timestamp of the previous tooltip
     * frame used to compute its step.
     */
    private float pinHoverAnim = 0f;
    private long lastPinHoverTime = 0L;

    /**
     * Written by updateLayout and read right after by the hit tests and drawing in the same call.
     */
    private int curW, curH;
    private float curEase;

    /** aggiorna l'easing dell'animazione e le dimensioni correnti del pannello */
    private void updateLayout() {
        // Callers only get here with at least one pin; e.g. 6 pins gives cols 4 and rows 2, so
        // fullW = 4*18+3*2+6 = 84 and fullH = 2*18+2+6 = 44.
        int n = Math.min(SkillScreen.PINNED_SKILLS.size(), SkillScreen.MAX_PINS);
        int cols = Math.min(n, MAX_COLS);
        int rows = (n + MAX_COLS - 1) / MAX_COLS;
        int fullW = cols * SLOT_SIZE + (cols - 1) * SLOT_GAP + 6;
        int fullH = rows * SLOT_SIZE + (rows - 1) * SLOT_GAP + 6;

        // ease-out: apre di scatto e atterra morbido
        curEase = 1f - (float) Math.pow(1f - expandAnim, 3);
        // Cubic ease-out: expandAnim 0.5 gives curEase 1-0.125 = 0.875, so a full width of 84
        // becomes round(73.5) = 74.
        curW = Math.round(fullW * curEase);
        // Height runs from 22 px when closed up to fullH, so the tab never gets shorter than 22
        // px.
        curH = Math.round(Mth.m_14179_(curEase, 22f, fullH));
    }

    /** espone l'hit-test dell'area totale del pannello al GUI principale */
    public boolean isMouseOver(int mX, int mY) {
        // Without pins nothing is drawn, so nothing can be hovered.
        if (SkillScreen.PINNED_SKILLS.isEmpty()) return false;
        updateLayout();
        if (SkillScreen.isHovered(TOGGLE_X, TOGGLE_Y, TOGGLE_W, curH, mX, mY)) return true;
        // The grid area counts only once it is more than 10% open; it starts 6 px right of the
        // tab.
        if (expandAnim > 0.1f) {
            return SkillScreen.isHovered(TOGGLE_X + TOGGLE_W + 6, TOGGLE_Y, curW, curH, mX, mY);
        }
        return false;
    }

    /** Disegna linguetta (Z +455) e pannello con le icone (Z +450). */
    public void render(GuiGraphics guiGraphics, SkillScreen screen, int mX, int mY, float delta, boolean overlayOpen) {
        // Cleared every frame so a hover from an earlier frame does not survive an early return or
        // the mouse moving away.
        hoveredPinId = null;
        Minecraft mc = Minecraft.m_91087_();
        // The player field checked here is what the unlock queries inside the slot loop take.
        if (SkillScreen.PINNED_SKILLS.isEmpty() || mc.f_91074_ == null) return;

        // interpolazione verso lo stato di destinazione, agganciata quando è abbastanza vicina
        float target = SkillScreen.PINS_COLLAPSED ? 0f : 1f;
        // The step factor is delta*12 capped at 1, so a long frame jumps straight to the target
        // instead of overshooting; e.g. delta 0.05 moves 60% of the way.
        expandAnim = Mth.m_14179_(Math.min(1f, delta * 12f), expandAnim, target);
        // Snapping lets the animation reach exactly 0 or 1, which the thresholds below rely on.
        if (Math.abs(target - expandAnim) < 0.004f) expandAnim = target;
        updateLayout();

        int n = Math.min(SkillScreen.PINNED_SKILLS.size(), SkillScreen.MAX_PINS);
        // The tab is not highlighted while an overlay covers the screen.
        boolean toggleHovered = !overlayOpen && SkillScreen.isHovered(TOGGLE_X, TOGGLE_Y, TOGGLE_W, curH, mX, mY);

        PoseStack poseStack = guiGraphics.m_280168_();
        // Z offset +455: sopra il pannello (+450)
        poseStack.m_85836_();
        // The tab layer sits at +455 so it stays above the grid, which is drawn later at +450.
        poseStack.m_252880_(0, 0, 455f);
        int tOuter = toggleHovered ? 0xFFFFE77C : 0xAA765097;
        int tInner = toggleHovered ? 0xAAFFFFDF : 0x55B25F29;
        int cGlass = 0x18765097;
        SkillWidget.drawEnergyFrame(guiGraphics, TOGGLE_X, TOGGLE_Y, TOGGLE_W, curH,
                0xD80C0617, 0xE0160B29, tOuter, tInner, cGlass, 1f);

        // centro del triangolo del cursore
        int acx = TOGGLE_X + TOGGLE_W / 2;
        // Normally centred in the tab; when closed and nearly shrunk it sits 8 px down, leaving
        // room for the counter at TOGGLE_Y+14.
        int acy = TOGGLE_Y + ((SkillScreen.PINS_COLLAPSED && expandAnim < 0.2f) ? 8 : curH / 2);

        // il triangolo cambia direzione in base allo stato, così indica sempre il verso dell'azione
        int arrowCol = 0xFF000000 | (toggleHovered ? 0xFFFFDF : 0xFFE77C);
        if (SkillScreen.PINS_COLLAPSED) {
            // punta a destra →
            guiGraphics.m_280509_(acx + 1, acy, acx + 2, acy + 1, arrowCol);
            guiGraphics.m_280509_(acx,     acy - 1, acx + 1, acy + 2, arrowCol);
            guiGraphics.m_280509_(acx - 1, acy - 2, acx,     acy + 3, arrowCol);
            guiGraphics.m_280509_(acx - 2, acy - 3, acx - 1, acy + 4, arrowCol);

            // contatore skill fissate, visibile solo a linguetta chiusa
            if (expandAnim < 0.2f) {
                // The count shown is capped at MAX_PINS like the grid.
                String cntStr = String.valueOf(n);
                int cw = mc.f_91062_.m_92895_(cntStr);
                poseStack.m_85836_();
                // Half-scale text under the arrow, pushed 5 units forward so it draws over the tab
                // frame.
                poseStack.m_252880_(acx, TOGGLE_Y + 14f, 5f);
                poseStack.m_85841_(1.0f * 0.5f, 1.0f * 0.5f, 1.0f);
                // In scaled space, -cw/2 centres the text on acx.
                guiGraphics.m_280056_(mc.f_91062_, cntStr, -cw / 2, 0, 0xFFFFE77C, false);
                poseStack.m_85849_();
            }
        } else {
            // punta a sinistra ←
            guiGraphics.m_280509_(acx - 2, acy, acx - 1, acy + 1, arrowCol);
            // Mirror of the right-pointing arrow, with the tip at acx-2.
            guiGraphics.m_280509_(acx - 1, acy - 1, acx,     acy + 2, arrowCol);
            guiGraphics.m_280509_(acx,     acy - 2, acx + 1, acy + 3, arrowCol);
            guiGraphics.m_280509_(acx + 1, acy - 3, acx + 2, acy + 4, arrowCol);
        }
        // chiude il livello 455
        poseStack.m_85849_();

        // Skip the grid when it is nearly closed or narrower than 6 px, since the clip area below
        // is inset 2 px on each side.
        if (expandAnim <= 0.01f || curW < 6) return;

        // The grid starts 6 px right of the tab, matching the offset in isMouseOver.
        int panelX = TOGGLE_X + TOGGLE_W + 6;
        int panelY = TOGGLE_Y;

        // le skill partono spostate a sinistra e si svelano man mano che il pannello si apre,
        // come se uscissero da un cassetto
        int slideX = -Math.round((1f - curEase) * 16f);

        // Z offset +450: sotto al cursore
        poseStack.m_85836_();
        // The grid layer at +450 sits under the tab layer.
        poseStack.m_252880_(0, 0, 450f);
        // Every frame colour's alpha is scaled by curEase, so the grid fades in as it opens.
        SkillWidget.drawEnergyFrame(guiGraphics, panelX, panelY, curW, curH,
                SkillVfx.withAlpha(0x0C0617, 0.81f * curEase), SkillVfx.withAlpha(0x160B29, 0.85f * curEase),
                SkillVfx.withAlpha(0x765097, 0.67f * curEase), SkillVfx.withAlpha(0xB25F29, 0.33f * curEase),
                SkillVfx.withAlpha(0x765097, 0.10f * curEase), 1f);

        // tagliamo il disegno delle icone allo spazio interno della cornice energetica
        guiGraphics.m_280588_(panelX + 2, panelY + 2, panelX + curW - 2, panelY + curH - 2);

        // Pins are laid out row by row in list order: index 5 goes to column 1, row 1.
        for (int i = 0; i < n; i++) {
            String id = SkillScreen.PINNED_SKILLS.get(i);
            SkillInfo info = screen.getSkillInfo(id);
            // A pin with no SkillInfo leaves its slot empty, because positions still come from the
            // index.
            if (info == null) continue;

            int col = i % MAX_COLS, row = i / MAX_COLS;
            // For index 5, sx = panelX+3+20+slideX and sy = panelY+23.
            int sx = panelX + 3 + col * (SLOT_SIZE + SLOT_GAP) + slideX;
            int sy = panelY + 3 + row * (SLOT_SIZE + SLOT_GAP);

            // Slots count as hovered only when more than 85% open, so slots that are still sliding
            // do not trigger tooltips.
            boolean hover = !SkillScreen.PINS_COLLAPSED && expandAnim > 0.85f && !overlayOpen
                    && SkillScreen.isHovered(sx, sy, SLOT_SIZE, SLOT_SIZE, mX, mY);
            if (hover) hoveredPinId = id;

            boolean purchased = SkillsUtils.isSkillUnlockd(mc.f_91074_, id);
            boolean buyable = SkillsUtils.isParentSkillUnlockd(mc.f_91074_, id)
                    && SkillsUtils.mayPlayerPurchase(mc.f_91074_, id);
            // Outline colour priority: hovered, then owned, then buyable, then locked.
            int outerRgb = hover ? 0xFFFFDF : purchased ? 0xFFE77C : buyable ? 0xDC96F7 : 0x6B4E8A;

            SkillWidget.drawEnergyFrame(guiGraphics, sx, sy, SLOT_SIZE, SLOT_SIZE,
                    SkillVfx.withAlpha(0x10071D, 0.93f * curEase), SkillVfx.withAlpha(0x1C0D30, 0.93f * curEase),
                    SkillVfx.withAlpha(outerRgb, curEase),
                    SkillVfx.withAlpha(outerRgb, 0.33f * curEase), SkillVfx.withAlpha(0x765097, 0.10f * curEase), 1f);
            // The icon is inset 2 px inside the 18 px slot.
            renderSkillIcon(guiGraphics, info, sx + 2, sy + 2);

            // A small 2x2 marker in each slot's top-right corner.
            guiGraphics.m_280509_(sx + SLOT_SIZE - 4, sy + 2, sx + SLOT_SIZE - 2, sy + 4, SkillVfx.withAlpha(0xFFE77C, curEase));
        }
        // Ends the clip started before the loop; it must come before the layer is popped.
        guiGraphics.m_280618_();
        // chiude il livello 450
        poseStack.m_85849_();
    }

    /**
     * Reads the pin recorded by this frame's render; with nothing hovered it resets the fade, so
     * the next hover starts from zero.
     */
    public void renderTooltip(GuiGraphics guiGraphics, SkillScreen screen, int mX, int mY) {
        if (hoveredPinId == null) {
            lastHoveredPinId = null;
            pinHoverAnim = 0f;
            lastPinHoverTime = 0L;
            return;
        }
        SkillInfo pinInfo = screen.getSkillInfo(hoveredPinId);
        // If the info is missing, the fade state is left untouched.
        if (pinInfo == null) return;

        // l'animazione riparte da zero quando cambia la skill evidenziata
        long now = Util.m_137550_();
        if (!hoveredPinId.equals(lastHoveredPinId)) {
            lastHoveredPinId = hoveredPinId;
            pinHoverAnim = 0f;
            lastPinHoverTime = now;
        }
        // dt is capped at 0.06 s so a stalled frame cannot jump the fade; at 4.5 per second, a 16
        // ms frame adds 0.072 and a full fade takes about 0.22 s.
        float dt = Math.min(0.06f, (now - lastPinHoverTime) / 1000f);
        lastPinHoverTime = now;
        pinHoverAnim = Math.min(1f, pinHoverAnim + dt * 4.5f);

        SkillWidget.renderSkillTooltip(guiGraphics, pinInfo, mX, mY, pinHoverAnim, 0f);
    }

    /**
     * The 16 px source is scaled by 0.875 into a 14 px icon at x, y.
     */
    private void renderSkillIcon(GuiGraphics guiGraphics, SkillInfo info, int x, int y) {
        PoseStack poseStack = guiGraphics.m_280168_();
        poseStack.m_85836_();
        poseStack.m_252880_(x, y, 0);
        poseStack.m_85841_(0.875f, 0.875f, 1.0f); // icona 14px in uno slot da 16
        // Image types other than TEXTURE and ITEM draw nothing.
        if (info.getInfo().getType().equals(ImageType.TEXTURE)) {
            RenderSystem.enableBlend();
            RenderSystem.defaultBlendFunc();
            RenderSystem.setShaderColor(1.0f, 1.0f, 1.0f, 1.0f);
            // The info id is used as the texture's resource location, and the whole 16x16 image is
            // drawn.
            guiGraphics.m_280163_(new ResourceLocation(info.getInfo().getId()), 0, 0, 0, 0, 16, 16, 16, 16);
            RenderSystem.disableBlend();
        } else if (info.getInfo().getType().equals(ImageType.ITEM)) {
            Item item = ForgeRegistries.ITEMS.getValue(new ResourceLocation(info.getInfo().getId()));
            if (item != null) {
                guiGraphics.m_280480_(new ItemStack(item), 0, 0);
            }
        }
        poseStack.m_85849_();
    }

    /**
     * Recomputes the layout so clicks test the same geometry that was last drawn.
     */
    public boolean mouseClicked(SkillScreen screen, double mouseX, double mouseY, int button) {
        if (SkillScreen.PINNED_SKILLS.isEmpty()) return false;
        updateLayout();
        int mx = (int) mouseX, my = (int) mouseY;

        // cursore espandi/collassa
        if (button == 0 && SkillScreen.isHovered(TOGGLE_X, TOGGLE_Y, TOGGLE_W, curH, mx, my)) {
            // Flips the shared state; the click sound is given different values for closing and
            // opening.
            SkillScreen.PINS_COLLAPSED = !SkillScreen.PINS_COLLAPSED;
            Minecraft.m_91087_().m_91106_().m_120367_(SimpleSoundInstance.m_119755_(
                    SoundEvents.f_144243_, SkillScreen.PINS_COLLAPSED ? 0.9f : 1.35f, 0.55f));
            return true;
        }
        // Slot clicks are accepted once the grid is at least half open, earlier than the 0.85
        // needed for hover.
        if (SkillScreen.PINS_COLLAPSED || expandAnim < 0.5f) return false;

        int n = Math.min(SkillScreen.PINNED_SKILLS.size(), SkillScreen.MAX_PINS);
        // Slot positions repeat the render formulas so a click lands on the slot that was drawn.
        int slideX = -Math.round((1f - curEase) * 16f);
        int panelX = TOGGLE_X + TOGGLE_W + 6;
        int panelY = TOGGLE_Y;

        for (int i = 0; i < n; i++) {
            int col = i % MAX_COLS, row = i / MAX_COLS;
            int sx = panelX + 3 + col * (SLOT_SIZE + SLOT_GAP) + slideX;
            int sy = panelY + 3 + row * (SLOT_SIZE + SLOT_GAP);
            // Unlike render, pins without SkillInfo can still be clicked here.
            if (SkillScreen.isHovered(sx, sy, SLOT_SIZE, SLOT_SIZE, mx, my)) {
                String id = SkillScreen.PINNED_SKILLS.get(i);
                // A right click unpins the skill and a left click flies to it; other buttons only
                // consume the click.
                if (button == 1) {
                    screen.togglePin(id);
                } else if (button == 0) {
                    screen.flyToSkill(id);
                }
                return true;
            }
        }
        return false;
    }

    /** id della skill fissata evidenziata in questo frame (o null) */
    public String getHoveredPinId() {
        // Null when nothing was hovered in the last render, including while the grid is collapsed
        // or below 85% open.
        return hoveredPinId;
    }
}
