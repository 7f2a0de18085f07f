/*
 * Draws the skill screen's top header and its bottom mini-branch panel, and animates both from
 * frame to frame. render reads the player's capability and the branch's BranchInfo on each call,
 * then uses one of two layouts: a plain title-and-points box when the branch shows no XP bar, or a
 * wider box with an eased XP bar, level labels, a pulsing emblem and up to three mini-branch
 * rings. The instance keeps the last real XP and level seen for each branch and each mini-branch,
 * along with several decaying animation values. Comparing these with fresh values detects gains
 * and level-ups and triggers SkillVfx effects and sounds. isMouseOver tests the same box sizes and
 * positions that render draws.
 */
package it.callefen.esotera.client.gui.widgets;

import com.google.common.collect.Lists;
import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;

import it.callefen.esotera.capability.EsoteraCapability;
import it.callefen.esotera.client.gui.SkillScreen;
import it.callefen.esotera.leveling.BranchStorage;
import it.callefen.esotera.leveling.data.BranchInfo;
import it.callefen.esotera.leveling.data.MiniBranch;
import it.callefen.esotera.leveling.utils.SkillsUtils;
import it.callefen.esotera.registry.CapabilityRegistry;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.resources.language.I18n;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.util.Mth;

import org.joml.Matrix4f;

/**
 * Reuse one instance across frames, because all change detection and easing depend on the state it
 * carries between render calls.
 */
public class BranchHudRenderer {

    private static final ResourceLocation SKILL_POINT_TEX = new ResourceLocation("esotera", "textures/gui/skill_point.png");
    private static final ResourceLocation BAR_BG_TEX = new ResourceLocation("esotera", "textures/gui/widget/skill_xp_background.png");
    private static final ResourceLocation BAR_FILL_TEX = new ResourceLocation("esotera", "textures/gui/widget/skill_xp_line.png");
    private static final ResourceLocation EMBLEM_TEX = new ResourceLocation("esotera", "textures/gui/skill_emblem.png");

    /**
     * For each mini-branch: the XP value shown on its ring, plus the last real XP and level seen,
     * which are used to detect gains and level-ups. Entries are seeded on first sight, so the
     * first frame shows no animation.
     */
    private final Map<MiniBranch, Float> displayedMiniXp = new EnumMap<>(MiniBranch.class);
    private final Map<MiniBranch, Integer> lastRealMiniXp = new EnumMap<>(MiniBranch.class);
    private final Map<MiniBranch, Integer> lastRealMiniLvl = new EnumMap<>(MiniBranch.class);

    /**
     * The same three values for each branch id, used by the main bar. They are keyed by id, so
     * switching branches keeps each branch's state.
     */
    private final Map<String, Float> displayedBranchXp = new HashMap<>();
    private final Map<String, Integer> lastRealBranchXp = new HashMap<>();
    private final Map<String, Integer> lastRealBranchLvl = new HashMap<>();

    /**
     * -1 means no count has been seen yet, so the first frame never counts as a skill point gain.
     */
    private int lastSkillPoints = -1;
    /**
     * Scale of the central emblem; it rises above 1 after a boost or level-up and is eased back to
     * 1 on each frame.
     */
    private float mainBarPulseScale = 1.0f;
    /**
     * Strength of the full-width flash over the main bar after a level-up; while it is above 0.01
     * it replaces the bar glow.
     */
    private float bigBarOverloadFlash = 0f;
    /**
     * Strength of the warm gradient over the bar fill. Any XP rise sets it to 1.
     */
    private float mainXpGainPulse = 0f;
    /**
     * Remaining life of the floating skill point text, from 1 down to 0; it decays only while that
     * text is drawn.
     */
    private float skillPointFloatAnim = 0f;

    /**
     * Scale of the skill point icon; a burst sets it to 1.75, and it is eased back to 1.
     */
    private float spIconPulse = 1.0f;

    /**
     * A missing BranchInfo counts as having no XP bar, so only the 196x22 header is tested in that
     * case. The 166x39 bottom panel counts only when the bar is shown and the branch has
     * mini-branches, which are exactly the cases where render draws it.
     */
    public boolean isMouseOver(SkillScreen screen, int mX, int mY) {
        BranchInfo info = BranchStorage.get(screen.branch);
        boolean hasXpBar = info != null && info.isShowXpBar();

        int headerW = hasXpBar ? 248 : 196;
        int headerH = hasXpBar ? 29 : 22;
        if (SkillScreen.isHovered(screen.f_96543_ / 2 - headerW / 2, 6, headerW, headerH, mX, mY)) return true;

        return hasXpBar && !info.getMiniBranches().isEmpty() && SkillScreen.isHovered(screen.f_96543_ / 2 - 83, screen.f_96544_ - 44, 166, 39, mX, mY);
    }

    /**
     * Only positive amounts apply, and the sum is capped at 1.4; for example, 1.3 plus 0.2 gives
     * 1.4.
     */
    public void addPulseBoost(float amount) {
        if (amount > 0) {
            mainBarPulseScale = Math.min(1.4f, mainBarPulseScale + amount);
        }
    }

    /**
     * Call this on every frame with delta as the frame's time step, since every decay and ease
     * scales with it. It returns without drawing if the player, capability or BranchInfo is
     * missing. When overlayOpen is true, hover tooltips and hover styling are suppressed.
     */
    public void render(GuiGraphics guiGraphics, SkillScreen screen, SkillVfx vfx, int mX, int mY, float delta, boolean overlayOpen) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null) return;
        EsoteraCapability cap = CapabilityRegistry.getCap(mc.f_91074_);
        if (cap == null) return;

        BranchInfo branchInfo = BranchStorage.get(screen.branch);
        if (branchInfo == null) return;

        int centerX = screen.f_96543_ / 2;
        PoseStack poseStack = guiGraphics.m_280168_();

        int curPts = cap.getSkillPoints();
        // The new count is compared with the previous frame's count before it is overwritten, so
        // one rise fires exactly one burst.
        boolean spWasGained = lastSkillPoints >= 0 && curPts > lastSkillPoints;
        lastSkillPoints = curPts;

        String title = getBranchTitle(screen.branch);
        String pText = String.valueOf(curPts);
        int pointsColor = curPts > 0 ? -6276 : -7769954;
        long time = Util.m_137550_();
        // t is the clock value modulo 100000, divided by 1000. It wraps and drives the shimmer
        // phases and the ring glow pulse.
        float t = (time % 100000) / 1000f;

        // This decays in both layouts; starting from 1, it reaches 0 once the accumulated delta is
        // 0.5.
        mainXpGainPulse = Math.max(0f, mainXpGainPulse - delta * 2.0f);
        spIconPulse = Mth.m_14179_(Math.min(1f, delta * 9f), spIconPulse, 1.0f);

        // Compact layout: title, point count and icon only. No XP or level tracking happens on
        // this path.
        if (!branchInfo.isShowXpBar()) {
            int boxW = 196, boxH = 22;
            int boxX = centerX - boxW / 2;
            int boxY = 6;
            // The point count is right-aligned 8 px inside the box, and the icon centre sits 7 px
            // to its left.
            int pX = boxX + boxW - 8 - mc.f_91062_.m_92895_(pText);
            int iconCX = pX - 7;
            int iconCY = boxY + 11;

            // This layout has no level-up case, so the burst gets zero for the emblem and bar
            // targets.
            if (spWasGained) triggerSpBurst(vfx, iconCX, iconCY, false, centerX, 0, 0, 0, 0, true);

            poseStack.m_85836_();
            poseStack.m_252880_(0, 0, 350);

            SkillWidget.drawEnergyFrame(guiGraphics, boxX, boxY, boxW, boxH, -871627241, -669643991, -1720299369, 1437753129, 360075415, 1.0f);
            guiGraphics.m_280056_(mc.f_91062_, title, boxX + 8, boxY + 7, 0xFFFFFFDF, true);
            guiGraphics.m_280056_(mc.f_91062_, pText, pX, boxY + 7, pointsColor, true);

            poseStack.m_85836_();
            poseStack.m_252880_(iconCX, iconCY, 0);
            poseStack.m_85841_(spIconPulse, spIconPulse, 1.0f);
            guiGraphics.m_280163_(SKILL_POINT_TEX, -5, -5, 0, 0, 10, 10, 10, 10);
            poseStack.m_85849_();

            if (skillPointFloatAnim > 0.01f) {
                drawFloatingSpText(guiGraphics, mc, centerX, boxY + 26, delta);
            }
            poseStack.m_85849_();
            return;
        }

        List<MiniBranch> minis = branchInfo.getMiniBranches();
        int boxW = 248, boxH = 29;
        int boxX = centerX - boxW / 2;
        int boxY = 6;
        // The bar is 208 px wide and centred on the screen; its fill area is 206x4, inset by 1 px.
        int barX = centerX - 104;
        int barY = 25;
        int cX = centerX, cY = 14;
        // Mini rings are centred on this row, 28 px above the screen bottom, inside the panel that
        // starts 44 px above the bottom.
        int bottomY = screen.f_96544_ - 28;
        int pX = boxX + boxW - 8 - mc.f_91062_.m_92895_(pText);
        int iconCX = pX - 7;
        int iconCY = boxY + 9;

        int realBXp = cap.getBranchXp(screen.branch);
        int realBLvl = cap.getBranchLevel(screen.branch);
        int neededBXp = SkillsUtils.xpForLevel(realBLvl);

        // The first time a branch is seen, its shown and last-seen values are seeded from the real
        // ones, so nothing animates when the screen opens.
        if (!displayedBranchXp.containsKey(screen.branch)) {
            displayedBranchXp.put(screen.branch, (float) realBXp);
            lastRealBranchXp.put(screen.branch, realBXp);
            lastRealBranchLvl.put(screen.branch, realBLvl);
        }

        if (realBXp > lastRealBranchXp.get(screen.branch)) {
            lastRealBranchXp.put(screen.branch, realBXp);
            mainXpGainPulse = 1.0f;
        }

        // On a level-up the shown XP restarts at 0, so the bar refills toward the new level's XP.
        // The sounds are played here, so the burst is told not to play its own. A skill point gain
        // without a level-up uses the burst with its sound.
        if (realBLvl > lastRealBranchLvl.get(screen.branch)) {
            lastRealBranchLvl.put(screen.branch, realBLvl);
            lastRealBranchXp.put(screen.branch, realBXp);
            displayedBranchXp.put(screen.branch, 0f);

            mc.m_91106_().m_120367_(SimpleSoundInstance.m_119755_(SoundEvents.f_12275_, 1.0f, 1.0f));
            mc.m_91106_().m_120367_(SimpleSoundInstance.m_119755_(SoundEvents.f_12496_, 1.25f, 0.75f));

            triggerSpBurst(vfx, iconCX, iconCY, true, cX, cY, barX, barY, bottomY, false);
        } else if (spWasGained) {
            triggerSpBurst(vfx, iconCX, iconCY, true, cX, cY, barX, barY, bottomY, true);
        }

        float dispB = Mth.m_14179_(Math.min(1.0f, delta * 6f), displayedBranchXp.get(screen.branch), realBXp);
        displayedBranchXp.put(screen.branch, dispB);
        // The fraction comes from the shown value, not the real one. A requirement of zero or less
        // gives an empty bar instead of a division by zero.
        float bPct = neededBXp > 0 ? Mth.m_14036_(dispB / neededBXp, 0f, 1f) : 0f;

        poseStack.m_85836_();
        poseStack.m_252880_(0, 0, 350);

        SkillWidget.drawEnergyFrame(guiGraphics, boxX, boxY, boxW, boxH, -938736105, -669643991, -1720299369, 1437753129, 360075415, 1.0f);

        guiGraphics.m_280056_(mc.f_91062_, title, boxX + 8, boxY + 5, 0xFFFFFFDF, true);
        guiGraphics.m_280056_(mc.f_91062_, pText, pX, boxY + 5, pointsColor, true);

        poseStack.m_85836_();
        poseStack.m_252880_(iconCX, iconCY, 0);
        poseStack.m_85841_(spIconPulse, spIconPulse, 1.0f);
        guiGraphics.m_280163_(SKILL_POINT_TEX, -5, -5, 0, 0, 10, 10, 10, 10);
        poseStack.m_85849_();

        mainBarPulseScale = Mth.m_14179_(Math.min(1.0f, delta * 8f), mainBarPulseScale, 1.0f);

        // The background is dimmed through the shader colour, which is reset right after so the
        // fill and later draws are not darkened.
        RenderSystem.setShaderColor(0.65f, 0.65f, 0.65f, 1f);
        guiGraphics.m_280163_(BAR_BG_TEX, barX, barY, 0, 0, 208, 6, 208, 6);
        RenderSystem.setShaderColor(1f, 1f, 1f, 1f);

        // Fill width rounds up: a shown 50 of 200 XP gives 0.25 * 206 = 51.5, drawn as 52 px.
        int bFillW = (int) Math.ceil(bPct * 206.0f);
        guiGraphics.m_280163_(BAR_FILL_TEX, barX + 1, barY + 1, 0, 0, bFillW, 4, 206, 4);

        // The flash covers the whole 206 px track regardless of fill and fades at 2.2 times delta.
        // The glow only returns once the flash is spent.
        if (bigBarOverloadFlash > 0.01f) {
            bigBarOverloadFlash = Math.max(0f, bigBarOverloadFlash - delta * 2.2f);
            guiGraphics.m_280509_(barX + 1, barY + 1, barX + 207, barY + 5, SkillVfx.withAlpha(0xFFFFDF, bigBarOverloadFlash));
        } else {
            renderBarGlow(guiGraphics, barX + 1, barY + 1, bFillW, 4, t, mainXpGainPulse);
        }

        // The tooltip hit area extends 2 px above the bar and 2 px below it.
        if (!overlayOpen && SkillScreen.isHovered(barX, barY - 2, 208, 10, mX, mY)) {
            renderMainBarTooltip(guiGraphics, screen, mc, screen.branch, realBXp, neededBXp, realBLvl, mX, mY);
        }

        poseStack.m_85836_();
        poseStack.m_252880_(cX, cY, 0);
        poseStack.m_85841_(mainBarPulseScale, mainBarPulseScale, 1f);
        guiGraphics.m_280163_(EMBLEM_TEX, -8, -8, 0, 0, 16, 16, 16, 16);
        // The branch icon is drawn at half scale inside the scaled emblem frame, so it pulses
        // along with the emblem.
        poseStack.m_85836_();
        poseStack.m_85841_(0.5f, 0.5f, 1f);
        guiGraphics.m_280480_(branchInfo.getIcon(), -8, -8);
        poseStack.m_85849_();

        poseStack.m_85849_();

        if (skillPointFloatAnim > 0.01f) {
            drawFloatingSpText(guiGraphics, mc, cX, cY + 26, delta);
        }

        String bLvlText = String.valueOf(realBLvl);
        String nextBLvlText = String.valueOf(realBLvl + 1);

        // The current level is placed so it ends 2 px left of the bar, and the next level starts 2
        // px past the bar's right edge.
        drawOutlinedLevel(guiGraphics, mc, bLvlText, barX - mc.f_91062_.m_92895_(bLvlText) - 2, barY - 1, -6276);
        drawOutlinedLevel(guiGraphics, mc, nextBLvlText, barX + 208 + 2, barY - 1, -6276);
        poseStack.m_85849_();

        if (minis.isEmpty()) return;
        int miniBoxW = 166, miniBoxH = 39;
        int miniBoxX = centerX - miniBoxW / 2;
        int miniBoxY = screen.f_96544_ - 44;

        poseStack.m_85836_();
        poseStack.m_252880_(0, 0, 340);

        SkillWidget.drawEnergyFrame(guiGraphics, miniBoxX, miniBoxY, miniBoxW, miniBoxH, -938736105, -669643991, -1720299369, 1437753129, 360075415, 1.0f);
        poseStack.m_85849_();

        // Ring x offsets from the screen centre: the first slot is centred, the second sits to the
        // right and the third to the left. Mini-branches beyond the third are not drawn.
        int[] miniOffsets = new int[]{0, 52, -52};

        for (int i = 0; i < Math.min(minis.size(), miniOffsets.length); i++) {
            MiniBranch mini = minis.get(i);
            int realMXp = SkillsUtils.getXp(mc.f_91074_, mini);
            int realMLvl = SkillsUtils.getLvl(mc.f_91074_, mini);
            int neededMXp = SkillsUtils.xpForLevel(realMLvl);

            if (!displayedMiniXp.containsKey(mini)) {
                displayedMiniXp.put(mini, (float) realMXp);
                lastRealMiniXp.put(mini, realMXp);
                lastRealMiniLvl.put(mini, realMLvl);
            }

            float dispM = displayedMiniXp.get(mini);
            int lastRealXp = lastRealMiniXp.get(mini);
            int lastRealLvl = lastRealMiniLvl.get(mini);

            int miniCX = centerX + miniOffsets[i];

            // A level-up takes priority over an XP gain in the same frame. It resets the shown
            // ring to 0 and sends orbs from this ring toward the emblem centre.
            if (realMLvl > lastRealLvl) {
                lastRealMiniLvl.put(mini, realMLvl);
                lastRealMiniXp.put(mini, realMXp);
                displayedMiniXp.put(mini, 0f);
                dispM = 0f;

                mc.m_91106_().m_120367_(SimpleSoundInstance.m_119755_(SoundEvents.f_12275_, 1.2f, 0.9f));

                vfx.spawnMiniLevelUpOrbs(miniCX, bottomY, cX, cY);
            } else if (realMXp > lastRealXp) {
                // The gain passed to the trail orbs is the XP difference since the last recorded
                // value; for example, going from 40 to 55 passes 15.
                int gain = realMXp - lastRealXp;
                lastRealMiniXp.put(mini, realMXp);
                vfx.spawnXpTrailOrbs(miniCX, bottomY, cX, cY, gain);
            }

            dispM = Mth.m_14179_(Math.min(1.0f, delta * 6f), dispM, realMXp);
            displayedMiniXp.put(mini, dispM);
            float mPct = neededMXp > 0 ? Mth.m_14036_(dispM / neededMXp, 0f, 1f) : 0f;

            // The hover box spans from 15 px above the ring centre to 20 px below it. This covers
            // the ring, whose outer radius is 13.6, and the level badge, which ends 19 px below
            // the centre.
            boolean isMiniHovered = !overlayOpen && SkillScreen.isHovered(miniCX - 15, bottomY - 15, 30, 35, mX, mY);

            poseStack.m_85836_();
            poseStack.m_252880_(0, 0, 350);

            // Each ring's time is offset by 0.4 per slot, so the glowing heads pulse out of step.
            drawMiniRing(guiGraphics, vfx, miniCX, bottomY, mPct, isMiniHovered, t + (i * 0.4f));

            guiGraphics.m_280163_(EMBLEM_TEX, miniCX - 8, bottomY - 8, 0, 0, 16, 16, 16, 16);

            poseStack.m_85836_();
            poseStack.m_85841_(0.5f, 0.5f, 1f);

            RenderSystem.setShaderColor(1.0f, 1.0f, 1.0f, 1.0f);

            // Coordinates are doubled because the pose was scaled by 0.5, so (miniCX - 4) * 2
            // places the half-size item at miniCX - 4 on screen.
            guiGraphics.m_280480_(MiniBranch.getItem(mini), (miniCX - 4) * 2, (bottomY - 4) * 2);
            poseStack.m_85849_();

            String lvlStr = String.valueOf(realMLvl);
            // txtRawW is the font width minus 1, never below 1. The badge is at least 15 px wide,
            // or text plus 6 when that is wider.
            int txtRawW = Math.max(1, mc.f_91062_.m_92895_(lvlStr) - 1);
            int bW = Math.max(15, txtRawW + 6);
            // keep the inner padding even so the level text sits centered on whole pixels
            if ((bW - 2 - txtRawW) % 2 != 0) {
                bW += 1;
            }
            int bH = 11;
            int bX = miniCX - bW / 2;
            int bY = bottomY + 8;

            guiGraphics.m_280509_(bX, bY, bX + bW, bY + bH, -435616750);
            // Alpha and colour are chosen separately by hover state and ORed into one value.
            int bColor = (isMiniHovered ? 0xFF000000 : 0xAA000000) | (isMiniHovered ? 0xFFE77C : 0xB25F29);
            // Four 1 px rectangles along the top, bottom, left and right edges form the badge
            // border over the dark fill.
            guiGraphics.m_280509_(bX, bY, bX + bW, bY + 1, bColor);
            guiGraphics.m_280509_(bX, bY + bH - 1, bX + bW, bY + bH, bColor);
            guiGraphics.m_280509_(bX, bY, bX + 1, bY + bH, bColor);
            guiGraphics.m_280509_(bX + bW - 1, bY, bX + bW, bY + bH, bColor);

            // With txtRawW 6, bW starts at 15; 15 - 2 - 6 = 7 is odd, so bW becomes 16 and the
            // text starts at bX + 1 + 4.
            int lvlTextX = bX + 1 + ((bW - 2 - txtRawW) / 2);
            guiGraphics.m_280056_(mc.f_91062_, lvlStr, lvlTextX, bY + 2, -6276, false);

            if (isMiniHovered) {
                renderMiniBarTooltip(guiGraphics, screen, mc, mini, realMXp, neededMXp, realMLvl, mX, mY);
            }
            poseStack.m_85849_();
        }
    }

    /**
     * Starts the floating text and icon pulse and asks vfx for a burst from the icon. With levelUp
     * set, it also starts the bar flash and gain pulse and sets the emblem scale to 1.85, which is
     * above the 1.4 cap in addPulseBoost. Callers pass playSound false when they have already
     * played the level-up sounds.
     */
    private void triggerSpBurst(SkillVfx vfx, float iconCX, float iconCY, boolean levelUp, float cX, float cY, float barX, float barY, float miniY, boolean playSound) {
        skillPointFloatAnim = 1f;
        spIconPulse = 1.75f;
        if (levelUp) {
            bigBarOverloadFlash = 1f;
            mainXpGainPulse = 1f;
            mainBarPulseScale = 1.85f;
        }
        vfx.spawnSpBurst(iconCX, iconCY, levelUp, cX, cY, barX, barY, miniY);

        if (playSound) {
            Minecraft mc = Minecraft.m_91087_();
            mc.m_91106_().m_120367_(SimpleSoundInstance.m_119755_(SoundEvents.f_12275_, 1.05f, 0.9f));
            mc.m_91106_().m_120367_(SimpleSoundInstance.m_119755_(SoundEvents.f_276532_, 1.35f, 0.8f));
        }
    }

    /**
     * Adds light over the bar fill with additive blending: an optional gain gradient, two moving
     * shimmer bands, and a bright 3 px tip at the fill edge. Fills of 2 px or less get none of
     * these. Blend state and shader colour are reset at the end so later GUI draws use the
     * defaults.
     */
    private void renderBarGlow(GuiGraphics guiGraphics, float x, float y, float fillW, float h, float t, float gainPulse) {
        if (fillW <= 2f) return;

        Matrix4f mat = guiGraphics.m_280168_().m_85850_().m_252922_();
        Tesselator tess = Tesselator.m_85913_();
        BufferBuilder buf = tess.m_85915_();

        RenderSystem.enableBlend();
        RenderSystem.blendFunc(GlStateManager.SourceFactor.SRC_ALPHA, GlStateManager.DestFactor.ONE);
        RenderSystem.setShader(GameRenderer::m_172811_);

        if (gainPulse > 0.01f) {
            buf.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85815_);
            // The gradient runs from 0.45 of the pulse strength at the left edge to 0.65 at the
            // fill edge, so it is brighter toward the tip.
            float pA = gainPulse * 0.45f;
            buf.m_252986_(mat, x, y + h, 0).m_85950_(0.96f, 0.67f, 0.28f, pA).m_5752_();
            buf.m_252986_(mat, x + fillW, y + h, 0).m_85950_(1f, 0.91f, 0.49f, gainPulse * 0.65f).m_5752_();
            buf.m_252986_(mat, x + fillW, y, 0).m_85950_(1f, 1f, 0.87f, gainPulse * 0.65f).m_5752_();
            buf.m_252986_(mat, x, y, 0).m_85950_(0.96f, 0.67f, 0.28f, pA).m_5752_();
            tess.m_85914_();
        }

        // The two bands differ in speed, width and strength. Their phases wrap at 1, so the first
        // repeats every 1/0.45 ≈ 2.2 units of t and the second every 1/0.72 ≈ 1.4.
        drawShimmer(tess, buf, mat, x, y, fillW, h, (t * 0.45f) % 1f, 18f, 0.48f);
        drawShimmer(tess, buf, mat, x, y, fillW, h, (t * 0.72f + 0.45f) % 1f, 10f, 0.30f);

        float tipX = x + fillW;
        // The tip never starts left of the bar, and it fades from fully transparent up to bright
        // at the fill edge.
        float tipL = Math.max(x, tipX - 3f);

        buf.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85815_);
        buf.m_252986_(mat, tipL, y + h, 0).m_85950_(0.96f, 0.67f, 0.28f, 0f).m_5752_();
        buf.m_252986_(mat, tipX, y + h, 0).m_85950_(1f, 1f, 0.87f, 0.75f).m_5752_();
        buf.m_252986_(mat, tipX, y, 0).m_85950_(1f, 1f, 0.87f, 0.85f).m_5752_();
        buf.m_252986_(mat, tipL, y, 0).m_85950_(0.96f, 0.67f, 0.28f, 0f).m_5752_();
        tess.m_85914_();

        RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
        RenderSystem.defaultBlendFunc();
        RenderSystem.disableBlend();
    }

    /**
     * Draws one soft band centred at sx, clipped to the fill, with alpha falling linearly from
     * maxA at sx to 0 at band px away. Phase 0 puts the centre band px left of the fill and phase
     * 1 puts it band px past the end, so the band slides in and out without popping. For example,
     * fillW 100, band 18 and phase 0.5 give sx = x + 50, s0 = x + 32, s4 = x + 68, with alpha 0 at
     * both ends.
     */
    private void drawShimmer(Tesselator tess, BufferBuilder buf, Matrix4f mat,
                             float x, float y, float fillW, float h,
                             float phase, float band, float maxA) {
        if (maxA <= 0.005f || fillW <= 1f) return;

        float range = fillW + band * 2f;
        float sx = x - band + phase * range;

        float s0 = Math.max(x, sx - band);
        float s4 = Math.min(x + fillW, sx + band);
        // The clipped window collapses at phase 0 and phase 1, and nothing is drawn then.
        if (s4 <= s0 + 0.1f) return;

        // s2 is the brightest point, held inside the window when the centre lies outside it.
        // Splitting the band into two quads lets alpha peak in the middle.
        float s2 = Mth.m_14036_(sx, s0, s4);

        float a0 = maxA * Math.max(0f, 1f - Math.abs(s0 - sx) / band);
        float a2 = maxA * Math.max(0f, 1f - Math.abs(s2 - sx) / band);
        float a4 = maxA * Math.max(0f, 1f - Math.abs(s4 - sx) / band);

        buf.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85815_);

        if (s2 > s0 + 0.05f) {
            buf.m_252986_(mat, s0, y + h, 0).m_85950_(1f, 1f, 0.87f, a0).m_5752_();
            buf.m_252986_(mat, s2, y + h, 0).m_85950_(1f, 1f, 0.87f, a2).m_5752_();
            buf.m_252986_(mat, s2, y, 0).m_85950_(1f, 1f, 0.87f, a2).m_5752_();
            buf.m_252986_(mat, s0, y, 0).m_85950_(1f, 1f, 0.87f, a0).m_5752_();
        }
        if (s4 > s2 + 0.05f) {
            buf.m_252986_(mat, s2, y + h, 0).m_85950_(1f, 1f, 0.87f, a2).m_5752_();
            buf.m_252986_(mat, s4, y + h, 0).m_85950_(1f, 1f, 0.87f, a4).m_5752_();
            buf.m_252986_(mat, s4, y, 0).m_85950_(1f, 1f, 0.87f, a4).m_5752_();
            buf.m_252986_(mat, s2, y, 0).m_85950_(1f, 1f, 0.87f, a2).m_5752_();
        }

        tess.m_85914_();
    }

    /**
     * Draws one mini ring: a dark full track, then a thin rim that brightens on hover. When
     * progress exceeds 0.005, it adds an additive progress arc and a pulsing glow at the arc's
     * head. Culling is off while drawing and is restored at the end along with blend state and
     * shader colour.
     */
    private void drawMiniRing(GuiGraphics guiGraphics, SkillVfx vfx, int cx, int cy, float pct, boolean hovered, float time) {
        Matrix4f mat = guiGraphics.m_280168_().m_85850_().m_252922_();
        Tesselator tess = Tesselator.m_85913_();
        BufferBuilder buf = tess.m_85915_();

        RenderSystem.enableBlend();
        RenderSystem.disableCull();
        RenderSystem.defaultBlendFunc();
        RenderSystem.setShader(GameRenderer::m_172811_);

        float rI = 10.2f;
        float rO = 13.0f;
        drawArc(tess, buf, mat, cx, cy, rI, rO, 0f, (float) (Math.PI * 2.0), 36, 0.08f, 0.040f, 0.14f, 0.88f);

        float ringA = hovered ? 0.85f : 0.48f;
        // Rim colour components are scaled by ringA, so hovering brightens both colour and alpha.
        float rimR = 0.55f * ringA;
        float rimG = 0.36f * ringA;
        float rimB = 0.72f * ringA;
        drawArc(tess, buf, mat, cx, cy, 12.9f, 13.6f, 0f, (float) (Math.PI * 2.0), 36, rimR, rimG, rimB, hovered ? 0.8f : 0.5f);

        if (pct > 0.005f) {
            RenderSystem.blendFunc(GlStateManager.SourceFactor.SRC_ALPHA, GlStateManager.DestFactor.ONE);
            // The arc starts at -π/2, the top of the ring because screen y grows downward, and
            // grows clockwise. It uses 38 * pct segments with a minimum of 3; for example, pct 0.5
            // gives 19.
            float start = (float) (-Math.PI / 2.0);
            float range = Mth.m_14036_(pct, 0f, 1f) * (float) Math.PI * 2f;
            int segs = Math.max(3, (int) (38f * pct));

            buf.m_166779_(VertexFormat.Mode.TRIANGLE_STRIP, DefaultVertexFormat.f_85815_);
            for (int i = 0; i <= segs; i++) {
                float f = (float) i / (float) segs;
                float a = start + f * range;
                float ca = Mth.m_14089_(a);
                float sa = Mth.m_14031_(a);
                // Colour shifts from the arc's start to its head, and alpha rises from 0.85 to 1
                // along the way.
                float r = Mth.m_14179_(f, 0.72f, 1f);
                float g = Mth.m_14179_(f, 0.38f, hovered ? 0.96f : 0.9f);
                float b = Mth.m_14179_(f, 0.16f, hovered ? 0.8f : 0.48f);
                float al = 0.85f + 0.15f * f;
                buf.m_252986_(mat, cx + ca * 10.3f, cy + sa * 10.3f, 0).m_85950_(r, g, b, al).m_5752_();
                buf.m_252986_(mat, cx + ca * 12.9f, cy + sa * 12.9f, 0).m_85950_(r, g, b, al).m_5752_();
            }
            tess.m_85914_();

            float hA = start + range;
            // The glowing head sits at radius 11.6, midway across the 10.3 to 12.9 band. Its size
            // is 5.5 and swings by up to 1 over time.
            float hx = cx + Mth.m_14089_(hA) * 11.6f;
            float hy = cy + Mth.m_14031_(hA) * 11.6f;
            float hr = 5.5f + (float) Math.sin(time * 4.5f) * 1.0f;

            RenderSystem.setShaderTexture(0, SkillVfx.GLOW_TEX);
            vfx.drawGlowSprite(guiGraphics, guiGraphics.m_280168_(), hx, hy, 0f, hr, hr, 0f, 1f, 1f, 0.87f, 0.90f);
        }

        RenderSystem.enableCull();
        RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
        RenderSystem.defaultBlendFunc();
        RenderSystem.disableBlend();
    }

    /**
     * Builds a ring slice as a triangle strip of segs + 1 inner/outer vertex pairs, from start
     * across range radians, in one flat colour. Nothing is drawn for near-zero alpha or range, or
     * for fewer than 2 segments.
     */
    private void drawArc(Tesselator tess, BufferBuilder buf, Matrix4f mat,
                         float cx, float cy, float rI, float rO,
                         float start, float range, int segs, float r, float g, float b, float a) {
        if (a <= 0.002f || Math.abs(range) <= 0.001f || segs < 2) return;

        buf.m_166779_(VertexFormat.Mode.TRIANGLE_STRIP, DefaultVertexFormat.f_85815_);
        for (int i = 0; i <= segs; i++) {
            float f = (float) i / (float) segs;
            float ag = start + f * range;
            float ca = Mth.m_14089_(ag);
            float sa = Mth.m_14031_(ag);
            buf.m_252986_(mat, cx + ca * rI, cy + sa * rI, 0).m_85950_(r, g, b, a).m_5752_();
            buf.m_252986_(mat, cx + ca * rO, cy + sa * rO, 0).m_85950_(r, g, b, a).m_5752_();
        }
        tess.m_85914_();
    }

    /**
     * Draws the text four times in a dark colour, offset 1 px left, right, up and down, then once
     * in textColor on top, which gives a 1 px outline.
     */
    private void drawOutlinedLevel(GuiGraphics guiGraphics, Minecraft mc, String text, int x, int y, int textColor) {
        int outlineColor = 0xFF0A0410;

        guiGraphics.m_280056_(mc.f_91062_, text, x - 1, y, outlineColor, false);
        guiGraphics.m_280056_(mc.f_91062_, text, x + 1, y, outlineColor, false);
        guiGraphics.m_280056_(mc.f_91062_, text, x, y - 1, outlineColor, false);
        guiGraphics.m_280056_(mc.f_91062_, text, x, y + 1, outlineColor, false);
        guiGraphics.m_280056_(mc.f_91062_, text, x, y, textColor, false);
    }

    /**
     * The animation decays by delta * 0.9 inside this draw, so it lasts about 1.1 units of
     * accumulated delta. The text drifts 14 px down from baseY as it ages. Alpha stays full until
     * the value drops below 2/3 and then fades; for example, 0.4 gives 0.6.
     */
    private void drawFloatingSpText(GuiGraphics guiGraphics, Minecraft mc, int x, int baseY, float delta) {
        skillPointFloatAnim = Math.max(0f, skillPointFloatAnim - delta * 0.9f);
        float prog = 1f - skillPointFloatAnim;
        int textY = (int) (baseY + prog * 14f);
        float alpha = Math.min(1f, skillPointFloatAnim * 1.5f);
        int textColor = SkillVfx.withAlpha(0xFFE77C, alpha);

        String spText = SkillWidget.tr("esotera.skillbar.levelup_point", "✦ +1 SKILL POINT ✦");
        int w = mc.f_91062_.m_92895_(spText);

        RenderSystem.enableBlend();
        RenderSystem.blendFunc(GlStateManager.SourceFactor.SRC_ALPHA, GlStateManager.DestFactor.ONE);
        guiGraphics.m_280056_(mc.f_91062_, spText, x - w / 2, textY, textColor, false);
        RenderSystem.defaultBlendFunc();
        RenderSystem.disableBlend();
    }

    /**
     * The translation key is the id with ':' replaced by '.'. If no translation exists, the title
     * falls back to the part after the first colon, with underscores turned into spaces and the
     * first letter capitalised; for example, "esotera:fire_arts" becomes "Fire arts". An empty
     * remainder throws at charAt(0).
     */
    private String getBranchTitle(String id) {
        String transKey = "esotera.constellation." + id.replace(":", ".");
        if (I18n.m_118936_(transKey)) return Component.m_237115_(transKey).getString();
        String line = id.contains(":") ? id.substring(id.indexOf(':') + 1) : id;
        line = line.replace('_', ' ');
        return Character.toUpperCase(line.charAt(0)) + line.substring(1);
    }

    private void renderMainBarTooltip(GuiGraphics guiGraphics, SkillScreen screen, Minecraft mc, String branchId, int xp, int reqXp, int level, int mx, int my) {
        String name = getBranchTitle(branchId);
        int points = CapabilityRegistry.getCap(mc.f_91074_).getSkillPoints();

        List<MutableComponent> desc = Lists.newArrayList(
                Component.m_237110_("esotera.skillbar.constellation_title", name, level).m_130948_(Style.f_131099_.m_131136_(true).m_131162_(true)),
                Component.m_237110_("esotera.skillbar.xp", xp, reqXp),
                Component.m_237115_("esotera.skillbar.constellation_desc"),
                Component.m_237110_("esotera.skillbar.points", points)
        );
        renderBarTooltipBox(guiGraphics, screen, mc, desc, mx, my, false);
    }

    private void renderMiniBarTooltip(GuiGraphics guiGraphics, SkillScreen screen, Minecraft mc, MiniBranch b, int xp, int reqXp, int level, int mx, int my) {
        String id = b.name().toLowerCase();
        // The fallback name comes from the enum constant name in lower case, capitalised and with
        // underscores turned into spaces; for example, FOO_BAR becomes "Foo bar".
        String name = SkillWidget.tr("esotera.minibranch." + id, Character.toUpperCase(id.charAt(0)) + id.substring(1).replace("_", " "));
        int points = CapabilityRegistry.getCap(mc.f_91074_).getSkillPoints();

        List<MutableComponent> desc = Lists.newArrayList(
                Component.m_237110_("esotera.skillbar.mini_title", name, level).m_130948_(Style.f_131099_.m_131136_(true).m_131162_(true)),
                Component.m_237110_("esotera.skillbar.xp", xp, reqXp),
                Component.m_237115_("esotera.minibranch." + id + ".desc"),
                Component.m_237115_("esotera.skillbar.mini_bonus"),
                Component.m_237110_("esotera.skillbar.points", points)
        );
        // Mini rings sit near the screen bottom, so their tooltip opens above the cursor. The main
        // bar's tooltip opens below it.
        renderBarTooltipBox(guiGraphics, screen, mc, desc, mx, my, true);
    }

    /**
     * Lays out the lines for half-scale text: font widths are halved, and wrapping uses twice the
     * 195 px limit, so wrapped lines fit in 195 px on screen. The widest line, capped at 195, sets
     * the box width, plus 8 px of padding on each side. Each line adds 5 px of height, plus 6 px
     * of padding at the top and bottom; for example, 4 lines give 4 * 5 + 12 = 32 px.
     */
    private void renderBarTooltipBox(GuiGraphics guiGraphics, SkillScreen screen, Minecraft mc, List<MutableComponent> desc, int mx, int my, boolean aboveCursor) {
        int maxWidth = 195, textWidth = 0;
        List<FormattedCharSequence> lines = Lists.newArrayList();
        for (MutableComponent st : desc) {
            int cw = mc.f_91062_.m_92852_(st) / 2;
            if (cw > textWidth) textWidth = Math.min(cw, maxWidth);
            lines.addAll(mc.f_91062_.m_92923_(st, maxWidth * 2));
        }

        int pX = 8, pY = 6;
        int sW = textWidth + pX * 2;
        int sH = Math.round(lines.size() * 5.0f) + pY * 2;
        // The box is centred on the cursor horizontally and given bounds of 8 px from each screen
        // edge. The vertical position gets the same bounds below.
        int sX = Mth.m_14045_(mx - sW / 2, 8, screen.f_96543_ - sW - 8);

        int sY = aboveCursor ? my - sH - 8 : my + 14;
        sY = Mth.m_14045_(sY, 8, screen.f_96544_ - sH - 8);

        PoseStack pose = guiGraphics.m_280168_();
        pose.m_85836_();
        pose.m_252880_(0, 0, 3500);

        SkillWidget.drawEnergyFrame(guiGraphics, sX, sY, sW, sH, -183761385, -149550295, -6398731, -6276, 578179223, 1.0f);

        // text is drawn at half scale around the box's horizontal center
        pose.m_85841_(0.5f, 0.5f, 0.5f);
        // This translation comes after the 0.5 scale, so the screen positions are doubled to land
        // at the box centre and top padding.
        pose.m_252880_(((sX + sW / 2.0f) * 2.0f), ((sY + pY) * 2.0f), 10);
        int ty = 0;
        for (FormattedCharSequence line : lines) {
            // Each line is shifted left by half its own width to centre it. y advances by 10
            // half-scale units, which is 5 px on screen and matches the height counted for the
            // box.
            guiGraphics.m_280649_(mc.f_91062_, line, -(mc.f_91062_.m_92724_(line) / 2), ty, 0xFFE3C9FA, false);
            ty += 10;
        }
        pose.m_85849_();
    }
}
