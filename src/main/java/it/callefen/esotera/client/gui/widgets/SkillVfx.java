/*
 * Draws the skill tree's animated starfield and its transient glow effects: connection beams,
 * impact rings and sparks, aura pulses, a skill-point flash, and experience orbs. The spawn
 * methods only queue effect objects into the lists held by an instance. The render methods advance
 * each effect by the frame delta, draw it, and drop the expired ones. Nothing moves between render
 * calls, so effect lifetimes are measured in accumulated delta. Effects held in world space are
 * scaled by zoom and placed by widget coordinates. UI effects use fixed sizes at higher z values.
 */
package it.callefen.esotera.client.gui.widgets;

import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.mojang.math.Axis;

import it.callefen.esotera.client.gui.SkillScreen;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Mth;

import org.joml.Matrix4f;

/** Effetti visivi dell'Albero delle Abilità. */
public class SkillVfx {

    /**
     * Puts an alpha fraction into the top byte of an RGB colour and drops any alpha that rgb
     * already carried. For example, a = 0.5 gives round(127.5) = 128, so 0x336699 becomes
     * 0x80336699.
     */
    public static int withAlpha(int rgb, float a) {
        int aa = Mth.m_14045_(Math.round(a * 255), 0, 255);
        return (aa << 24) | (rgb & 0xFFFFFF);
    }

    // ----------------------------------------------------------------------
    //  STELLE DI SFONDO
    // ----------------------------------------------------------------------
    public static final ResourceLocation GLOW_TEX =
            new ResourceLocation("esotera", "textures/particle/glow.png");

    /**
     * Full ARGB ints picked at random for each star; withAlpha later replaces their alpha byte.
     */
    private static final int[] STAR_COLORS = {
            -6573825, -5586945, -3483393, -460289,
            -2838, -7504, -21152
    };
    /**
     * x and y lie on a tiled canvas rather than on the screen. Speed and offset set the twinkle
     * phase, and layer is the parallax factor applied to camera movement and zoom.
     */
    private record Star(float x, float y, float speed, float offset, int color,
                        float alpha, boolean sparkle, float layer) {}

    /**
     * Shared random source for every transient effect, kept apart from the seeded generator that
     * lays out stars.
     */
    private final Random rand = new Random();
    private final List<Star> bgStars = new ArrayList<>();

    /**
     * Rebuilds the 350-star field for the given screen size, replacing any previous stars. It is
     * expected to be called before renderStars, which draws nothing while the list is empty.
     */
    public void initStars(int screenW, int screenH) {
        this.bgStars.clear();
        // The fixed seed reproduces the same layout on every call, so resizing does not reshuffle
        // the sky.
        Random starRand = new Random(9173L);
        // The canvas is at least 1920x1080 and otherwise 2.5 times the screen. For example, a
        // 1000-wide screen gives a 2500-wide canvas, which renderStars wraps around.
        float cw = Math.max(1920f, screenW * 2.5f);
        float ch = Math.max(1080f, screenH * 2.5f);
        for (int i = 0; i < 350; i++) {
            float sx = starRand.nextFloat() * cw;
            float sy = starRand.nextFloat() * ch;
            int col  = STAR_COLORS[starRand.nextInt(STAR_COLORS.length)];
            float sp = 0.015f + starRand.nextFloat() * 0.04f;
            float ph = starRand.nextFloat() * 1000f;
            // Indices 311 to 349 become the 39 sparkle stars, drawn at near-full alpha.
            boolean sparkle = i > 310;
            float baseAlpha = sparkle ? 0.95f : 0.25f + starRand.nextFloat() * 0.55f;
            // Stars cycle through three parallax depths by index, so each layer holds about a
            // third of the field.
            float parallax  = (i % 3 == 0) ? 0.02f : (i % 3 == 1) ? 0.05f : 0.08f;
            bgStars.add(new Star(sx, sy, sp, ph, col, baseAlpha, sparkle, parallax));
        }
    }

    public void renderStars(GuiGraphics graphics, int screenW, int screenH,
                            float cameraX, float cameraY, float zoom) {
        // Clock from Util, wrapped at one million and scaled by 0.05, so the twinkle phase stays a
        // small float.
        float time = (float) (Util.m_137550_() % 1_000_000L) * 0.05f;
        float cw = Math.max(1920f, screenW  * 2.5f);
        float ch = Math.max(1080f, screenH  * 2.5f);
        float centerScreenX = screenW / 2f;
        float centerScreenY = screenH / 2f;
        PoseStack poseStack = graphics.m_280168_();

        for (Star s : bgStars) {
            // Deeper layers (larger factor) shift further per camera unit. The modulo keeps the
            // shift within one canvas length.
            float shiftX = -cameraX * s.layer % cw;
            float shiftY = -cameraY * s.layer % ch;
            // Java's % keeps the sign of the dividend, so negative results are lifted back into
            // 0..cw.
            float loopX = (s.x + shiftX) % cw;
            if (loopX < 0) loopX += cw;
            float loopY = (s.y + shiftY) % ch;
            if (loopY < 0) loopY += ch;
            // Centres the canvas over the screen. With cw 2500 and width 1000, canvas x 750..1750
            // lands on screen x 0..1000.
            float baseX = loopX - (cw - screenW) / 2f;
            float baseY = loopY - (ch - screenH) / 2f;
            // Zoom beyond the default spreads stars away from the screen centre, more so on deeper
            // layers. With layer 0.08 and zoom 0.5 above default, the factor is 1 + 0.5 * 0.176 =
            // 1.088.
            float zoomFactor = 1f + (zoom - SkillScreen.DEFAULT_ZOOM) * (s.layer * 2.2f);
            float sx = centerScreenX + (baseX - centerScreenX) * zoomFactor;
            float sy = centerScreenY + (baseY - centerScreenY) * zoomFactor;
            // Skips stars more than 4 pixels off screen. That margin covers the cross-star wings.
            if (sx < -4 || sx > screenW + 4 || sy < -4 || sy > screenH + 4) continue;

            // Maps the sine into 0.5..1: (sin + 1) * 0.5 gives 0..1, and halving and adding 0.5
            // gives 0.5..1. Stars never fade below half their base alpha.
            float twinkle = (float) ((Math.sin((time + s.offset) * s.speed) + 1.0) * 0.5 * 0.5 + 0.5);
            int drawColor = withAlpha(s.color, s.alpha * twinkle);
            poseStack.m_85836_();
            poseStack.m_252880_(sx, sy, 0f);
            // Sparkle stars show their cross only in the upper part of the twinkle range, above
            // 0.75, and are single pixels otherwise.
            if (s.sparkle && twinkle > 0.75f) {
                drawCrossStar(graphics, drawColor, s.alpha * twinkle);
            } else {
                graphics.m_280509_(0, 0, 1, 1, drawColor);
            }
            poseStack.m_85849_();
        }
    }

    /**
     * Draws at the current pose origin, which renderStars has already translated. It paints a
     * white 1x1 core plus a horizontal and a vertical bar, both from -2 to 3, at 47% of the core
     * intensity.
     */
    private void drawCrossStar(GuiGraphics graphics, int color, float intensity) {
        int cCore = withAlpha(0xFFFFFF, intensity);
        int cWing = withAlpha(color, intensity * 0.47f);
        graphics.m_280509_(0, 0, 1, 1, cCore);
        graphics.m_280509_(-2, 0, 3, 1, cWing);
        graphics.m_280509_(0, -2, 1, 3, cWing);
    }

    // ----------------------------------------------------------------------
    //  PRIMITIVE EFFETTI
    // ----------------------------------------------------------------------
    private static class Wave {
        /**
         * An expanding ring centred at x, y. Colour channels are 0..1 floats, and maxLife is in
         * the same delta units the renderers pass in.
         */
        final float x, y, maxRadius, maxLife, r, g, b;
        float life = 0f;

        Wave(float x, float y, float maxRadius, float maxLife, float r, float g, float b) {
            this.x = x; this.y = y;
            this.maxRadius = maxRadius; this.maxLife = maxLife;
            this.r = r; this.g = g; this.b = b;
        }

        /**
         * Advanced only from renderWaveList, so a wave ages only while its list is being rendered.
         */
        void update(float dt) { life += dt; }
        float progress() { return Math.min(1f, life / maxLife); }
        boolean isDead() { return life >= maxLife; }
    }

    private static class Spark {
        float x, y, vx, vy;
        float life = 0f;
        final float maxLife, size, gravity, drag, r, g, b;

        Spark(float x, float y, float vx, float vy, float size, float maxLife,
              float gravity, float drag, float r, float g, float b) {
            this.x = x; this.y = y; this.vx = vx; this.vy = vy;
            this.size = size; this.maxLife = maxLife;
            this.gravity = gravity; this.drag = drag;
            this.r = r; this.g = g; this.b = b;
        }

        /**
         * Moves with the old velocity, then applies gravity (positive y is downward on screen),
         * then damping. With drag 6 and dt 0.05, velocity keeps 0.7 per step, and any dt of 1/6 or
         * more stops the spark outright.
         */
        void update(float dt) {
            life += dt;
            x += vx * dt;
            y += vy * dt;
            vy += gravity * dt;
            float damp = Math.max(0f, 1f - drag * dt);
            vx *= damp;
            vy *= damp;
        }

        float progress() { return Math.min(1f, life / maxLife); }
        boolean isDead() { return life >= maxLife; }
    }

    /**
     * A glowing head that travels from the centre of source to the centre of target. It leaves a
     * 14-point trail and a spray of sparks, and on arrival renderBeamsAndSparks spawns an impact
     * on target.
     */
    private static class Beam {
        final SkillWidget source;
        final SkillWidget target;
        final int trailCount = 14;
        final float[] trailX = new float[trailCount];
        final float[] trailY = new float[trailCount];
        final List<Spark> sparks = new ArrayList<>();
        float progress = 0f;
        boolean arrived = false;

        Beam(SkillWidget source, SkillWidget target) {
            this.source = source;
            this.target = target;
            // Starting the whole trail at the source keeps the first frames from drawing points at
            // the origin.
            Arrays.fill(trailX, getSourceX());
            Arrays.fill(trailY, getSourceY());
        }

        float getSourceX() { return source.exactX + source.m_5711_() / 2f; }
        float getSourceY() { return source.exactY + source.m_93694_() / 2f; }
        float getTargetX() { return target.exactX + target.m_5711_() / 2f; }
        float getTargetY() { return target.exactY + target.m_93694_() / 2f; }
        /**
         * Endpoints are read from the widgets on every call, so the beam follows widgets that
         * move. Progress is capped at 1, so the head waits on the target during the linger.
         */
        float getCurrentX() { return getSourceX() + (getTargetX() - getSourceX()) * Math.min(1f, progress); }
        float getCurrentY() { return getSourceY() + (getTargetY() - getSourceY()) * Math.min(1f, progress); }

        void update(float dt, Random rand) {
            // At 3.2 per delta unit, the head reaches the target after 1 / 3.2 = 0.3125 units.
            progress += dt * 3.2f;
            float curX = getCurrentX();
            float curY = getCurrentY();
            // Shifts the trail back by one slot and drops the oldest point, so slot 0 is always
            // the newest head position.
            for (int i = trailCount - 1; i > 0; i--) {
                trailX[i] = trailX[i - 1];
                trailY[i] = trailY[i - 1];
            }
            trailX[0] = curX;
            trailY[0] = curY;

            // Sparks are emitted only while travelling, on about 85% of updates.
            if (progress < 1f && rand.nextFloat() < 0.85f) {
                float a = rand.nextFloat() * (float) Math.PI * 2f;
                float sp = 12f + rand.nextFloat() * 30f;
                sparks.add(new Spark(
                        curX, curY,
                        Mth.m_14089_(a) * sp,
                        Mth.m_14031_(a) * sp,
                        2.5f + rand.nextFloat() * 2.5f,
                        0.24f, 0f, 6f,
                        1f, 1f, 1f
                ));
            }
        }

        boolean isArrived() { return progress >= 1f; }
        /**
         * Lingers until progress reaches 1.15 (about 0.047 units past arrival) and every spark has
         * expired.
         */
        boolean isDead() { return progress >= 1.15f && sparks.isEmpty(); }
    }

    /**
     * A point on a quadratic Bezier curve from start through a control point to end, with a
     * 12-point trail. Burst orbs are drawn larger.
     */
    private static class XpOrb {
        final float startX, startY, ctrlX, ctrlY, endX, endY;
        final float speed, r, g, b;
        final boolean burst;
        final int trailCount = 12;
        final float[] trailX = new float[trailCount];
        final float[] trailY = new float[trailCount];
        float curX, curY, progress = 0f;
        boolean impacted = false;

        XpOrb(float sX, float sY, float cX, float cY, float eX, float eY,
              boolean burst, float r, float g, float b, Random rand) {
            this.startX = sX; this.startY = sY;
            this.ctrlX = cX; this.ctrlY = cY;
            this.endX = eX; this.endY = eY;
            this.curX = sX; this.curY = sY;
            this.burst = burst;
            this.r = r; this.g = g; this.b = b;
            // Burst orbs take 0.75..1.15 and trail orbs 1..1.35 per delta unit, so a group of orbs
            // arrives staggered.
            this.speed = burst ? 0.75f + rand.nextFloat() * 0.4f : 1f + rand.nextFloat() * 0.35f;
            Arrays.fill(trailX, sX);
            Arrays.fill(trailY, sY);
        }

        void update(float dt) {
            progress += dt * speed;
            float t = Math.min(1f, progress);
            float u = 1f - t;
            for (int i = trailCount - 1; i > 0; i--) {
                trailX[i] = trailX[i - 1];
                trailY[i] = trailY[i - 1];
            }
            // The head is stored before it is recomputed. Slot 0 therefore holds last frame's
            // position, and renderUiEffects uses it for the heading.
            trailX[0] = curX;
            trailY[0] = curY;
            // Standard quadratic Bezier with t capped at 1. At t = 0.5 it gives 0.25 start + 0.5
            // control + 0.25 end.
            curX = u * u * startX + 2f * u * t * ctrlX + t * t * endX;
            curY = u * u * startY + 2f * u * t * ctrlY + t * t * endY;
        }

        boolean isArrived() { return progress >= 1f; }
        /**
         * Stays alive until progress reaches 1.08 so the arrival frame can be handled;
         * renderUiEffects skips drawing it after arrival.
         */
        boolean isDead() { return progress >= 1.08f; }
    }

    // ----------------------------------------------------------------------
    //  EFFETTI GLOBALI
    // ----------------------------------------------------------------------
    private final List<Beam> beams = new ArrayList<>();
    /**
     * Effects in this group live in skill-tree coordinates and are scaled by zoom. The group from
     * xpOrbs onward uses fixed screen-space sizes.
     */
    private final List<Wave> worldWaves = new ArrayList<>();
    private final List<Spark> worldSparks = new ArrayList<>();
    /**
     * Aura strength keyed by skill id, from 1 down to 0. Putting an id again resets that pulse to
     * full.
     */
    private final Map<String, Float> starAuraPulses = new HashMap<>();

    private final List<XpOrb> xpOrbs = new ArrayList<>();
    private final List<Wave> uiWaves = new ArrayList<>();
    private final List<Spark> uiSparks = new ArrayList<>();
    /**
     * Decays from 1 to 0 in renderUiEffects, which draws the flash at spBurstX and spBurstY while
     * the value is above 0.01.
     */
    private float spBurstFlash = 0f;
    private float spBurstX = 0f;
    private float spBurstY = 0f;

    /**
     * Plays two sounds. With no parents the impact happens at once; otherwise one beam starts from
     * each parent. Each beam triggers its own impact on arrival, so three parents give three
     * impacts on target.
     */
    public void triggerIgnition(SkillWidget target, List<SkillWidget> parents) {
        Minecraft mc = Minecraft.m_91087_();
        mc.m_91106_().m_120367_(SimpleSoundInstance.m_119755_(
                SoundEvents.f_144243_, 1.4f, 1.0f));
        mc.m_91106_().m_120367_(SimpleSoundInstance.m_119755_(
                SoundEvents.f_144048_, 1.7f, 0.85f));

        if (parents.isEmpty()) {
            spawnSkillImpact(target);
        } else {
            for (SkillWidget p : parents) {
                beams.add(new Beam(p, target));
            }
        }
    }

    /**
     * Resets the aura for this skill's id, then adds two rings (radius 56 and 88) and 50 outward
     * sparks at the widget centre, and plays two sounds.
     */
    public void spawnSkillImpact(SkillWidget sw) {
        starAuraPulses.put(sw.getInfo().getId(), 1.0f);
        float cx = sw.exactX + sw.m_5711_() / 2f;
        float cy = sw.exactY + sw.m_93694_() / 2f;
        worldWaves.add(new Wave(cx, cy, 56f, 0.34f, 1.0f, 1.0f, 1.0f));
        worldWaves.add(new Wave(cx, cy, 88f, 0.42f, 0.85f, 0.92f, 1.0f));
        for (int i = 0; i < 50; i++) {
            float angle = rand.nextFloat() * (float) Math.PI * 2f;
            float speed = 40f + rand.nextFloat() * 140f;
            float size  = 3f + rand.nextFloat() * 4.5f;
            float r = 0.92f + rand.nextFloat() * 0.08f;
            float g = 0.88f + rand.nextFloat() * 0.12f;
            // A coin flip gives each spark either a warmer blue channel of 0.55..0.9 or a
            // near-white 0.95..1.0.
            float b = rand.nextBoolean()
                    ? 0.55f + rand.nextFloat() * 0.35f
                    : 0.95f + rand.nextFloat() * 0.05f;
            worldSparks.add(new Spark(cx, cy,
                    Mth.m_14089_(angle) * speed,
                    Mth.m_14031_(angle) * speed,
                    size, 0.55f, 0f, 6.5f, r, g, b));
        }
        Minecraft mc = Minecraft.m_91087_();
        mc.m_91106_().m_120367_(SimpleSoundInstance.m_119755_(
                SoundEvents.f_276532_, 1.5f, 1.0f));
        mc.m_91106_().m_120367_(SimpleSoundInstance.m_119755_(
                SoundEvents.f_144050_, 1.8f, 0.9f));
    }

    /**
     * Always bursts at the icon. Only when hasBars is set does it also fire at the emblem, along
     * the bar, and at three mini rings.
     */
    public void spawnSpBurst(float iconX, float iconY,
                             boolean hasBars, float centerX,
                             float emblemY, float barLeft, float barY, float miniRingY) {
        spBurstFlash = 1.0f;
        spBurstX = iconX;
        spBurstY = iconY;

        uiWaves.add(new Wave(iconX, iconY, 44f, 0.36f, 1.0f, 0.92f, 0.55f));
        uiWaves.add(new Wave(iconX, iconY, 28f, 0.44f, 0.86f, 0.58f, 0.97f));
        for (int i = 0; i < 20; i++) {
            float a = rand.nextFloat() * (float) Math.PI * 2f;
            float sp = 35f + rand.nextFloat() * 85f;
            // i % 3 == 0 holds for 7 of the 20 indices, so 13 sparks are gold and 7 violet.
            boolean gold = i % 3 != 0;
            uiSparks.add(new Spark(iconX, iconY,
                    Mth.m_14089_(a) * sp, Mth.m_14031_(a) * sp,
                    3.2f + rand.nextFloat() * 3f,
                    0.55f, 35f, 4f,
                    gold ? 1f : 0.86f,
                    gold ? 0.91f : 0.58f,
                    gold ? 0.49f : 0.97f));
        }

        // The coordinate arguments below are ignored when hasBars is false.
        if (!hasBars) return;

        uiWaves.add(new Wave(centerX, emblemY, 155f, 0.42f, 1.0f, 0.91f, 0.49f));
        uiWaves.add(new Wave(centerX, emblemY,  95f, 0.46f, 0.86f, 0.59f, 0.97f));
        for (int i = 0; i < 42; i++) {
            // Spreads sparks over 204 pixels starting 2 pixels inside barLeft, and over 5 pixels
            // of height.
            float sx = barLeft + 2f + rand.nextFloat() * 204f;
            float sy = barY + rand.nextFloat() * 5f;
            float vx = (rand.nextFloat() - 0.5f) * 85f;
            // Every third spark starts moving upward (negative y). Gravity of 55 pulls all of them
            // down over time.
            float vy = (i % 3 == 0 ? -1f : 1f) * (18f + rand.nextFloat() * 75f);
            boolean pale = i % 4 == 0;
            // Violet is checked first, so indices 0, 20 and 40 are violet even though they are
            // also pale. That gives 9 violet, 8 pale and 25 gold.
            boolean violet = i % 5 == 0;
            float r = violet ? 0.86f : 1f;
            float g = violet ? 0.59f : pale ? 1f : 0.88f;
            float b = violet ? 0.97f : pale ? 0.87f : 0.45f;
            uiSparks.add(new Spark(sx, sy, vx, vy, 4f + rand.nextFloat() * 4.5f,
                    0.65f, 55f, 3f, r, g, b));
        }

        // Mini rings sit at the centre and 52 pixels to either side.
        int[] offs = { 0, 52, -52 };
        for (int off : offs) {
            float mx = centerX + off;
            uiWaves.add(new Wave(mx, miniRingY, 36f, 0.4f, 1.0f, 0.91f, 0.49f));
            for (int i = 0; i < 7; i++) {
                // Angles are centred on -π/2, which is straight up on screen, with a spread of
                // ±0.9 radians.
                float a = (float) (-Math.PI / 2.0 + (rand.nextFloat() - 0.5f) * 1.8f);
                float sp = 30f + rand.nextFloat() * 55f;
                uiSparks.add(new Spark(mx, miniRingY,
                        Mth.m_14089_(a) * sp, Mth.m_14031_(a) * sp,
                        3f + rand.nextFloat() * 2.5f, 0.55f, 20f, 3.5f,
                        1f, 0.91f, 0.49f));
            }
        }
    }

    /**
     * Spawns one ring and 24 burst orbs that leave ringX, ringY along different curves and
     * converge on the target.
     */
    public void spawnMiniLevelUpOrbs(float ringX, float ringY, float targetX, float targetY) {
        uiWaves.add(new Wave(ringX, ringY, 70f, 0.42f, 1.0f, 0.91f, 0.49f));
        for (int i = 0; i < 24; i++) {
            float a = rand.nextFloat() * (float) Math.PI * 2f;
            // Each control point lies 20 to 65 pixels from the ring in a random direction, which
            // bows each orb's path differently.
            float dist = 20f + rand.nextFloat() * 45f;
            xpOrbs.add(new XpOrb(
                    ringX, ringY,
                    ringX + Mth.m_14089_(a) * dist,
                    ringY + Mth.m_14031_(a) * dist,
                    targetX, targetY,
                    true, 1f, 0.91f, 0.49f, rand
            ));
        }
    }

    public void spawnXpTrailOrbs(float ringX, float ringY,
                                 float targetX, float targetY, int xpDiff) {
        // One orb per 5 xp, held between 3 and 10. For example, xpDiff 12 gives 3, 30 gives 6, and
        // 100 gives 10; zero or negative values give 3.
        int count = Math.min(10, Math.max(3, xpDiff / 5));
        for (int i = 0; i < count; i++) {
            // Control x stays within 45 pixels of the ring, and control y within 20 pixels of the
            // midpoint. Each orb also starts up to 7 pixels off horizontally.
            float curveOffsX = ringX + (rand.nextFloat() - 0.5f) * 90f;
            float curveOffsY = (ringY + targetY) / 2f + (rand.nextFloat() - 0.5f) * 40f;
            xpOrbs.add(new XpOrb(
                    ringX + (rand.nextFloat() - 0.5f) * 14f, ringY,
                    curveOffsX, curveOffsY,
                    targetX, targetY,
                    false, 0.86f, 0.59f, 0.97f, rand
            ));
        }
    }

    // ----------------------------------------------------------------------
    //  RENDERERS DI EFFETTI
    // ----------------------------------------------------------------------
    public void renderBeamsAndSparks(GuiGraphics graphics, float zoom, float delta) {
        // Also advances every world effect by delta. It uses the pose's current matrix, so the
        // caller's camera transform must already be applied.
        PoseStack pose = graphics.m_280168_();
        // Rings are drawn first at z 319, so glow sprites later in this method land in front of
        // them (z 210 to 216 for beams, 322 for sparks).
        renderWaveList(worldWaves, pose.m_85850_().m_252922_(), 319f, delta);

        RenderSystem.enableBlend();
        // Additive blending (destination factor ONE) makes overlapping glows brighten rather than
        // cover each other.
        RenderSystem.blendFunc(GlStateManager.SourceFactor.SRC_ALPHA, GlStateManager.DestFactor.ONE);
        RenderSystem.setShaderTexture(0, GLOW_TEX);

        // Pruning happens before the update, so a beam that expires this frame is still drawn once
        // more.
        beams.removeIf(Beam::isDead);
        for (Beam beam : beams) {
            beam.update(delta, rand);
            // The arrived flag guarantees one impact per beam. spawnSkillImpact adds only to
            // worldWaves, worldSparks and starAuraPulses, never to beams, so the iteration over
            // beams stays valid.
            if (beam.isArrived() && !beam.arrived) {
                beam.arrived = true;
                spawnSkillImpact(beam.target);
            }

            float curX = beam.getCurrentX();
            float curY = beam.getCurrentY();
            float travelAngle = (float) Math.atan2(
                    beam.getTargetY() - beam.getSourceY(),
                    beam.getTargetX() - beam.getSourceX());

            // Trail point t is drawn at size and alpha scaled by 1 - t/14: full for the newest
            // point, 1/14 for the oldest.
            for (int t = 0; t < beam.trailCount; t++) {
                float fade = 1f - (float) t / beam.trailCount;
                float sz = 14f * zoom * fade;
                drawGlowSprite(graphics, pose,
                        beam.trailX[t], beam.trailY[t],
                        210f, sz, sz, 0f,
                        0.85f, 0.95f, 1.0f, 0.7f * fade);
            }
            // Two stretched sprites, an outer tinted one and an inner white one, are rotated along
            // the source-to-target direction to form the head.
            drawGlowSprite(graphics, pose, curX, curY, 215f, 28f * zoom, 10f * zoom,
                    travelAngle, 0.7f, 0.85f, 1.0f, 0.8f);
            drawGlowSprite(graphics, pose, curX, curY, 215f, 16f * zoom, 7f * zoom,
                    travelAngle, 1f, 1f, 1f, 1f);

            for (Spark s : beam.sparks) {
                s.update(delta);
                float fade = 1f - s.progress();
                float sz = s.size * fade * zoom;
                drawGlowSprite(graphics, pose, s.x, s.y, 216f, sz, sz, 0f,
                        s.r, s.g, s.b, 0.9f * fade);
            }
            // Expired sparks are removed after drawing, so each is drawn on its final frame.
            beam.sparks.removeIf(Spark::isDead);
        }

        worldSparks.removeIf(Spark::isDead);
        for (Spark s : worldSparks) {
            s.update(delta);
            float p = s.progress();
            // World sparks shrink to half size and fade linearly to zero alpha over their life.
            float sz = s.size * (1f - p * 0.5f) * zoom;
            drawGlowSprite(graphics, pose, s.x, s.y, 322f, sz, sz, 0f,
                    s.r, s.g, s.b, 1f - p);
        }

        // drawGlowSprite leaves the last tint in the shader colour, so it is reset to white along
        // with the blend state.
        RenderSystem.defaultBlendFunc();
        RenderSystem.disableBlend();
        RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
    }

    /**
     * Decays and draws the aura pulses. Widgets are looked up by id in skillWidgets.
     */
    public void renderAuras(GuiGraphics graphics, float zoom, float delta,
                            Map<String, SkillWidget> skillWidgets) {
        // Returns before touching render state when no pulse is active.
        if (starAuraPulses.isEmpty()) return;
        PoseStack pose = graphics.m_280168_();
        RenderSystem.enableBlend();
        RenderSystem.blendFunc(GlStateManager.SourceFactor.SRC_ALPHA, GlStateManager.DestFactor.ONE);
        RenderSystem.setShaderTexture(0, GLOW_TEX);

        Iterator<Map.Entry<String, Float>> it = starAuraPulses.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, Float> entry = it.next();
            // Losing 0.45 per delta unit, a full pulse lasts about 2.2 units.
            float pulse = Math.max(0f, entry.getValue() - delta * 0.45f);
            // The entry is removed through the iterator so the map can change during the loop.
            if (pulse <= 0.001f) { it.remove(); continue; }
            entry.setValue(pulse);
            SkillWidget sw = skillWidgets.get(entry.getKey());
            // An id with no widget in the map keeps decaying but is not drawn.
            if (sw == null) continue;

            float cx = sw.exactX + sw.m_5711_() / 2f;
            float cy = sw.exactY + sw.m_93694_() / 2f;
            // Gives two full sine cycles over the life of the pulse, varying the sprite size by up
            // to ±1.8 before zoom.
            float shimmer = (float) Math.sin((1f - pulse) * Math.PI * 4.0) * 0.15f;
            float sc = (36f + shimmer * 12f) * zoom;
            drawGlowSprite(graphics, pose, cx, cy, 230f, sc, sc, 0f,
                    0.92f, 0.88f, 1.0f, pulse * 0.55f);
        }

        RenderSystem.defaultBlendFunc();
        RenderSystem.disableBlend();
        RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
    }

    /**
     * Advances and draws all screen-space effects. It returns the bar pulse added this frame: 0.08
     * for each orb that arrived, so three arrivals return 0.24.
     */
    public float renderUiEffects(GuiGraphics graphics, float delta) {
        PoseStack pose = graphics.m_280168_();
        float barPulseGain = 0f;

        // At 1.5 per delta unit, the flash fades out in about 0.67 units.
        spBurstFlash = Math.max(0f, spBurstFlash - delta * 1.5f);

        // UI rings are drawn at z 405, below the flash, orb and spark sprites (408 to 415).
        renderWaveList(uiWaves, pose.m_85850_().m_252922_(), 405f, delta);

        RenderSystem.enableBlend();
        RenderSystem.blendFunc(GlStateManager.SourceFactor.SRC_ALPHA, GlStateManager.DestFactor.ONE);
        RenderSystem.setShaderTexture(0, GLOW_TEX);

        if (spBurstFlash > 0.01f) {
            // As the flash fades, the glow grows from 26 to 58 and the rays from 34 to 62, while
            // the ray thickness shrinks from 3.2 toward 0.
            float size = 26f + (1f - spBurstFlash) * 32f;
            float rayLength = 34f + (1f - spBurstFlash) * 28f;
            drawGlowSprite(graphics, pose, spBurstX, spBurstY, 414f, size, size,
                    0f, 1f, 0.91f, 0.49f, spBurstFlash * 0.7f);
            drawGlowSprite(graphics, pose, spBurstX, spBurstY, 415f,
                    rayLength, 3.2f * spBurstFlash, 0f,
                    1f, 1f, 0.87f, spBurstFlash * 0.9f);
            drawGlowSprite(graphics, pose, spBurstX, spBurstY, 415f,
                    3.2f * spBurstFlash, rayLength, 0f,
                    1f, 1f, 0.87f, spBurstFlash * 0.9f);
        }

        Minecraft mc = Minecraft.m_91087_();
        // Orbs are pruned before updating, so an orb removed here has already been handled on its
        // arrival frame.
        xpOrbs.removeIf(XpOrb::isDead);

        for (XpOrb orb : xpOrbs) {
            orb.update(delta);

            // The impacted flag makes each orb give its sound, its sparks and its bar gain only
            // once.
            if (orb.isArrived() && !orb.impacted) {
                orb.impacted = true;
                barPulseGain += 0.08f;
                mc.m_91106_().m_120367_(SimpleSoundInstance.m_119755_(
                        SoundEvents.f_11871_,
                        1.4f + rand.nextFloat() * 0.4f, 0.35f));
                for (int i = 0; i < 8; i++) {
                    float a = rand.nextFloat() * (float) Math.PI * 2f;
                    float sp = 25f + rand.nextFloat() * 60f;
                    uiSparks.add(new Spark(orb.endX, orb.endY,
                            Mth.m_14089_(a) * sp, Mth.m_14031_(a) * sp,
                            3f + rand.nextFloat() * 3f, 0.28f, 0f, 4.5f,
                            orb.r, orb.g, orb.b));
                }
                // Skips drawing on the arrival frame as well as on later frames.
                continue;
            }
            if (orb.isArrived()) continue;

            for (int t = 0; t < orb.trailCount; t++) {
                float fade = 1f - (float) t / orb.trailCount;
                float sz = (orb.burst ? 8f : 5.5f) * fade;
                drawGlowSprite(graphics, pose,
                        orb.trailX[t], orb.trailY[t],
                        408f, sz, sz, 0f,
                        orb.r, orb.g, orb.b, fade * fade * 0.4f);
            }
            float headSize = orb.burst ? 10f : 7f;
            // Direction from last frame's head to the current one. This turns the stretched head
            // sprite to face its motion.
            float headDX = orb.curX - orb.trailX[0];
            float headDY = orb.curY - orb.trailY[0];
            // Skips atan2 when the head has barely moved and uses angle 0 instead.
            float headAngle = (headDX * headDX + headDY * headDY) > 0.0001f
                    ? (float) Math.atan2(headDY, headDX) : 0f;
            drawGlowSprite(graphics, pose, orb.curX, orb.curY, 410f,
                    headSize * 1.8f, headSize * 1.2f, headAngle,
                    orb.r, orb.g, orb.b, 0.45f);
            drawGlowSprite(graphics, pose, orb.curX, orb.curY, 412f,
                    headSize * 0.6f, headSize * 0.6f, 0f, 1f, 0.95f, 0.9f, 0.95f);
        }

        // Impact sparks added this frame are included here and drawn right away.
        uiSparks.removeIf(Spark::isDead);
        for (Spark s : uiSparks) {
            s.update(delta);
            float fade = 1f - s.progress();
            float sz = s.size * fade;
            drawGlowSprite(graphics, pose, s.x, s.y, 415f, sz, sz, 0f,
                    s.r, s.g, s.b, fade * 0.95f);
        }

        RenderSystem.defaultBlendFunc();
        RenderSystem.disableBlend();
        RenderSystem.setShaderColor(1f, 1f, 1f, 1f);

        // A value of 0 means no orb reached its target this frame.
        return barPulseGain;
    }

    // ----------------------------------------------------------------------
    //  UTILITY
    // ----------------------------------------------------------------------
    public void drawGlowSprite(GuiGraphics graphics, PoseStack pose,
                               float cx, float cy, float z, float w, float h,
                               float angle, float r, float g, float b, float alpha) {
        // Sets the tint and alpha that persist in the shader colour until something resets them.
        // The render methods above reset it after each batch.
        RenderSystem.setShaderColor(r, g, b, alpha);
        pose.m_85836_();
        pose.m_252880_(cx, cy, z);
        // Rotation is skipped at angle 0, which is the value most callers pass.
        if (angle != 0f) pose.m_252781_(Axis.f_252403_.m_252961_(angle));
        pose.m_85841_(w, h, 1f);
        // After scaling a unit quad to w by h, a shift of -0.5 centres it on cx, cy so that
        // rotation pivots on the centre.
        pose.m_252880_(-0.5f, -0.5f, 0f);
        // Draws a single unit quad that maps the whole glow texture.
        graphics.m_280398_(GLOW_TEX, 0, 0, 0, 0f, 0f, 1, 1, 1, 1);
        pose.m_85849_();
    }

    /**
     * Prunes dead waves, then advances and draws the rest as soft rings at depth z through mat.
     */
    private void renderWaveList(List<Wave> waves, Matrix4f mat, float z, float delta) {
        // Returns before touching render state when no wave remains.
        waves.removeIf(Wave::isDead);
        if (waves.isEmpty()) return;
        RenderSystem.enableBlend();
        RenderSystem.blendFunc(GlStateManager.SourceFactor.SRC_ALPHA, GlStateManager.DestFactor.ONE);
        // Culling is turned off so that strip triangles draw whatever their winding order, then
        // turned back on below.
        RenderSystem.disableCull();
        RenderSystem.setShader(GameRenderer::m_172811_);

        Tesselator tesselator = Tesselator.m_85913_();
        BufferBuilder buffer = tesselator.m_85915_();

        for (Wave w : waves) {
            w.update(delta);
            float p = w.progress();
            float a = (1f - p) * 0.9f;
            // The radius eases out: at half life it is already sin(π/4) ≈ 0.71 of the maximum, for
            // example about 39.6 of 56.
            float radius = w.maxRadius * Mth.m_14031_(p * (float) Math.PI * 0.5f);
            // The band thins from 10 to 4 as the wave ages.
            float thickness = 4f + (1f - p) * 6f;
            // Two strips meet at the radius: the inner one fades in from transparent and the outer
            // one fades out. This gives a band that is brightest at the radius. The max keeps the
            // inner edge from going below zero early on.
            drawRingStrip(tesselator, buffer, mat, w.x, w.y, z,
                    Math.max(0f, radius - thickness), radius, w.r, w.g, w.b, 0f, a);
            drawRingStrip(tesselator, buffer, mat, w.x, w.y, z,
                    radius, radius + thickness, w.r, w.g, w.b, a, 0f);
        }

        RenderSystem.enableCull();
        RenderSystem.defaultBlendFunc();
        RenderSystem.disableBlend();
    }

    /**
     * Emits one closed annulus as a triangle strip of position and colour vertices. The inner edge
     * uses alpha aIn and the outer edge aOut.
     */
    private void drawRingStrip(Tesselator tesselator, BufferBuilder buffer, Matrix4f mat,
                               float cx, float cy, float z, float rIn, float rOut,
                               float r, float g, float b, float aIn, float aOut) {
        // 36 segments of 10 degrees each.
        int segments = 36;
        buffer.m_166779_(VertexFormat.Mode.TRIANGLE_STRIP, DefaultVertexFormat.f_85815_);
        // The loop runs to segments inclusive, giving 37 vertex pairs. The last pair repeats angle
        // 0 and closes the ring.
        for (int i = 0; i <= segments; i++) {
            float ang = (float) (i * 2.0 * Math.PI / segments);
            float cos = Mth.m_14089_(ang);
            float sin = Mth.m_14031_(ang);
            buffer.m_252986_(mat, cx + cos * rIn,  cy + sin * rIn,  z).m_85950_(r, g, b, aIn).m_5752_();
            buffer.m_252986_(mat, cx + cos * rOut, cy + sin * rOut, z).m_85950_(r, g, b, aOut).m_5752_();
        }
        // Ends and draws this strip, so every ring is its own draw call.
        tesselator.m_85914_();
    }
}
