/*
 * Draws a vertical overdrive charge bar near the right edge of the screen and runs a
 * hold-to-activate key for it, reading charge and active state from OverdriveManager for the local
 * player. render runs per frame: it eases the displayed charge, opacity and glow values toward
 * their targets using real frame time, then paints the aura, liquid fill, sparks, tube sprite and
 * emblem in that back-to-front order. clientTick runs per game tick: it counts down the idle
 * timer, spawns and ages sparks, and counts how long the key is held while charged. When that
 * count reaches OverdriveManager.HOLD_TICKS it fires the activation burst, plays sounds and sends
 * a packet to the server. The two paths share static state (sparks, holdAnim, activationBurstAnim,
 * idleFadeTimer), so what a tick writes is what the next frames draw.
 */
package it.callefen.esotera.client.overlay;

import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;

import it.callefen.esotera.events.OverdriveManager;
import it.callefen.esotera.networking.C2SPacket;
import it.callefen.esotera.networking.Networking;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Mth;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.client.gui.overlay.ForgeGui;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Matrix4f;
import org.lwjgl.glfw.GLFW;

/**
 * Holds only static state and static methods; the private constructor keeps it from being
 * instantiated.
 */
public final class SourceBarHud {

    /**
     * Defaults to V; ModEvents registers it, clientTick polls it each tick for the hold, and the
     * emblem prints its current binding via getKeyDisplayText.
     */
    public static final KeyMapping KEY_OVERDRIVE =
            new KeyMapping("key.esotera.overdrive", GLFW.GLFW_KEY_V, "key.categories.esotera");

    private static final ResourceLocation BAR_BG = new ResourceLocation("esotera", "textures/gui/source_bar.png");
    private static final ResourceLocation BAR_FILL = new ResourceLocation("esotera", "textures/gui/source_bar_fill.png");
    private static final ResourceLocation EMBLEM = new ResourceLocation("esotera", "textures/gui/skill_emblem.png");
    /**
     * Soft glow sprite reused for the aura, surface dot, sparks, emblem halo and ring head, each
     * time as a 1x1 blit that the pose stack stretches to the wanted size.
     */
    private static final ResourceLocation GLOW = new ResourceLocation("esotera", "textures/particle/glow.png");

    /**
     * The fill starts 3 px below the top of the 65 px tube sprite, so 3 + 59 leaves a 3 px rim at
     * the bottom.
     */
    private static final float BAR_FILL_MAX_HEIGHT = 59.0f;

    /**
     * Emblem centre in spark space, whose origin is the fill's top-left corner at (x + 3, y + 3);
     * converging sparks are pulled here and burst sparks start here.
     */
    private static final float EMBLEM_REL_CX = 3.5f;
    private static final float EMBLEM_REL_CY = 29.5f;

    // --- Smoothed state ---
    private static float displayedCharge = 0.0f;
    /**
     * Overall opacity from 0 to 1 that every layer multiplies in; below 0.005 render stops before
     * drawing anything.
     */
    private static float currentAlpha = 0.0f;
    /**
     * A negative value means not yet seeded; the first frame copies the real charge here and into
     * displayedCharge so the bar does not sweep up from zero.
     */
    private static float lastKnownCharge = -1.0f;
    /**
     * Counted in ticks: render sets it to 110 on any charge change and clientTick lowers it by one
     * per tick, keeping the bar shown about 5.5 s at 20 ticks per second.
     */
    private static int idleFadeTimer = 0;

    // --- Animation state ---
    private static float chargeGlowAnim = 0.0f; // extra inner glow when full
    private static float activeAnim = 0.0f;     // overdrive-active mode
    private static float chargeGainPulse = 0.0f; // pulse when the charge increases
    /**
     * Ticks the key has been held while ready; it rises by 1 per tick while held and falls by 2
     * per tick after release.
     */
    private static int holdTicks = 0;
    /**
     * Eased copy of holdTicks / 24 clamped to 0..1, updated per tick; it drives the ring, shake
     * and rays.
     */
    private static float holdAnim = 0.0f;
    private static float activationBurstAnim = 0.0f; // celebratory burst on activation

    /**
     * Zero until the first frame, which then uses a fixed 0.016 s step instead of a huge gap.
     */
    private static long lastFrameNanos = 0L;

    /**
     * Filled, aged and pruned in clientTick and only read in renderSparks; coordinates are
     * relative to the fill's top-left corner.
     */
    private static final List<BarSpark> sparks = new ArrayList<>();
    private static final Random random = new Random();

    private SourceBarHud() {}

    /**
     * Updates all frame-eased state first and only then decides whether anything is visible, so
     * fades keep progressing toward their targets even while the bar is hidden.
     */
    public static void render(ForgeGui gui, GuiGraphics graphics, float partialTick,
                              int width, int height) {
        Minecraft mc = Minecraft.m_91087_();
        // Nothing is updated or drawn without a local player or while the f_92062_ option is set.
        if (mc.f_91074_ == null || mc.f_91066_.f_92062_) return;

        long nowNanos = System.nanoTime();
        // Seconds since the last frame, clamped to 0.001..0.05; at 60 fps this is about 0.0167,
        // and a 0.5 s stall counts as only 0.05 so the easing cannot overshoot.
        float dt = lastFrameNanos == 0L
                ? 0.016f
                : Mth.m_14036_((nowNanos - lastFrameNanos) / 1_000_000_000.0f, 0.001f, 0.050f);
        lastFrameNanos = nowNanos;

        float realCharge = OverdriveManager.getCharge(mc.f_91074_);
        boolean active = OverdriveManager.isActive(mc.f_91074_);
        // A charge of 99.5 or more counts as full, and an active overdrive counts as ready even
        // after the charge has drained.
        boolean ready = realCharge >= 99.5f || active;

        // Seeds the tracked and displayed charge on the first frame only.
        if (lastKnownCharge < 0.0f) {
            lastKnownCharge = realCharge;
            displayedCharge = realCharge;
        }

        // Show the bar while the charge changes; a gain also triggers a pulse.
        if (Math.abs(realCharge - lastKnownCharge) > 0.05f) {
            // Only a gain of more than 0.3 pulses; a drop, or a gain between 0.05 and 0.3, just
            // refreshes the timer. Changes of 0.05 or less leave lastKnownCharge untouched, so
            // slow drift adds up until it crosses that step.
            if (realCharge > lastKnownCharge + 0.3f) {
                chargeGainPulse = 1.0f;
            }
            idleFadeTimer = 110;
            lastKnownCharge = realCharge;
        }

        // Frame-rate-independent exponential easing with factor 1 - e^(-k·dt): at dt = 0.016 it
        // closes about 12.7% of the gap, and at dt = 0.033 about 24.5%, so two 60 fps frames match
        // one 30 fps frame.
        float chargeSmooth = 1.0f - (float) Math.exp(-8.5f * dt);
        displayedCharge += (realCharge - displayedCharge) * chargeSmooth;

        float alphaSmooth = 1.0f - (float) Math.exp(-5.5f * dt);
        // The bar stays visible while the idle timer runs, while ready or active, or until an
        // activation burst has faded.
        float targetAlpha = (idleFadeTimer > 0 || ready
                || activationBurstAnim > 0.01f) ? 1.0f : 0.0f;
        currentAlpha += (targetAlpha - currentAlpha) * alphaSmooth;

        float glowSmooth = 1.0f - (float) Math.exp(-6.0f * dt);
        // Glow and active mode share one easing rate, so full-charge warmth and active colours
        // cross-fade together.
        chargeGlowAnim += ((ready ? 1.0f : 0.0f) - chargeGlowAnim) * glowSmooth;
        activeAnim += ((active ? 1.0f : 0.0f) - activeAnim) * glowSmooth;

        // Linear decays: a gain pulse lasts about 0.42 s (1 / 2.4) and an activation burst about
        // 0.53 s (1 / 1.9).
        chargeGainPulse = Math.max(0.0f, chargeGainPulse - dt * 2.4f);
        activationBurstAnim = Math.max(0.0f, activationBurstAnim - dt * 1.9f);

        // Returns before the pose push below, so no pop is needed on this path.
        if (currentAlpha <= 0.005f) return;

        // Anchored 28 px from the right edge and centred vertically on the 65 px sprite; cx and cy
        // mark the sprite's centre, with cy = y + 32.5.
        int x = width - 28;
        int y = height / 2 - 32;
        float cx = x + 6.0f;
        float cy = y + 32.5f;

        long time = System.currentTimeMillis();
        // Wall-clock seconds taken modulo 100 s, which keeps the float small enough for the sine
        // calls to stay smooth.
        float t = (time % 100000L) / 1000.0f;
        // Breathing factor in 0..1 that cycles faster while overdrive is active.
        float pulse = 0.5f + 0.5f * (float) Math.sin(t * (active ? 5.2f : 3.4f));

        PoseStack pose = graphics.m_280168_();
        // Balanced by the pop at the end of this method, so every transform below is undone.
        pose.m_85836_();

        // Example: a displayed charge of half of MAX_CHARGE gives a ratio of 0.5, a fill height of
        // 29.5 px and 29.5 px of empty tube above it.
        float fillRatio = Mth.m_14036_(displayedCharge / OverdriveManager.MAX_CHARGE, 0.0f, 1.0f);
        float currentFillHeight = BAR_FILL_MAX_HEIGHT * fillRatio;
        float emptySpace = BAR_FILL_MAX_HEIGHT - currentFillHeight;

        // 1. Warm aura (additive) behind the bar when full or celebrating.
        if (chargeGlowAnim > 0.01f || activationBurstAnim > 0.01f) {
            // The stronger of full-charge glow and burst sets the aura's strength, so the aura
            // also shows during a burst that outlasts the ready state.
            float auraStrength = Math.max(chargeGlowAnim, activationBurstAnim);
            RenderSystem.enableBlend();
            // SRC_ALPHA with ONE adds light on top of what is already drawn instead of covering
            // it.
            RenderSystem.blendFunc(GlStateManager.SourceFactor.SRC_ALPHA,
                    GlStateManager.DestFactor.ONE);
            RenderSystem.setShaderTexture(0, GLOW);

            float auraPulse = 0.78f + 0.22f * pulse;
            // Example: with glow 1, not active, no burst and pulse 1, the aura is 34 × 66; the
            // pose scale then narrows the width by 0.72 to about 24.5 px.
            float auraWidth = (34.0f + activeAnim * 8.0f + activationBurstAnim * 18.0f) * auraPulse;
            float auraHeight = (66.0f + activeAnim * 10.0f + activationBurstAnim * 16.0f) * auraPulse;
            RenderSystem.setShaderColor(
                    1.0f,
                    Mth.m_14179_(activeAnim, 0.75f, 0.88f),
                    Mth.m_14179_(activeAnim, 0.24f, 0.48f),
                    currentAlpha * auraStrength * (0.42f + activeAnim * 0.16f
                            + activationBurstAnim * 0.25f)
            );
            pose.m_85836_();
            pose.m_252880_(cx, cy, 0.0f);
            // Translate to the centre, scale, then shift by half a unit so the scaled 1x1 quad is
            // centred on (cx, cy).
            pose.m_85841_(auraWidth * 0.72f, auraHeight, 1.0f);
            pose.m_252880_(-0.5f, -0.5f, 0.0f);
            graphics.m_280398_(GLOW, 0, 0, 0, 0.0f, 0.0f, 1, 1, 1, 1);
            pose.m_85849_();
            // Shader colour and blend are global render state, so they are reset here before the
            // next layer would inherit the aura tint.
            RenderSystem.setShaderColor(1.0f, 1.0f, 1.0f, 1.0f);
            RenderSystem.defaultBlendFunc();
            RenderSystem.disableBlend();
        }

        // 2. Procedural liquid fill with gradient, meniscus and event pulses.
        if (currentFillHeight > 0.5f) {
            // The fill is drawn starting at its top (y + 3 + emptySpace); emptySpace is also
            // passed so the texture is cropped rather than squashed.
            renderDynamicFill(graphics, x + 3, y + 3 + emptySpace, 12.0f,
                    currentFillHeight, emptySpace, BAR_FILL_MAX_HEIGHT, fillRatio, t, currentAlpha);
        }

        // 3. Sparks around the fill.
        renderSparks(graphics, x + 3, y + 3, currentAlpha);

        // 4. Tube background sprite.
        RenderSystem.enableBlend();
        // The tube sprite is drawn after the fill and sparks so its frame sits on top of the
        // liquid.
        RenderSystem.defaultBlendFunc();
        RenderSystem.setShaderColor(1.0f, 1.0f, 1.0f, currentAlpha);
        // The 22 × 65 sprite starts 4 px left of x, which leaves the fill at x + 3 inside it.
        graphics.m_280163_(BAR_BG, x - 4, y, 0.0f, 0.0f, 22, 65, 22, 65);
        RenderSystem.setShaderColor(1.0f, 1.0f, 1.0f, 1.0f);

        // 5. Center Emblem / hold-activation ring.
        if (chargeGlowAnim > 0.01f || holdAnim > 0.005f || activationBurstAnim > 0.005f) {
            // The emblem shows while full, while a hold is animating or during a burst, fading
            // with whichever of these is strongest.
            float emblemAlpha = currentAlpha
                    * Math.max(chargeGlowAnim, Math.max(holdAnim, activationBurstAnim));
            renderCenterEmblem(graphics, cx + 1.0f, cy, t, pulse, emblemAlpha);
        }

        // Final reset so later HUD elements start with a white colour and normal blending.
        RenderSystem.setShaderColor(1.0f, 1.0f, 1.0f, 1.0f);
        RenderSystem.defaultBlendFunc();
        RenderSystem.disableBlend();
        pose.m_85849_();
    }

    /**
     * Builds the liquid as 10 stacked quads with per-vertex gradient colours, then adds additive
     * core, shimmer and surface layers on top. y is the liquid surface and y + h its bottom; every
     * layer is clipped to that span.
     */
    private static void renderDynamicFill(GuiGraphics graphics, float x, float y, float w, float h,
                                          float emptySpace, float maxFillHeight, float fillRatio,
                                          float t, float alpha) {
        RenderSystem.setShaderColor(1.0f, 1.0f, 1.0f, 1.0f);
        RenderSystem.setShaderTexture(0, BAR_FILL);
        // Vertices here carry position, UV and colour, matching the buffer format chosen further
        // down.
        RenderSystem.setShader(GameRenderer::m_172820_);
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();

        // Captures the current pose matrix so hand-built vertices follow the same GUI transform as
        // the blits.
        Matrix4f m = graphics.m_280168_().m_85850_().m_252922_();
        BufferBuilder b = Tesselator.m_85913_().m_85915_();

        float minU = 0.0f;
        float maxU = 1.0f;
        // Crops the texture to the filled part: with emptySpace 29.5 and h 29.5 out of 59, V runs
        // from 0.5 to 1, so the texture stays fixed to the tube while the level moves.
        float minV = emptySpace / maxFillHeight;
        float maxV = (emptySpace + h) / maxFillHeight;
        // The liquid is 48% opaque when not full and fully opaque once the glow has eased in.
        float fillAlpha = alpha * Mth.m_14179_(chargeGlowAnim, 0.48f, 1.0f);

        // Small ±0.06 colour wobbles applied only to the lit top colour, so they show only as the
        // bar nears full.
        float wave1 = (float) Math.sin(t * 4.0f) * 0.06f;
        float wave2 = (float) Math.cos(t * 3.1f + 1.2f) * 0.06f;

        // Gradient: dark warm amber at the bottom -> vivid gold at the top when idle,
        // brighter gold gradient when charged/active.
        float darkBotR = 0.72f, darkBotG = 0.34f, darkBotB = 0.05f;
        float darkTopR = 0.96f, darkTopG = 0.58f, darkTopB = 0.10f;
        float litBotR = Mth.m_14179_(activeAnim, 0.96f, 1.0f);
        float litBotG = Mth.m_14179_(activeAnim, 0.58f, 0.72f);
        float litBotB = Mth.m_14179_(activeAnim, 0.14f, 0.25f);
        float litTopR = 1.0f;
        float litTopG = Mth.m_14036_(Mth.m_14179_(activeAnim, 0.92f, 0.98f) + wave1, 0.0f, 1.0f);
        float litTopB = Mth.m_14036_(Mth.m_14179_(activeAnim, 0.46f, 0.72f) + wave2, 0.0f, 1.0f);
        // Each end colour blends from the dark palette to the lit palette by chargeGlowAnim.
        float botR = Mth.m_14179_(chargeGlowAnim, darkBotR, litBotR);
        float botG = Mth.m_14179_(chargeGlowAnim, darkBotG, litBotG);
        float botB = Mth.m_14179_(chargeGlowAnim, darkBotB, litBotB);
        float topR = Mth.m_14179_(chargeGlowAnim, darkTopR, litTopR);
        float topG = Mth.m_14179_(chargeGlowAnim, darkTopG, litTopG);
        float topB = Mth.m_14179_(chargeGlowAnim, darkTopB, litTopB);

        // f runs from 0 at the surface to 1 at the bottom, so lerp(f, top, bottom) puts the top
        // colour at the surface.
        int strips = 10;
        b.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85819_);
        for (int i = 0; i < strips; i++) {
            float f0 = (float) i / strips;
            float f1 = (float) (i + 1) / strips;
            float sy0 = y + h * f0;
            float sy1 = y + h * f1;
            float v0 = Mth.m_14179_(f0, minV, maxV);
            float v1 = Mth.m_14179_(f1, minV, maxV);

            // Vertical "energy bands" going up the fill, stronger near full charge.
            float ripple0 = 0.5f + 0.5f * (float) Math.sin(f0 * 7.0f + t * 5.0f);
            float ripple1 = 0.5f + 0.5f * (float) Math.sin(f1 * 7.0f + t * 5.0f);
            // The ripple adds up to 0.10 only when full; a gain pulse adds 0.28 at the surface and
            // tapers to 0.14 at the bottom, so new charge flashes brightest at the top.
            float boost0 = ripple0 * 0.10f * chargeGlowAnim + chargeGainPulse * 0.28f * (1.0f - f0 * 0.5f);
            float boost1 = ripple1 * 0.10f * chargeGlowAnim + chargeGainPulse * 0.28f * (1.0f - f1 * 0.5f);

            // The boost is weighted 1, 0.9 and 0.7 across red, green and blue so brightening stays
            // warm, and each channel is clamped to 0..1.
            float r0 = Mth.m_14036_(Mth.m_14179_(f0, topR, botR) + boost0, 0.0f, 1.0f);
            float g0 = Mth.m_14036_(Mth.m_14179_(f0, topG, botG) + boost0 * 0.9f, 0.0f, 1.0f);
            float b0 = Mth.m_14036_(Mth.m_14179_(f0, topB, botB) + boost0 * 0.7f, 0.0f, 1.0f);
            float r1 = Mth.m_14036_(Mth.m_14179_(f1, topR, botR) + boost1, 0.0f, 1.0f);
            float g1 = Mth.m_14036_(Mth.m_14179_(f1, topG, botG) + boost1 * 0.9f, 0.0f, 1.0f);
            float b1 = Mth.m_14036_(Mth.m_14179_(f1, topB, botB) + boost1 * 0.7f, 0.0f, 1.0f);

            // Lower edge first (sy1, then the upper edge sy0) so the four vertices trace each
            // strip's outline.
            b.m_252986_(m, x,     sy1, 0.0f).m_7421_(minU, v1).m_85950_(r1, g1, b1, fillAlpha).m_5752_();
            b.m_252986_(m, x + w, sy1, 0.0f).m_7421_(maxU, v1).m_85950_(r1, g1, b1, fillAlpha).m_5752_();
            b.m_252986_(m, x + w, sy0, 0.0f).m_7421_(maxU, v0).m_85950_(r0, g0, b0, fillAlpha).m_5752_();
            b.m_252986_(m, x,     sy0, 0.0f).m_7421_(minU, v0).m_85950_(r0, g0, b0, fillAlpha).m_5752_();
        }
        BufferUploader.m_231202_(b.m_231175_());

        // Additive passes for a living, liquid look.
        RenderSystem.blendFunc(GlStateManager.SourceFactor.SRC_ALPHA,
                GlStateManager.DestFactor.ONE);
        RenderSystem.setShader(GameRenderer::m_172811_);

        // Central core column that brightens the liquid's center.
        if (chargeGlowAnim > 0.02f) {
            // Two quads give a horizontal gradient that is clear at ±halfCore (4.08 px for a 12 px
            // fill) and peaks on the centre line, 20% brighter at the surface than at the bottom.
            float coreAlpha = alpha * chargeGlowAnim * (0.22f + 0.12f * activeAnim);
            float cxBar = x + w * 0.5f;
            float halfCore = w * 0.34f;
            b.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85815_);
            b.m_252986_(m, cxBar - halfCore, y + h, 0.0f).m_85950_(1.0f, 0.92f, 0.65f, 0.0f).m_5752_();
            b.m_252986_(m, cxBar, y + h, 0.0f).m_85950_(1.0f, 0.95f, 0.75f, coreAlpha).m_5752_();
            b.m_252986_(m, cxBar, y, 0.0f).m_85950_(1.0f, 0.98f, 0.85f, coreAlpha * 1.2f).m_5752_();
            b.m_252986_(m, cxBar - halfCore, y, 0.0f).m_85950_(1.0f, 0.92f, 0.65f, 0.0f).m_5752_();
            b.m_252986_(m, cxBar, y + h, 0.0f).m_85950_(1.0f, 0.95f, 0.75f, coreAlpha).m_5752_();
            b.m_252986_(m, cxBar + halfCore, y + h, 0.0f).m_85950_(1.0f, 0.92f, 0.65f, 0.0f).m_5752_();
            b.m_252986_(m, cxBar + halfCore, y, 0.0f).m_85950_(1.0f, 0.92f, 0.65f, 0.0f).m_5752_();
            b.m_252986_(m, cxBar, y, 0.0f).m_85950_(1.0f, 0.98f, 0.85f, coreAlpha * 1.2f).m_5752_();
            BufferUploader.m_231202_(b.m_231175_());
        }

        // Two soft bands sliding upward, clipped to the liquid height.
        float shimmerStrength = Mth.m_14179_(chargeGlowAnim, 0.16f, 0.52f) + activeAnim * 0.18f;
        // Phases wrap 0..1 at different speeds, and the second band is offset half a cycle so the
        // two rarely overlap.
        drawSoftClippedShimmer(b, m, x, y, w, h,
                ((t * (0.7f + activeAnim * 0.45f)) % 1.0f), 12.0f, alpha * shimmerStrength);
        drawSoftClippedShimmer(b, m, x, y, w, h,
                (((t * (1.15f + activeAnim * 0.5f)) + 0.5f) % 1.0f), 7.0f,
                alpha * shimmerStrength * 0.65f);

        // Bright meniscus at the liquid surface + glow point.
        if (fillRatio > 0.02f && fillRatio < 0.992f) {
            float meniscusAlpha = alpha * Mth.m_14179_(chargeGlowAnim, 0.45f, 0.85f);
            // Capped at the liquid height so a thin fill does not get a line deeper than itself.
            float lineH = Math.min(2.2f, h);
            b.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85815_);
            // Transparent lineH below the surface and bright at the surface, so the glow fades
            // downward into the liquid.
            b.m_252986_(m, x, y + lineH, 0.0f).m_85950_(1.0f, 0.85f, 0.40f, 0.0f).m_5752_();
            b.m_252986_(m, x + w, y + lineH, 0.0f).m_85950_(1.0f, 0.85f, 0.40f, 0.0f).m_5752_();
            b.m_252986_(m, x + w, y, 0.0f).m_85950_(1.0f, 0.95f, 0.72f, meniscusAlpha).m_5752_();
            b.m_252986_(m, x, y, 0.0f).m_85950_(1.0f, 0.95f, 0.72f, meniscusAlpha).m_5752_();
            BufferUploader.m_231202_(b.m_231175_());

            RenderSystem.setShaderTexture(0, GLOW);
            PoseStack pose = graphics.m_280168_();
            pose.m_85836_();
            pose.m_252880_(x + w * 0.5f, y + 0.5f, 0.0f);
            // Stretches the glow into a flat 16.2 × 5.5 ellipse centred half a pixel under the
            // surface.
            pose.m_85841_(w * 1.35f, 5.5f, 1.0f);
            pose.m_252880_(-0.5f, -0.5f, 0.0f);
            RenderSystem.setShaderColor(1.0f, 0.85f, 0.45f, meniscusAlpha * 0.65f);
            graphics.m_280398_(GLOW, 0, 0, 0, 0.0f, 0.0f, 1, 1, 1, 1);
            pose.m_85849_();
        }

        // Restores the default colour and blend that the following layers of render expect.
        RenderSystem.setShaderColor(1.0f, 1.0f, 1.0f, 1.0f);
        RenderSystem.defaultBlendFunc();
        RenderSystem.disableBlend();
    }

    /**
     * Draws one soft horizontal band whose centre moves from halfBand below the liquid bottom
     * (phase 0) to halfBand above the surface (phase 1), clipped to the liquid. Its alpha falls
     * linearly from peakAlpha at the centre to 0 at ±halfBand.
     */
    private static void drawSoftClippedShimmer(BufferBuilder b, Matrix4f m, float x, float y,
                                               float w, float h, float phase, float halfBand,
                                               float peakAlpha) {
        // Skips invisible bands and liquid under half a pixel tall.
        if (peakAlpha <= 0.005f || h <= 0.5f) return;
        // Example: y 0, h 40, halfBand 12, phase 0.5 gives centre 52 − 32 = 20, a top at 8 and a
        // bottom at 32, with full alpha at 20 and none at either end.
        float center = y + h + halfBand - phase * (h + halfBand * 2.0f);
        float top = Math.max(y, center - halfBand);
        float bot = Math.min(y + h, center + halfBand);
        // The band lies wholly above or below the liquid.
        if (bot <= top + 0.1f) return;
        // When the centre is clipped away, mid sits on the nearest edge, so that edge takes the
        // highest alpha.
        float mid = Mth.m_14036_(center, top, bot);
        float topAlpha = peakAlpha * Math.max(0.0f, 1.0f - Math.abs(top - center) / halfBand);
        float midAlpha = peakAlpha * Math.max(0.0f, 1.0f - Math.abs(mid - center) / halfBand);
        float botAlpha = peakAlpha * Math.max(0.0f, 1.0f - Math.abs(bot - center) / halfBand);

        b.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85815_);
        // Each half is emitted only when taller than 0.05 px, avoiding degenerate quads at the
        // clip edges.
        if (mid > top + 0.05f) {
            b.m_252986_(m, x, mid, 0.0f).m_85950_(1.0f, 0.96f, 0.82f, midAlpha).m_5752_();
            b.m_252986_(m, x + w, mid, 0.0f).m_85950_(1.0f, 0.96f, 0.82f, midAlpha).m_5752_();
            b.m_252986_(m, x + w, top, 0.0f).m_85950_(1.0f, 0.96f, 0.82f, topAlpha).m_5752_();
            b.m_252986_(m, x, top, 0.0f).m_85950_(1.0f, 0.96f, 0.82f, topAlpha).m_5752_();
        }
        if (bot > mid + 0.05f) {
            b.m_252986_(m, x, bot, 0.0f).m_85950_(1.0f, 0.96f, 0.82f, botAlpha).m_5752_();
            b.m_252986_(m, x + w, bot, 0.0f).m_85950_(1.0f, 0.96f, 0.82f, botAlpha).m_5752_();
            b.m_252986_(m, x + w, mid, 0.0f).m_85950_(1.0f, 0.96f, 0.82f, midAlpha).m_5752_();
            b.m_252986_(m, x, mid, 0.0f).m_85950_(1.0f, 0.96f, 0.82f, midAlpha).m_5752_();
        }
        BufferUploader.m_231202_(b.m_231175_());
    }

    /**
     * Paints the emblem stack back to front around (cx, cy): additive halo, rotating rays, hold
     * ring, activation burst, the emblem sprite, an overbright copy, then the key label. Hold and
     * burst values are read from static state rather than from parameters.
     */
    private static void renderCenterEmblem(GuiGraphics graphics, float cx, float cy, float t,
                                           float pulse, float alpha) {
        PoseStack pose = graphics.m_280168_();

        float holdProgress = holdAnim;
        float burst = activationBurstAnim;

        RenderSystem.enableBlend();
        RenderSystem.blendFunc(GlStateManager.SourceFactor.SRC_ALPHA,
                GlStateManager.DestFactor.ONE);
        RenderSystem.setShaderTexture(0, GLOW);

        // Warm breathing aura (always visible while the emblem exists).
        float backGlowScale = 22.0f + 4.0f * pulse + holdProgress * 16.0f
                + burst * 26.0f;
        // Green and blue rise with the stronger of hold and burst, paling the halo toward white;
        // alpha is capped at 1.
        RenderSystem.setShaderColor(
                1.0f,
                0.80f + 0.16f * Math.max(holdProgress, burst),
                0.32f + 0.48f * Math.max(holdProgress, burst),
                alpha * Math.min(1.0f, 0.58f + holdProgress * 0.42f
                        + burst * 0.55f)
        );
        pose.m_85836_();
        pose.m_252880_(cx, cy, 0.0f);
        pose.m_85841_(backGlowScale, backGlowScale, 1.0f);
        pose.m_252880_(-0.5f, -0.5f, 0.0f);
        graphics.m_280398_(GLOW, 0, 0, 0, 0.0f, 0.0f, 1, 1, 1, 1);
        pose.m_85849_();
        RenderSystem.setShaderColor(1.0f, 1.0f, 1.0f, 1.0f);

        // Orbiting light rays while holding (and during the activation burst).
        if (holdProgress > 0.05f || burst > 0.02f) {
            // Culling is off so the fan triangles show whatever their winding.
            RenderSystem.disableCull();
            RenderSystem.setShader(GameRenderer::m_172811_);
            Matrix4f m = pose.m_85850_().m_252922_();
            BufferBuilder b = Tesselator.m_85913_().m_85915_();
            float rayAlpha = alpha * Math.min(1.0f, holdProgress * 0.65f + burst * 0.95f);
            float rayRadius = 11.0f + holdProgress * 10.0f + burst * 18.0f;
            // Rotation speeds up as the hold progresses, from 1.2 to 5.2 radians per second.
            float rayAngle = t * (1.2f + holdProgress * 4.0f);
            drawStarFlare(b, m, cx, cy, rayRadius, 2.2f + burst * 2.5f,
                    rayAngle, 1.0f, 0.92f, 0.65f, rayAlpha);
            RenderSystem.enableCull();
        }

        if (holdProgress > 0.002f) renderRadialProgressRing(graphics, cx, cy, holdProgress, t, alpha);
        if (burst > 0.002f) renderActivationBurst(graphics, cx, cy, burst, t, alpha);

        // The ring and burst end with blending off; the emblem below needs it.
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();

        // Emblem: slight anticipation shake + bounce during hold, pop on activation.
        float shakeX = 0.0f;
        float shakeY = 0.0f;
        // Shake runs only during an unfinished hold and grows with the square of progress: at hold
        // 0.5 the intensity is 0.35, mixing a fast sine with random jitter of ±intensity / 2.
        if (holdProgress > 0.02f && holdProgress < 1.0f) {
            float intensity = holdProgress * holdProgress * 1.4f;
            shakeX = (float) Math.sin(t * 58.0f) * intensity * 0.6f + (random.nextFloat() - 0.5f) * intensity;
            shakeY = (float) Math.cos(t * 67.0f) * intensity * 0.6f + (random.nextFloat() - 0.5f) * intensity;
        }
        // sin(burst·π) is zero at burst 1 and 0 and peaks at 0.5, so as the burst decays the
        // emblem swells by up to 0.35 and settles back.
        float burstPop = (float) Math.sin(burst * Math.PI) * 0.35f;
        // A full hold shrinks the emblem by 14% before the pop.
        float emblemScale = 1.0f - holdProgress * 0.14f + pulse * 0.05f + burstPop;

        // Stays pushed across the emblem and the key label and is popped after them, so the label
        // also shakes and scales with the emblem.
        pose.m_85836_();
        pose.m_252880_(cx + shakeX, cy + shakeY, 0.0f);
        pose.m_85841_(emblemScale, emblemScale, 1.0f);
        RenderSystem.setShaderColor(1.0f, 1.0f, 1.0f, alpha);
        // The 16 px sprite is drawn from −8 so it is centred on the translated origin.
        graphics.m_280163_(EMBLEM, -8, -8, 0.0f, 0.0f, 16, 16, 16, 16);

        // Additive pass that overbrightens the emblem as it fills / bursts.
        float overheat = Math.max(holdProgress * holdProgress, burst);
        if (overheat > 0.05f) {
            RenderSystem.blendFunc(GlStateManager.SourceFactor.SRC_ALPHA,
                    GlStateManager.DestFactor.ONE);
            RenderSystem.setShaderColor(1.0f, 0.96f, 0.78f, alpha * Math.min(1.0f, overheat * 0.85f));
            graphics.m_280163_(EMBLEM, -8, -8, 0.0f, 0.0f, 16, 16, 16, 16);
            RenderSystem.defaultBlendFunc();
        }
        RenderSystem.setShaderColor(1.0f, 1.0f, 1.0f, 1.0f);

        String keyText = getKeyDisplayText(KEY_OVERDRIVE);
        // The label is skipped once its alpha byte is 4 or lower.
        int textAlpha = (int) (Mth.m_14036_(alpha, 0.0f, 1.0f) * 255.0f);
        if (textAlpha > 4 && !keyText.isEmpty()) {
            Font font = Minecraft.m_91087_().f_91062_;
            // Single-character bindings use a larger scale than longer names such as M1 or LSHF.
            float textScale = keyText.length() > 1 ? 0.55f : 0.85f;
            pose.m_85836_();
            pose.m_85841_(textScale, textScale, 1.0f);
            // Measured after the scale is applied, so the offset is in scaled units and still
            // centres the text.
            float tx = -font.m_92895_(keyText) / 2.0f;
            float ty = -4.0f;
            // The alpha goes in the top byte of the ARGB colour.
            int color = (textAlpha << 24) | 0xB25F29;
            graphics.m_280056_(font, keyText, Math.round(tx), Math.round(ty), color, true);
            pose.m_85849_();
        }
        pose.m_85849_();

        // Leaves blending off, like the other draw helpers here.
        RenderSystem.disableBlend();
    }

    /**
     * Analog progress ring: energy track, clockwise gold->white fill arc with
     * residual glow, three rotating arcane rune arcs and a leading-edge spark.
     */
    private static void renderRadialProgressRing(GuiGraphics graphics, float cx, float cy,
                                                 float progress, float t, float alpha) {
        // Sets up additive, cull-free, colour-only drawing for every geometric layer below.
        RenderSystem.enableBlend();
        RenderSystem.blendFunc(GlStateManager.SourceFactor.SRC_ALPHA,
                GlStateManager.DestFactor.ONE);
        RenderSystem.disableCull();
        RenderSystem.setShader(GameRenderer::m_172811_);

        Matrix4f m = graphics.m_280168_().m_85850_().m_252922_();
        BufferBuilder b = Tesselator.m_85913_().m_85915_();

        // −π/2 points up because screen y grows downward; positive angles then sweep clockwise, so
        // progress 0.25 ends at angle 0 on the right.
        float startAngle = (float) (-Math.PI / 2.0);
        float totalSweep = progress * (float) Math.PI * 2.0f;

        // 1. Dim energy track (full circle, always visible while ringing).
        drawUniformRingArc(b, m, cx, cy, 9.5f, 12.1f, 0.0f,
                (float) (Math.PI * 2.0), 40, 1.0f, 0.78f, 0.25f, alpha * 0.16f);

        // 2. Soft under-glow of the progress arc.
        int glowSegs = Math.max(2, (int) (48.0f * progress));
        b.m_166779_(VertexFormat.Mode.TRIANGLE_STRIP, DefaultVertexFormat.f_85815_);
        // The triangle strip alternates an inner and an outer vertex at each step, producing a
        // band.
        for (int i = 0; i <= glowSegs; i++) {
            float frac = (float) i / glowSegs;
            float angle = startAngle + frac * totalSweep;
            float cos = (float) Math.cos(angle);
            float sin = (float) Math.sin(angle);
            // Alpha climbs from 0.14 to 0.42 along the arc, and the inner edge uses 35% of that,
            // so the glow fades inward.
            float ga = alpha * (0.14f + 0.28f * frac);
            b.m_252986_(m, cx + cos * 7.6f, cy + sin * 7.6f, 0.0f)
                    .m_85950_(1.0f, 0.82f, 0.35f, ga * 0.35f).m_5752_();
            b.m_252986_(m, cx + cos * 14.0f, cy + sin * 14.0f, 0.0f)
                    .m_85950_(1.0f, 0.90f, 0.55f, ga).m_5752_();
        }
        BufferUploader.m_231202_(b.m_231175_());

        // 3. Main arc fading from gold to white along the sweep. Thickness grows
        //    with progress, so the tip is visibly thicker than the tail.
        int mainSegs = Math.max(3, (int) (56.0f * progress));
        b.m_166779_(VertexFormat.Mode.TRIANGLE_STRIP, DefaultVertexFormat.f_85815_);
        for (int i = 0; i <= mainSegs; i++) {
            float frac = (float) i / mainSegs;
            float angle = startAngle + frac * totalSweep;
            float cos = (float) Math.cos(angle);
            float sin = (float) Math.sin(angle);
            // At progress 1 the tip widens by 0.75, giving radii 9.4375 to 12.65 against 9.7 to
            // 11.9 at the tail.
            float widen = frac * 0.75f * progress;
            float rIn = 9.7f - widen * 0.35f;
            float rOut = 11.9f + widen;

            float r = 1.0f;
            // Green rises linearly and blue by frac², so the arc stays gold for longer before
            // whitening near the tip.
            float g = 0.78f + 0.22f * frac;
            float bl = 0.22f + 0.78f * frac * frac;
            float a = alpha * (0.65f + 0.35f * frac);

            b.m_252986_(m, cx + cos * rIn, cy + sin * rIn, 0.0f).m_85950_(r, g, bl, a).m_5752_();
            b.m_252986_(m, cx + cos * rOut, cy + sin * rOut, 0.0f).m_85950_(r, g, bl, a).m_5752_();
        }
        BufferUploader.m_231202_(b.m_231175_());

        // 4. Three rotating rune arcs just outside the main arc.
        float runeIn = 14.2f - progress * 1.4f;
        float runeOut = runeIn + 0.95f;
        float runeRot = -t * (1.8f + progress * 4.5f);
        float runeSweep = (float) Math.PI * (0.28f + 0.14f * progress);
        for (int k = 0; k < 3; k++) {
            // The three arcs are spaced a third of a turn apart.
            float baseAng = runeRot + k * (float) (Math.PI * 2.0 / 3.0);
            drawUniformRingArc(b, m, cx, cy, runeIn, runeOut, baseAng,
                    runeSweep, 10, 1.0f, 0.90f, 0.55f, alpha * (0.28f + 0.55f * progress));
        }

        // 5. Luminous star flare + glow dot at the leading edge.
        float headAngle = startAngle + totalSweep;
        float hx = cx + (float) Math.cos(headAngle) * 10.9f;
        float hy = cy + (float) Math.sin(headAngle) * 10.9f;
        drawStarFlare(b, m, hx, hy, 5.2f + progress * 3.0f, 1.1f,
                headAngle + t * 3.0f, 1.0f, 0.98f, 0.85f, alpha);

        RenderSystem.enableCull();

        RenderSystem.setShaderTexture(0, GLOW);
        PoseStack pose = graphics.m_280168_();
        pose.m_85836_();
        pose.m_252880_(hx, hy, 0.0f);
        // The glow dot grows from 8.5 to 12 px as the hold completes.
        float dotSize = 8.5f + progress * 3.5f;
        pose.m_85841_(dotSize, dotSize, 1.0f);
        pose.m_252880_(-0.5f, -0.5f, 0.0f);
        RenderSystem.setShaderColor(1.0f, 0.95f, 0.78f, alpha);
        graphics.m_280398_(GLOW, 0, 0, 0, 0.0f, 0.0f, 1, 1, 1, 1);
        pose.m_85849_();
        RenderSystem.setShaderColor(1.0f, 1.0f, 1.0f, 1.0f);

        RenderSystem.defaultBlendFunc();
        RenderSystem.disableBlend();
    }

    /**
     * Draws the expanding activation rings and starburst; burst falls from 1 to 0, and progress
     * inverts it.
     */
    private static void renderActivationBurst(GuiGraphics graphics, float cx, float cy,
                                              float burst, float t, float alpha) {
        float progress = 1.0f - burst; // 0 -> 1 over the burst lifetime
        // Cubic ease-out: progress 0.5 gives 0.875, so the rings race outward first and then slow.
        float eased = 1.0f - (float) Math.pow(1.0f - progress, 3.0);

        RenderSystem.enableBlend();
        RenderSystem.blendFunc(GlStateManager.SourceFactor.SRC_ALPHA,
                GlStateManager.DestFactor.ONE);
        RenderSystem.disableCull();
        RenderSystem.setShader(GameRenderer::m_172811_);
        Matrix4f m = graphics.m_280168_().m_85850_().m_252922_();
        BufferBuilder b = Tesselator.m_85913_().m_85915_();

        // Golden shock ring expanding outward.
        float rMid = 10.0f + eased * 28.0f;
        float halfThick = 3.6f * burst + 0.4f;
        // The inner radius is floored at 1 px so a thick early ring cannot go negative.
        drawUniformRingArc(b, m, cx, cy, Math.max(1.0f, rMid - halfThick),
                rMid + halfThick, 0.0f, (float) (Math.PI * 2.0), 44, 1.0f, 0.94f, 0.70f,
                alpha * burst * 0.95f);

        // Inner white afterglow ring.
        float r2Mid = 7.0f + eased * 18.0f;
        float halfThick2 = 2.2f * burst + 0.3f;
        // Its alpha uses burst², so the inner ring fades before the outer one.
        drawUniformRingArc(b, m, cx, cy, Math.max(1.0f, r2Mid - halfThick2),
                r2Mid + halfThick2, 0.0f, (float) (Math.PI * 2.0), 36, 1.0f, 1.0f, 0.92f,
                alpha * burst * burst * 0.85f);

        // Starburst rays.
        drawStarFlare(b, m, cx, cy, 16.0f + eased * 24.0f, 2.8f * burst + 0.4f,
                t * 2.5f, 1.0f, 0.98f, 0.85f, alpha * burst);

        RenderSystem.enableCull();
        RenderSystem.defaultBlendFunc();
        RenderSystem.disableBlend();
    }

    /** Polygonal ring arc (no rounded caps), used for the hold/burst sweeps. */
    private static void drawUniformRingArc(BufferBuilder b, Matrix4f m, float cx, float cy,
                                           float rIn, float rOut, float startAngle,
                                           float sweepAngle, int segments, float r, float g,
                                           float bl, float a) {
        // Nothing is drawn for near-zero alpha, an empty sweep or fewer than 2 segments; otherwise
        // segments + 1 vertex pairs are emitted.
        if (a <= 0.002f || Math.abs(sweepAngle) <= 0.001f || segments < 2) return;
        b.m_166779_(VertexFormat.Mode.TRIANGLE_STRIP, DefaultVertexFormat.f_85815_);
        for (int i = 0; i <= segments; i++) {
            float frac = (float) i / segments;
            float angle = startAngle + frac * sweepAngle;
            float cos = (float) Math.cos(angle);
            float sin = (float) Math.sin(angle);
            b.m_252986_(m, cx + cos * rIn, cy + sin * rIn, 0.0f).m_85950_(r, g, bl, a).m_5752_();
            b.m_252986_(m, cx + cos * rOut, cy + sin * rOut, 0.0f).m_85950_(r, g, bl, a).m_5752_();
        }
        BufferUploader.m_231202_(b.m_231175_());
    }

    /** Small 4-point starburst made of triangles fanning from the center. */
    private static void drawStarFlare(BufferBuilder b, Matrix4f m, float cx, float cy,
                                      float radius, float thickness, float angleRad,
                                      float r, float g, float bl, float a) {
        if (a <= 0.002f || radius <= 0.2f) return;
        b.m_166779_(VertexFormat.Mode.TRIANGLES, DefaultVertexFormat.f_85815_);
        // Eight 45° triangles around the centre; even corners reach radius and odd corners only
        // thickness, giving four long points at angleRad plus multiples of 90°.
        for (int i = 0; i < 8; i++) {
            float a0 = angleRad + i * (float) (Math.PI / 4.0);
            float a1 = angleRad + (i + 1) * (float) (Math.PI / 4.0);
            float rad0 = (i % 2 == 0) ? radius : thickness;
            float rad1 = ((i + 1) % 2 == 0) ? radius : thickness;
            float x0 = cx + (float) Math.cos(a0) * rad0;
            float y0 = cy + (float) Math.sin(a0) * rad0;
            float x1 = cx + (float) Math.cos(a1) * rad1;
            float y1 = cy + (float) Math.sin(a1) * rad1;
            // The centre vertex is opaque and the outer ones fully transparent, so each ray fades
            // toward its tip.
            b.m_252986_(m, cx, cy, 0.0f).m_85950_(r, g, bl, a).m_5752_();
            b.m_252986_(m, x0, y0, 0.0f).m_85950_(r, g, bl, 0.0f).m_5752_();
            b.m_252986_(m, x1, y1, 0.0f).m_85950_(r, g, bl, 0.0f).m_5752_();
        }
        BufferUploader.m_231202_(b.m_231175_());
    }

    private static void renderSparks(GuiGraphics graphics,float x, float y, float alpha) {
        if (sparks.isEmpty()) return;

        RenderSystem.enableBlend();
        RenderSystem.blendFunc(GlStateManager.SourceFactor.SRC_ALPHA,
                GlStateManager.DestFactor.ONE);
        RenderSystem.setShaderTexture(0, GLOW);
        PoseStack pose = graphics.m_280168_();

        for (BarSpark spark : sparks) {
            // Converging sparks fade in and out along a sine; all other sparks start bright and
            // fade linearly over their life.
            float fade = spark.fadeInOut
                    ? (float) Math.sin(spark.progress * Math.PI)
                    : 1.0f - spark.progress;
            float sAlpha = Mth.m_14036_(fade, 0.0f, 1.0f) * spark.alphaScale * alpha;
            if (sAlpha <= 0.005f) continue;

            RenderSystem.setShaderColor(spark.r, spark.g, spark.b, sAlpha);
            pose.m_85836_();
            // Spark coordinates are offsets from the fill origin passed in by render.
            pose.m_252880_(x + spark.x, y + spark.y, 0.0f);
            pose.m_85841_(spark.size, spark.size, 1.0f);
            pose.m_252880_(-0.5f, -0.5f, 0.0f);
            graphics.m_280398_(GLOW, 0, 0, 0, 0.0f, 0.0f, 1, 1, 1, 1);
            pose.m_85849_();
        }

        RenderSystem.setShaderColor(1.0f, 1.0f, 1.0f, 1.0f);
        RenderSystem.defaultBlendFunc();
        RenderSystem.disableBlend();
    }

    /**
     * Per-tick logic: spawns sparks, runs the hold timer and activation, ages sparks, then eases
     * holdAnim.
     */
    public static void clientTick() {
        Minecraft mc = Minecraft.m_91087_();
        // Without a player, hold, burst and sparks are reset; idleFadeTimer keeps its value.
        if (mc.f_91074_ == null) {
            holdTicks = 0;
            holdAnim = 0.0f;
            activationBurstAnim = 0.0f;
            sparks.clear();
            return;
        }

        if (idleFadeTimer > 0) idleFadeTimer--;

        float realCharge = OverdriveManager.getCharge(mc.f_91074_);
        boolean active = OverdriveManager.isActive(mc.f_91074_);
        // Unlike in render, ready here excludes the active state; active is checked separately
        // below.
        boolean ready = realCharge >= 99.5f;

        // Ambient sparks: energized motes inside the fill while ready/ active,
        // wisps while the bar is merely visible.
        if (ready || active) {
            // Spawn chance per tick.
            float spawnChance = active ? 0.55f : 0.35f;
            if (random.nextFloat() < spawnChance) {
                // Rising motes start across the 12 px fill (x 1.5 to 10.5) near its bottom (y 42
                // to 56) and drift up, since negative vy is upward; at the default speed they live
                // about 25 ticks.
                sparks.add(BarSpark.rising(
                        1.5f + random.nextFloat() * 9.0f,
                        56.0f - random.nextFloat() * 14.0f,
                        (random.nextFloat() - 0.5f) * 0.45f,
                        -0.85f - random.nextFloat() * (active ? 1.6f : 1.1f),
                        2.5f + random.nextFloat() * 2.5f,
                        1.0f
                ));
            }
        } else if (realCharge > 8.0f && idleFadeTimer > 0 && random.nextFloat() < 0.14f) {
            // Wisps appear only while the bar is visible from a recent change and the charge is
            // above 8; they start just below the real fill surface, clamped to 2..57.
            float fillTopY = BAR_FILL_MAX_HEIGHT * (1.0f - Mth.m_14036_(realCharge / OverdriveManager.MAX_CHARGE, 0.0f, 1.0f));
            sparks.add(BarSpark.rising(
                    2.0f + random.nextFloat() * 8.0f,
                    Mth.m_14036_(fillTopY + random.nextFloat() * 6.0f, 2.0f, 57.0f),
                    (random.nextFloat() - 0.5f) * 0.25f,
                    -0.45f - random.nextFloat() * 0.5f,
                    2.0f + random.nextFloat() * 1.5f,
                    0.45f
            ));
        }

        // A hold counts only while full and not already active.
        boolean isHoldingKey = ready && !active && KEY_OVERDRIVE.m_90857_();

        if (isHoldingKey) {
            holdTicks++;

            // The visual hold completes at 24 ticks; the spawn chance climbs from 0.45 to 1.0 over
            // it.
            float holdFrac = Mth.m_14036_(holdTicks / 24.0f, 0.0f, 1.0f);
            if (random.nextFloat() < 0.45f + holdFrac * 0.55f) {
                float angle = random.nextFloat() * (float) Math.PI * 2.0f;
                // Converging sparks start 16 to 26 px from the emblem centre in a random
                // direction.
                float dist = 16.0f + random.nextFloat() * 10.0f;
                float sx = EMBLEM_REL_CX + (float) Math.cos(angle) * dist;
                float sy = EMBLEM_REL_CY + (float) Math.sin(angle) * dist;
                sparks.add(BarSpark.converging(sx, sy,
                        2.2f + random.nextFloat() * 2.2f, 0.90f));
            }

            // Charging ticks (pitch climbs as the hold progresses).
            if (holdTicks % 4 == 0) {
                float pitch = 0.90f + holdFrac * 0.70f;
                mc.m_91106_().m_120367_(SimpleSoundInstance.m_119755_(
                        SoundEvents.f_144243_, pitch, 0.7f
                ));
            }

            // Activation is decided by OverdriveManager.HOLD_TICKS, independent of the 24 ticks
            // used for visuals; the counter restarts at 0 afterward.
            if (holdTicks >= OverdriveManager.HOLD_TICKS) {
                triggerOverdriveActivation(mc);
                holdTicks = 0;
            }
        } else if (holdTicks > 0) {
            // Release decays twice as fast as a hold builds, so 12 held ticks drain in 6.
            holdTicks = Math.max(0, holdTicks - 2);
        }

        // Removal goes through the iterator so the list can be pruned while it is being traversed.
        Iterator<BarSpark> it = sparks.iterator();
        while (it.hasNext()) {
            BarSpark s = it.next();
            s.update();
            if (s.isDead()) it.remove();
        }

        float targetHold = Mth.m_14036_(holdTicks / 24.0f, 0.0f, 1.0f);
        // Closes 25% of the gap each tick, so the ring lags the raw count slightly.
        holdAnim += (targetHold - holdAnim) * 0.25f;
    }

    /**
     * Starts the emblem burst, throws 16 sparks, triggers the overdrive vignette for
     * OverdriveManager.DURATION_TICKS, plays two sounds and notifies the server.
     */
    private static void triggerOverdriveActivation(Minecraft mc) {
        activationBurstAnim = 1.0f;

        // Radial burst of high-energy sparks from the emblem center.
        for (int i = 0; i < 16; i++) {
            // Evenly spaced directions with up to ±0.15 rad of jitter and speeds of 1.4 to 3.8 px
            // per tick.
            float angle = (i / 16.0f) * (float) Math.PI * 2.0f
                    + (random.nextFloat() - 0.5f) * 0.3f;
            float speed = 1.4f + random.nextFloat() * 2.4f;
            sparks.add(BarSpark.burst(
                    EMBLEM_REL_CX, EMBLEM_REL_CY,
                    (float) Math.cos(angle) * speed,
                    (float) Math.sin(angle) * speed,
                    3.0f + random.nextFloat() * 3.0f
            ));
        }

        OverdriveVignette.onSync(OverdriveManager.DURATION_TICKS); // local instant feedback; server sync follows

        mc.m_91106_().m_120367_(SimpleSoundInstance.m_119755_(
                SoundEvents.f_11736_, 1.2f, 1.0f
        ));
        mc.m_91106_().m_120367_(SimpleSoundInstance.m_119755_(
                SoundEvents.f_276532_, 1.5f, 1.0f
        ));

        // The packet carries an empty tag and the fixed id 1915.
        Networking.sendToServer(new C2SPacket(new CompoundTag(), 1915));
    }

    /**
     * One short-lived particle whose position is in fill-relative pixels; progress goes from 0 to
     * 1, and that single value drives both its fade and its removal.
     */
    private static class BarSpark {
        float x, y, vx, vy;
        float progress = 0.0f;
        /**
         * Lifetime is 1 / speed ticks: about 25 ticks for rising sparks, 19 for burst sparks and
         * 15 for converging ones.
         */
        float speed = 0.04f;
        float size;

        float r = 1.0f, g = 0.85f, b = 0.40f;
        float alphaScale = 1.0f;

        boolean converging = false;
        boolean fadeInOut = false;

        static BarSpark rising(float x, float y, float vx, float vy, float size, float alphaScale) {
            BarSpark s = new BarSpark();
            s.x = x; s.y = y; s.vx = vx; s.vy = vy; s.size = size; s.alphaScale = alphaScale;
            // About half of the rising sparks get paler colours.
            if (random.nextBoolean()) { s.g = 0.95f; s.b = 0.70f; } // white-gold tips
            return s;
        }

        static BarSpark converging(float x, float y, float size, float alphaScale) {
            BarSpark s = new BarSpark();
            s.x = x; s.y = y; s.size = size; s.speed = 0.07f; s.alphaScale = alphaScale;
            s.converging = true; s.fadeInOut = true;
            s.g = 0.94f; s.b = 0.68f;
            return s;
        }

        static BarSpark burst(float x, float y, float vx, float vy, float size) {
            BarSpark s = new BarSpark();
            s.x = x; s.y = y; s.vx = vx; s.vy = vy; s.size = size; s.speed = 0.055f;
            s.g = 0.96f; s.b = 0.78f;
            return s;
        }

        void update() {
            this.progress += speed;
            if (converging) {
                // Spiral pull toward the emblem center.
                float dx = EMBLEM_REL_CX - x;
                float dy = EMBLEM_REL_CY - y;
                // Each tick removes 16% of the offset and adds a 10% sideways turn, shrinking the
                // distance by about 0.846; a spark 20 px out ends near 1.6 px after 15 ticks.
                x += dx * 0.16f - dy * 0.10f;
                y += dy * 0.16f + dx * 0.10f;
            } else {
                x += vx;
                y += vy;
                // Horizontal speed loses 7% per tick; vy is damped only for burst sparks (speed
                // 0.055), while rising sparks (0.04) keep their climb.
                vx *= 0.93f;
                if (speed > 0.05f) vy *= 0.93f; // only burst sparks lose vertical speed
            }
        }

        boolean isDead() { return this.progress >= 1.0f; }
    }

    /**
     * Shortens the key's binding to fit inside the 16 px emblem.
     */
    private static String getKeyDisplayText(KeyMapping mapping) {
        InputConstants.Key key = mapping.getKey();
        if (key.m_84868_() == InputConstants.Type.KEYSYM) {
            int code = key.m_84873_();
            // GLFW letter and digit key codes equal their ASCII characters, so casting to char
            // yields 'A' to 'Z' or '0' to '9'.
            if (code >= GLFW.GLFW_KEY_A && code <= GLFW.GLFW_KEY_Z) return String.valueOf((char) code);
            if (code >= GLFW.GLFW_KEY_0 && code <= GLFW.GLFW_KEY_9) return String.valueOf((char) code);
        } else if (key.m_84868_() == InputConstants.Type.MOUSE) {
            // Mouse buttons are numbered from 1, so button 0 shows as M1.
            return "M" + (key.m_84873_() + 1);
        }

        String rawName = key.m_84874_();
        if (rawName.startsWith("key.keyboard.")) {
            // Example: key.keyboard.left.shift becomes left.shift, then Lshift, then LSHF after
            // the word swap and upper-casing; left.control likewise ends as LCTRL.
            return rawName.substring("key.keyboard.".length())
                    .replace("left.", "L")
                    .replace("right.", "R")
                    .replace("control", "CTRL")
                    .replace("shift", "SHF")
                    .replace("space", "SPC")
                    .replace(".", "")
                    .toUpperCase();
        }
        // Any other key falls back to the binding's translated display text, upper-cased.
        return mapping.m_90863_().getString().toUpperCase();
    }

    /**
     * Registers KEY_OVERDRIVE on the mod event bus during client key-mapping registration.
     */
    @Mod.EventBusSubscriber(modid = "esotera", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
    public static final class ModEvents {
        @SubscribeEvent
        public static void onRegisterKeyMappings(RegisterKeyMappingsEvent event) {
            event.register(KEY_OVERDRIVE);
        }
    }

    @Mod.EventBusSubscriber(modid = "esotera", value = Dist.CLIENT)
    public static final class ForgeEvents {
        @SubscribeEvent
        public static void onClientTick(TickEvent.ClientTickEvent event) {
            if (event.phase != TickEvent.Phase.END) return;
        }
    }
}
