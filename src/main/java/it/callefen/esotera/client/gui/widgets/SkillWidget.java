/*
 * Draws one star of a skill-tree screen, reacts to clicks on it, and offers a static tooltip
 * renderer that takes any SkillInfo. The constructor fixes textures, icon and glow colour from the
 * SkillInfo and snapshots the player's purchase state. tick() eases the hover scale and compares
 * fresh capability data with that snapshot to start the purchase or upgrade effects. render()
 * reads the capability every frame, eases magnet, dim and focus values, and draws glow puffs, star
 * layers, icon and level pips. Per-star values live in the screen's maps keyed by skill id, so
 * every widget with the same id shares them. Clicks only send C2SSkillButtonPacket requests
 * ("buy", "upgrade", "active"); the visible state changes once the capability reports it.
 */
package it.callefen.esotera.client.gui.widgets;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.mojang.math.Axis;

import it.callefen.esotera.capability.EsoteraCapability;
import it.callefen.esotera.client.gui.SkillScreen;
import it.callefen.esotera.client.gui.base.ICustomRenderWidget;
import it.callefen.esotera.client.gui.base.ITickWidget;
import it.callefen.esotera.client.gui.base.WidgetBase;
import it.callefen.esotera.client.handlers.ClientTickHandler;
import it.callefen.esotera.client.particles.ScreenGlowingParticle;
import it.callefen.esotera.leveling.data.ImageInfo;
import it.callefen.esotera.leveling.data.ImageType;
import it.callefen.esotera.leveling.data.SkillData;
import it.callefen.esotera.leveling.data.SkillInfo;
import it.callefen.esotera.leveling.data.SkillType;
import it.callefen.esotera.leveling.utils.SkillsUtils;
import it.callefen.esotera.networking.C2SSkillButtonPacket;
import it.callefen.esotera.registry.CapabilityRegistry;
import it.callefen.esotera.networking.Networking;
import it.callefen.ethecore.utils.RandomUtils;

import java.awt.Color;
import java.util.List;
import java.util.Optional;
import java.util.Random;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.gui.screens.controls.KeyBindsScreen;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.resources.language.I18n;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.util.Mth;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.registries.ForgeRegistries;

import org.jetbrains.annotations.NotNull;
import org.joml.Matrix4f;
import org.lwjgl.opengl.GL11;

@OnlyIn(Dist.CLIENT)
public class SkillWidget extends WidgetBase implements ICustomRenderWidget, ITickWidget {

    /**
     * Cached once for the class; every capability lookup below first checks MC.f_91074_ for null
     * and skips its work when it is.
     */
    private static final Minecraft MC = Minecraft.m_91087_();
    /**
     * Picked by index in the constructor through floorMod, so any index, including zero or
     * negative ones, lands inside the four entries.
     */
    private static final ResourceLocation[] STAR_TEXTURES = {
            new ResourceLocation("esotera", "textures/gui/widget/star1.png"),
            new ResourceLocation("esotera", "textures/gui/widget/star2.png"),
            new ResourceLocation("esotera", "textures/gui/widget/star3.png"),
            new ResourceLocation("esotera", "textures/gui/widget/star4.png")
    };
    /**
     * STAR_ENIGMA is used for blocked skills, STAR_GRAY for stars that are neither bought nor
     * buyable, and the two active textures for bought stars, alternating by index parity.
     */
    private static final ResourceLocation STAR_ENIGMA = new ResourceLocation("esotera", "textures/gui/widget/star_enigma.png");
    private static final ResourceLocation STAR_GRAY = new ResourceLocation("esotera", "textures/gui/widget/star_gray.png");
    private static final ResourceLocation STAR_ACTIVE_1 = new ResourceLocation("esotera", "textures/gui/widget/active_star.png");
    private static final ResourceLocation STAR_ACTIVE_2 = new ResourceLocation("esotera", "textures/gui/widget/active_star2.png");

    /**
     * Purple is the default and the colour of bought but unmaxed stars, gold marks maxed stars and
     * half of an upgrade burst, amber the other half, gray stars that cannot be bought.
     */
    private static final Color PARTICLE_PURPLE = new Color(0xDC96F7);
    private static final Color PARTICLE_GOLD = new Color(0xFFE77C);
    private static final Color PARTICLE_AMBER = new Color(0xF5AB47);
    private static final Color PARTICLE_GRAY = new Color(0xB7B7B7);

    /**
     * Its id is the key for every capability lookup, every screen map and every packet sent from
     * this widget.
     */
    public final SkillInfo info;
    private final SkillScreen screen;
    /**
     * Set at the start of each render from the screen's hovered widget, so tick() and the hover
     * test see the value of the last frame.
     */
    private boolean hovered = false;
    /**
     * Recomputed on every render from zoom and the stored hover scale; the initial 1.5 only holds
     * until the first frame.
     */
    private float size = 1.5f;
    /**
     * Hover scale factor, kept between 1.0 and 1.4 by tick() and written to screen.widgetSize
     * after each tick.
     */
    private float sizeOff = 1.0f;
    /**
     * Chooses the default and active star textures and sets both speed and offset of the star's
     * rotation.
     */
    private final int index;

    /**
     * Float position taken from the constructor's x and y; the star centre used for drawing,
     * particles and mouse distance is derived from these plus half of the width and height.
     */
    public float exactX;
    public float exactY;

    /**
     * Snapshot of the last seen purchase state and level; tick() compares fresh data with it so
     * each purchase or level rise starts its effect once.
     */
    private boolean wasPurchased = false;
    private int lastLevel = -1;
    /**
     * Set to 1 on an upgrade and lowered by 0.05 per tick, so the upgrade pulse and ring last 20
     * ticks.
     */
    private float upgradeProgress = 0f;

    /**
     * Entry progress of the tooltip from 0 to 1, advanced by wall-clock time in hovered();
     * lastHoverTime 0 means no hover frame has been timed yet.
     */
    private float hoverAnim = 0f;
    private long lastHoverTime = 0;

    private final ResourceLocation defaultStarTexture;
    private final ResourceLocation activeStarTexture;

    /**
     * Only one icon kind is used: an item stack when isItemIcon is true, otherwise a texture when
     * iconTexture is non-null, otherwise no icon.
     */
    private final ItemStack iconStack;
    private final ResourceLocation iconTexture;
    private final boolean isItemIcon;

    /**
     * Fixed RGBA for the glow puffs that, when hasSpecialGlow is true, replaces the colours chosen
     * from the purchase state.
     */
    private final boolean hasSpecialGlow;
    private final float specialR;
    private final float specialG;
    private final float specialB;
    private final float specialA;

    public SkillWidget(int pX, int pY, int pWidth, int pHeight, SkillInfo info, SkillScreen screen, int index) {
        super(pX, pY, pWidth, pHeight);
        this.info = info;
        this.screen = screen;
        this.index = index;
        this.exactX = pX;
        this.exactY = pY;

        // Index 1 gives star1, 4 gives star4, 5 wraps to star1, and 0 gives floorMod(-1, 4) = 3,
        // star4; even indices get STAR_ACTIVE_1, odd ones STAR_ACTIVE_2.
        this.defaultStarTexture = STAR_TEXTURES[Math.floorMod(index - 1, STAR_TEXTURES.length)];
        this.activeStarTexture = (index % 2 == 0) ? STAR_ACTIVE_1 : STAR_ACTIVE_2;

        ImageInfo img = info.getInfo();
        // With no image info or no image id the star has no icon; an image type other than ITEM or
        // TEXTURE also leaves iconTexture null.
        if (img != null && img.getId() != null) {
            ResourceLocation rl = new ResourceLocation(img.getId());
            if (img.getType() == ImageType.ITEM) {
                // An id missing from the item registry gives a null item, and the stack falls back
                // to ItemStack.f_41583_ while isItemIcon stays true.
                Item item = ForgeRegistries.ITEMS.getValue(rl);
                this.iconStack = item != null ? new ItemStack(item) : ItemStack.f_41583_;
                this.iconTexture = null;
                this.isItemIcon = true;
            } else {
                this.iconStack = ItemStack.f_41583_;
                this.iconTexture = (img.getType() == ImageType.TEXTURE) ? rl : null;
                this.isItemIcon = false;
            }
        } else {
            this.iconStack = ItemStack.f_41583_;
            this.iconTexture = null;
            this.isItemIcon = false;
        }

        // The checks run in order and match anywhere in the id, so the first hit wins: an id
        // containing both "enigma" and "source" gets the enigma colours.
        String id = info.getId();
        if (id.contains("enigma")) {
            this.hasSpecialGlow = true;
            this.specialR = 0.29f;
            this.specialG = 0.04f;
            this.specialB = 0.45f;
            this.specialA = 0.50f;
        } else if (id.contains("ether")) {
            this.hasSpecialGlow = true;
            this.specialR = 0.63f;
            this.specialG = 0.27f;
            this.specialB = 0.77f;
            this.specialA = 0.50f;
        } else if (id.contains("source")) {
            this.hasSpecialGlow = true;
            this.specialR = 0.96f;
            this.specialG = 0.67f;
            this.specialB = 0.28f;
            this.specialA = 0.48f;
        } else {
            this.hasSpecialGlow = false;
            this.specialR = 0.0f;
            this.specialG = 0.0f;
            this.specialB = 0.0f;
            this.specialA = 0.0f;
        }

        // Seeding the snapshot here keeps the first tick from treating a star that was already
        // bought as newly bought; without a player it stays false and -1.
        if (MC.f_91074_ != null) {
            EsoteraCapability cap = CapabilityRegistry.getCap(MC.f_91074_);
            SkillData data = cap != null ? cap.getSkill(id) : null;
            this.wasPurchased = data != null && data.isPurchased();
            this.lastLevel = data != null ? data.getLvl() : 0;
        }
    }

    /**
     * Translates key with args when I18n.m_118936_(key) is true, otherwise formats the fallback;
     * with no args the fallback is returned unformatted, so a literal % in it is never parsed.
     * With a missing key, tr(key, "Level %s of %s", 3, 5) gives "Level 3 of 5".
     */
    public static String tr(String key, String fallback, Object... args) {
        if (I18n.m_118936_(key)) {
            return Component.m_237110_(key, args).getString();
        }
        return args.length > 0 ? String.format(fallback, args) : fallback;
    }

    /**
     * Left empty; the star is drawn by the four-argument render method instead.
     */
    @Override
    public void m_88315_(@NotNull GuiGraphics pGuiGraphics, int pMouseX, int pMouseY, float pPartialTick) {}

    @Override
    public void tick() {
        float maxScale = 1.4f;
        float minScale = 1.0f;

        // A stored value other than 1 replaces the local scale, so a scale written to widgetSize
        // by other code is adopted; a stored 1 is ignored.
        if (screen.widgetSize.containsKey(info.getId()) && screen.widgetSize.get(info.getId()) != 1f)
            sizeOff = screen.widgetSize.get(info.getId());

        // Hovered, the scale moves a quarter of the remaining gap to 1.4 per tick (1.0, 1.1,
        // 1.175, ...); otherwise it falls a flat 0.05 per tick, reaching 1.0 from 1.4 in 8 ticks.
        if (hovered) {
            if (sizeOff < maxScale)
                sizeOff = Math.min(maxScale, sizeOff + (maxScale - sizeOff) * 0.25f);
        } else {
            if (sizeOff > minScale)
                sizeOff = Math.max(minScale, sizeOff - 0.05f);
            // Clearing these makes the tooltip replay its entry animation the next time the star
            // is hovered.
            hoverAnim = 0f;
            lastHoverTime = 0;
        }
        // render() reads this entry as offSize, so the scale eased here reaches the drawing.
        screen.widgetSize.put(info.getId(), sizeOff);

        if (upgradeProgress > 0f) {
            upgradeProgress = Math.max(0f, upgradeProgress - 0.05f);
        }

        if (MC.f_91074_ != null) {
            EsoteraCapability cap = CapabilityRegistry.getCap(MC.f_91074_);
            SkillData data = cap != null ? cap.getSkill(info.getId()) : null;
            boolean isCurrentlyPurchased = data != null && data.isPurchased();
            int currentLevel = data != null ? data.getLvl() : 0;

            // A skill that turns purchased starts the screen's ignition; a higher level on an
            // already bought skill with lastLevel above 0 starts the upgrade pulse, burst and
            // sound. If both change in one tick only the purchase branch runs.
            if (isCurrentlyPurchased && !wasPurchased) {
                screen.setAnimationProgress(0f);
                screen.setAnimationId(info.getId());
                screen.triggerConstellationIgnition(this);
            } else if (wasPurchased && lastLevel > 0 && currentLevel > lastLevel) {
                upgradeProgress = 1.0f;
                screen.setAnimationProgress(0f);
                screen.setAnimationId(info.getId());
                createUpgradeBurst();
                MC.m_91106_().m_120367_(SimpleSoundInstance.m_119755_(SoundEvents.f_12275_, 1.45F, 0.5f));
            }

            // Updating the snapshot after the checks makes each transition fire once.
            wasPurchased = isCurrentlyPurchased;
            lastLevel = currentLevel;
        }
    }

    /**
     * Spawns 30 particles at the star centre including its magnet offset, with the same -9 and -11
     * offsets as the ambient particles in render(). Each gets a random angle over a full turn and
     * a speed of 2 to 5, so velocity is (cos, sin) times speed; even i take gold and odd i amber,
     * 15 each. The fifth and sixth constructor arguments are drawn from 0.4 to 0.7 and 15 to 39.
     */
    private void createUpgradeBurst() {
        float centerX = exactX + this.f_93618_ / 2f + screen.widgetMagnetX.getOrDefault(info.getId(), 0f);
        float centerY = exactY + this.f_93619_ / 2f + screen.widgetMagnetY.getOrDefault(info.getId(), 0f);
        Random rand = RandomUtils.random();
        for (int i = 0; i < 30; i++) {
            float angle = rand.nextFloat() * 2f * (float) Math.PI;
            float speed = 2.0f + rand.nextFloat() * 3.0f;
            float velX = (float) Math.cos(angle) * speed;
            float velY = (float) Math.sin(angle) * speed;
            Color color = (i % 2 == 0) ? PARTICLE_GOLD : PARTICLE_AMBER;
            screen.getScreenParticleContainer().addParticle(new ScreenGlowingParticle(
                    centerX - 9f, centerY - 11f, velX, velY,
                    0.4f + rand.nextFloat() * 0.3f, 15 + rand.nextInt(25),
                    -0.08f, color
            ));
        }
    }

    @Override
    public void render(GuiGraphics guiGraphics, float ticks, int mX, int mY) {
        String id = info.getId();
        // Hover is decided by id equality with the screen's hovered widget, not by the mouse
        // position passed in.
        hovered = screen.getHoveredWidget() != null && screen.getHoveredWidget().getInfo().getId().equals(id);

        float offSize = screen.widgetSize.getOrDefault(id, 1f);
        // Hover adds its excess over 1 unscaled by zoom: zoom 1 and offSize 1.4 give 1.9, zoom 0.5
        // and offSize 1 give 0.75.
        size = (1.5f * screen.zoom) + offSize - 1f;

        // time counts 50 ms steps; colorr = 0.85 + 0.3·sin(0.15·time) swings between 0.55 and 1.15
        // with a period of about 42 steps, roughly 2.1 s.
        long time = System.currentTimeMillis() / 50;
        float colorr = (float) (0.85f + Math.sin(time * 2 * 0.075f) * 0.3f);

        EsoteraCapability cap = MC.f_91074_ != null ? CapabilityRegistry.getCap(MC.f_91074_) : null;
        SkillData skill = cap != null ? cap.getSkill(id) : null;
        boolean isPurchased = skill != null && skill.isPurchased();
        int currentLvl = skill != null ? skill.getLvl() : 0;
        // A skill with no data counts as active, so stars never bought still glow and emit
        // particles.
        boolean isSkillActive = skill == null || skill.isActive();
        boolean isConnectedSkillPurchased = cap != null && areParentsUnlocked(cap, info);
        // Buyable means not bought, all parents bought and at least getReqPoints() skill points.
        boolean canPurchase = cap != null && !isPurchased && isConnectedSkillPurchased && cap.getSkillPoints() >= info.getReqPoints();
        // getMaxLvl() must be above 0, so a skill with max level 0 never counts as maxed.
        boolean isMaxed = isPurchased && info.getMaxLvl() > 0 && currentLvl >= info.getMaxLvl();

        float currentMagnetX = screen.widgetMagnetX.getOrDefault(id, 0f);
        float currentMagnetY = screen.widgetMagnetY.getOrDefault(id, 0f);

        float currentDimFactor = screen.widgetDimFactors.getOrDefault(id, 1f);
        float currentFocusScale = screen.widgetFocusScales.getOrDefault(id, 1f);

        float widgetCenterX = exactX + this.m_5711_() / 2f;
        float widgetCenterY = exactY + this.m_93694_() / 2f;
        // Mouse distance is measured from the star centre without its magnet offset, so the pull
        // does not chase its own displacement.
        float mdx = mX - widgetCenterX;
        float mdy = mY - widgetCenterY;
        float mouseDistance = Mth.m_14116_(mdx * mdx + mdy * mdy);

        // Pull the star toward the cursor when it comes close; locked stars pull less
        float targetMagnetX = 0f;
        float targetMagnetY = 0f;
        float maxGrabDistance = 60f * screen.zoom;
        // Stars that are not bought and not buyable pull at most 2.5·zoom instead of 8·zoom.
        float maxPull = (!isPurchased && (!isConnectedSkillPurchased || !canPurchase)) ? 2.5f * screen.zoom : 8.0f * screen.zoom;
        // Distances of 0.1 or less are skipped, which keeps the division by mouseDistance away
        // from zero.
        if (mouseDistance < maxGrabDistance && mouseDistance > 0.1f) {
            // Smoothstep falloff: at zoom 1 and distance 30, force is 0.5, smoothstep gives 0.5,
            // and a buyable star is pulled 4 units toward the cursor, a locked one 1.25.
            float force = 1.0f - (mouseDistance / maxGrabDistance);
            force = force * force * (3 - 2 * force);
            targetMagnetX = (mdx / mouseDistance) * force * maxPull;
            targetMagnetY = (mdy / mouseDistance) * force * maxPull;
        }
        // Eases toward the target once per render call by currentLerpSpeed·1.5 of the gap, so
        // outside the grab radius the star drifts back to zero offset.
        currentMagnetX += (targetMagnetX - currentMagnetX) * screen.currentLerpSpeed * 1.5f;
        currentMagnetY += (targetMagnetY - currentMagnetY) * screen.currentLerpSpeed * 1.5f;

        boolean isDimmed = false;
        boolean isFocused = false;
        boolean isChildFocused = false;
        // With no hovered star everything stays undimmed; otherwise stars on the active path are
        // focused, active children half-focused and all others dimmed.
        if (screen.getHoveredWidget() != null) {
            if (screen.getActivePathSkillIds().contains(id)) isFocused = true;
            else if (screen.getActiveChildSkillIds().contains(id)) isChildFocused = true;
            else isDimmed = true;
        }
        // Dimmed stars aim at 0.15 brightness and no extra scale; children at 0.80 and 1.07; path
        // stars at 1.0 and 1.15.
        float targetDimFactor = isDimmed ? 0.15f : (isChildFocused ? 0.80f : 1.0f);
        float targetFocusScale = isFocused ? 1.15f : (isChildFocused ? 1.07f : 1.0f);
        currentDimFactor += (targetDimFactor - currentDimFactor) * screen.currentLerpSpeed;
        currentFocusScale += (targetFocusScale - currentFocusScale) * screen.currentLerpSpeed;
        // The eased values live in the screen maps keyed by id, so the next frame continues from
        // them.
        screen.widgetMagnetX.put(id, currentMagnetX);
        screen.widgetMagnetY.put(id, currentMagnetY);
        screen.widgetDimFactors.put(id, currentDimFactor);
        screen.widgetFocusScales.put(id, currentFocusScale);
        final float dimFactor = currentDimFactor;

        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();

        PoseStack poseStack = guiGraphics.m_280168_();

        ResourceLocation skillTemplate = defaultStarTexture;
        Color particleColor = PARTICLE_PURPLE;

        // Blocked wins over every state; blocked stars keep the purple particle colour.
        if (info.getBlocked()) {
            skillTemplate = STAR_ENIGMA;
        } else if (isPurchased) {
            skillTemplate = activeStarTexture;
            particleColor = isMaxed ? PARTICLE_GOLD : PARTICLE_PURPLE;
        } else if (!isConnectedSkillPurchased || !canPurchase) {
            skillTemplate = STAR_GRAY;
            particleColor = PARTICLE_GRAY;
        }

        // Ambient particles appear only on undimmed, unfocused-child stars whose skill is active;
        // the tick check runs per frame, so every frame drawn while tickCount is a multiple of 6
        // spawns one. The x jitter rand.nextInt(6) − rand.nextInt(6) spans −5 to 5, times size.
        if (targetDimFactor == 1.0f && isSkillActive && ClientTickHandler.tickCount % 6 == 0) {
            Random rand = RandomUtils.random();
            float px = exactX + f_93618_ / 2f + currentMagnetX - 9f + (rand.nextInt(6) - rand.nextInt(6)) * size;
            float py = exactY + f_93619_ / 2f + currentMagnetY - 11f;
            this.screen.getScreenParticleContainer().addParticle(new ScreenGlowingParticle(
                    px, py, 0f, -0.15f, 0.2f * size,
                    10 + rand.nextInt(60), 3f, particleColor
            ));
        }

        // This pose entry is closed after the two star layers, before the blocked-star early
        // return, so the stack stays balanced on both paths.
        poseStack.m_85836_();

        // Dimming shrinks the star to 0.85 + 0.15·dimFactor of size: at 0.15 that is 0.8725. Size
        // 1.5 on the active path gives 1.5·1.0·1.15 = 1.725, and a SPEC star 2.07.
        float finalScale = size * (0.85f + (0.15f * dimFactor)) * currentFocusScale;

        if (info.getType().equals(SkillType.SPEC)) finalScale *= 1.20f;
        if (info.getType().equals(SkillType.LEGENDARY)) finalScale *= 1.50f;

        // The screen's animation for this id takes precedence and adds up to 1.05 at progress 0.5;
        // otherwise the upgrade pulse adds up to 0.5.
        if (screen.animationProgress >= 0 && screen.animationId.equals(id)) {
            float pulse = (float) Math.sin(screen.animationProgress * Math.PI);
            finalScale += 1.05f * pulse;
        } else if (upgradeProgress > 0f) {
            float pulse = (float) Math.sin(upgradeProgress * Math.PI);
            finalScale += 0.50f * pulse;
        }
        poseStack.m_85841_(finalScale, finalScale, 1f);
        // The translation is divided by finalScale because it runs after the scale: a centre at
        // 100 with scale 2 is translated by 50, which lands at 100, and the star is then drawn
        // around 0,0 in scaled units.
        poseStack.m_252880_((exactX + f_93618_ / 2f + currentMagnetX) / finalScale, (exactY + f_93619_ / 2f + currentMagnetY) / finalScale, 0f);

        // Bought but inactive stars get no glow; all others do.
        if (!isPurchased || isSkillActive) {
            float r, g, b, a;
            // Colour priority is special glow, then maxed, then bought, then a faint gray; SPEC
            // and LEGENDARY raise alpha to at least 0.35 and 0.50.
            if (hasSpecialGlow) {
                r = specialR; g = specialG; b = specialB; a = specialA;
            } else if (isMaxed) {
                r = 0.96f; g = 0.67f; b = 0.28f; a = 0.38f;
            } else if (isPurchased) {
                r = 0.68f; g = 0.32f; b = 0.88f; a = 0.38f;
            } else {
                r = 0.30f; g = 0.30f; b = 0.30f; a = 0.20f;
            }
            if (info.getType().equals(SkillType.SPEC)) a = Math.max(a, 0.35f);
            if (info.getType().equals(SkillType.LEGENDARY)) a = Math.max(a, 0.50f);

            RenderSystem.enableBlend();
            RenderSystem.defaultBlendFunc();
            RenderSystem.disableCull();
            RenderSystem.setShader(GameRenderer::m_172811_);

            Tesselator tesselator = Tesselator.m_85913_();
            BufferBuilder buffer = tesselator.m_85915_();
            // The matrix is read after the scale and translation, so the puffs are placed in
            // star-local units and grow with the star.
            Matrix4f matrix = guiGraphics.m_280168_().m_85850_().m_252922_();
            int p;
            // Three puffs, each an eight-segment fan sent as TRIANGLES: centre vertex at the puff
            // alpha, both rim vertices at alpha 0, 24 vertices per puff, so each puff fades
            // outward. Each pass starts with m_166779_ and ends with m_85914_ before the next
            // starts.
            for (p = 0; p < 3; p++) {
                buffer.m_166779_(VertexFormat.Mode.TRIANGLES, DefaultVertexFormat.f_85815_);
                // Offsets stay within ±2 and radius within 11 to 17; with time in 50 ms steps the
                // offsets change every step.
                float pOffX = (float) Math.sin(time + p * 2) * 2f;
                float pOffY = (float) Math.cos(time * 0.5f + p) * 2f;
                float puffSize = 14f + (float) Math.sin(time * 0.3f + p) * 3f;
                // A slow ±0.05 wobble on alpha, scaled by dimFactor so dimmed stars nearly lose
                // their glow.
                float alpha = (a + (float) Math.sin(time / 100.0f + p) * 0.05f) * dimFactor;
                for (int i = 0; i < 8; i++) {
                    float angle1 = i * (float) Math.PI / 4f;
                    float angle2 = (i + 1) * (float) Math.PI / 4f;
                    buffer.m_252986_(matrix, pOffX, pOffY, 0f).m_85950_(r, g, b, alpha).m_5752_();
                    float x1 = pOffX + (float) Math.cos(angle1) * puffSize;
                    float y1 = pOffY + (float) Math.sin(angle1) * puffSize;
                    buffer.m_252986_(matrix, x1, y1, 0f).m_85950_(r, g, b, 0f).m_5752_();
                    float x2 = pOffX + (float) Math.cos(angle2) * puffSize;
                    float y2 = pOffY + (float) Math.sin(angle2) * puffSize;
                    buffer.m_252986_(matrix, x2, y2, 0f).m_85950_(r, g, b, 0f).m_5752_();
                }
                tesselator.m_85914_();
            }
            RenderSystem.enableCull();
        }

        if (screen.animationProgress >= 0 && screen.animationId.equals(id)) {
            // Same sine as the scale pulse; the shader colour is set back to white afterwards so
            // later draws are not tinted.
            float flashAlpha = (float) Math.sin(screen.animationProgress * Math.PI);
            if (flashAlpha > 0) {
                RenderSystem.enableBlend();
                RenderSystem.setShaderColor(1.0f, 0.91f, 0.49f, flashAlpha * dimFactor);
                guiGraphics.m_280163_(STAR_ACTIVE_1, -16, -16, 0f, 0f, 32, 32, 32, 32);
                RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
            }
        } else if (upgradeProgress > 0f) {
            float waveAlpha = (float) Math.sin(upgradeProgress * Math.PI);
            RenderSystem.enableBlend();
            // Blend factors SRC_ALPHA and ONE make the ring add light; the default blend is
            // restored after it.
            RenderSystem.blendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE);
            RenderSystem.setShaderColor(1.0f, 0.91f, 0.49f, waveAlpha * dimFactor);
            poseStack.m_85836_();
            // As upgradeProgress falls from 1 to 0 the ring grows from 1.0 to 1.8; at 0.5 it is
            // 1.4 with alpha sin(0.5π) = 1.
            float ringScale = 1.0f + (1.0f - upgradeProgress) * 0.8f;
            poseStack.m_85841_(ringScale, ringScale, 1f);
            guiGraphics.m_280163_(STAR_ACTIVE_1, -16, -16, 0f, 0f, 32, 32, 32, 32);
            poseStack.m_85849_();
            RenderSystem.defaultBlendFunc();
            RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
        }

        long currentTimeMillis = System.currentTimeMillis();
        // Swings ±30 degrees with frequency index·0.1 per 10 s: index 1 takes 100 s per cycle,
        // index 10 takes 10 s, index 0 never turns. Even indices are offset by a further −45
        // degrees.
        float rotation = (float) (Math.sin(2 * Math.PI * currentTimeMillis * (index * 0.1) / 10000) * 30.0);
        if (index % 2 == 0) rotation -= 45f;
        poseStack.m_252781_(Axis.f_252403_.m_252977_(rotation));

        // Bought but inactive stars are tinted dark, bought ones white, buyable ones pulse with
        // colorr, and the rest are a fixed gray; alpha also carries dimFactor.
        float baseR = 1.0f, baseG = 1.0f, baseB = 1.0f;
        if (isPurchased && !isSkillActive) { baseR = 0.42f; baseG = 0.40f; baseB = 0.50f; }
        else if (isPurchased) { baseR = 1.00f; baseG = 1.00f; baseB = 1.00f; }
        else if (canPurchase && isConnectedSkillPurchased) { baseR = colorr; baseG = colorr; baseB = colorr; }
        else { baseR = 0.65f; baseG = 0.65f; baseB = 0.70f; }

        RenderSystem.setShaderColor(baseR * dimFactor, baseG * dimFactor, baseB * dimFactor, 1f * dimFactor);
        guiGraphics.m_280163_(skillTemplate, -11, -11, 0f, 0f, 22, 22, 22, 22);

        // A second copy at 1.35 times the size, with half the colour and half the alpha, drawn in
        // its own pose entry so the scale does not leak.
        RenderSystem.setShaderColor(baseR * 0.5f * dimFactor, baseG * 0.5f * dimFactor, baseB * 0.5f * dimFactor, 0.5f * dimFactor);
        poseStack.m_85836_();
        poseStack.m_85841_(1.35f, 1.35f, 1f);
        guiGraphics.m_280163_(skillTemplate, -11, -11, 0f, 0f, 22, 22, 22, 22);
        poseStack.m_85849_();

        RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
        RenderSystem.disableBlend();
        poseStack.m_85849_();

        // Blocked stars end here with no icon and no level pips.
        if (info.getBlocked()) {
            return;
        }

        // Icon brightness is 0.48 for bought but inactive stars, 0.72 for stars that cannot be
        // bought, and 1 otherwise.
        float iconShade = (isPurchased && !isSkillActive) ? 0.48f : ((!isPurchased && (!isConnectedSkillPurchased || !canPurchase)) ? 0.72f : 1.0f);

        poseStack.m_85836_();
        // Icons use half of size; the -8 shift centres a 16-unit item on the star and the z of 150
        // sets it over the star.
        poseStack.m_85841_(size / 2, size / 2, 1f);
        poseStack.m_252880_((exactX + f_93618_ / 2f + currentMagnetX) / (size / 2), (exactY + f_93619_ / 2f + currentMagnetY) / (size / 2), 0f);
        poseStack.m_252880_(-8f, -8f, 150f);

        // Four copies shifted by one unit in each direction, tinted and half transparent, sit
        // behind the main item, which is drawn later at z 181.
        if (isItemIcon && !iconStack.m_41619_()) {
            RenderSystem.setShaderColor(0.8901961f * dimFactor * iconShade, 0.7882353f * dimFactor * iconShade, 0.98039216f * dimFactor * iconShade, 0.5f * dimFactor);
            guiGraphics.m_280480_(iconStack, 1, 0);
            guiGraphics.m_280480_(iconStack, -1, 0);
            guiGraphics.m_280480_(iconStack, 0, 1);
            guiGraphics.m_280480_(iconStack, 0, -1);
        }
        // Moving back by +8 returns to the centre for the texture icon drawn from -8 to 8, and
        // adds 150 more z, 300 in all.
        poseStack.m_252880_(8f, 8f, 150f);
        if (iconTexture != null) {
            RenderSystem.setShaderColor(dimFactor * iconShade, dimFactor * iconShade, dimFactor * iconShade, dimFactor);
            guiGraphics.m_280163_(iconTexture, -8, -8, 0f, 0f, 16, 16, 16, 16);
        }
        poseStack.m_85849_();

        // A separate pose entry is needed because the one above has already been closed.
        if (isItemIcon && !iconStack.m_41619_()) {
            poseStack.m_85836_();
            poseStack.m_85841_(size / 2, size / 2, 1f);
            poseStack.m_252880_((exactX + f_93618_ / 2f + currentMagnetX) / (size / 2), (exactY + f_93619_ / 2f + currentMagnetY) / (size / 2), 0f);
            poseStack.m_252880_(-8f, -8f, 181f);
            RenderSystem.setShaderColor(dimFactor * iconShade, dimFactor * iconShade, dimFactor * iconShade, dimFactor);
            guiGraphics.m_280480_(iconStack, 0, 0);
            poseStack.m_85849_();
        }

        // Pips show only for bought skills with max level above 1 and at zoom 0.45 or more, capped
        // at six even when the max level is higher.
        if (isPurchased && info.getMaxLvl() > 1 && screen.zoom >= 0.45f) {
            int maxPips = Math.min(info.getMaxLvl(), 6);
            int pipStep = 3;
            int p;
            // Each pip is 2 wide with a one-unit gap, so the row is 3n − 1 wide: max level 4 gives
            // 11, with pips at startX, +3, +6 and +9.
            int totalW = maxPips * 2 + (maxPips - 1) * (pipStep - 2);

            float cx = exactX + f_93618_ / 2f + currentMagnetX;
            // The row sits 11·size below the star centre, in screen units, with no star scaling
            // applied.
            float cy = exactY + f_93619_ / 2f + currentMagnetY + (11f * size);

            int startX = Math.round(cx - totalW / 2f);
            int py = Math.round(cy);

            poseStack.m_85836_();
            poseStack.m_252880_(0f, 0f, 200f);

            // Alpha goes into the top byte: dimFactor 1 gives 170, so the dark strip behind the
            // pips fades with dimming.
            int bgAlpha = (int)(170 * dimFactor);
            guiGraphics.m_280509_(startX - 2, py - 1, startX + totalW + 2, py + 3, (bgAlpha << 24) | 0x090412);

            for (p = 0; p < maxPips; p++) {
                int px = startX + (p * pipStep);
                // Pips below the current level are filled, so level 2 of 5 fills the first two.
                boolean filled = p < currentLvl;
                int pipColor = filled ? ((int)(245 * dimFactor) << 24) | 0xFFE77C : ((int)(190 * dimFactor) << 24) | 0x6D528A;
                guiGraphics.m_280509_(px, py, px + 2, py + 2, pipColor);
            }
            poseStack.m_85849_();
        }

        RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
    }

    @Override
    protected boolean m_93680_(double mouseX, double mouseY) {
        // The hover test ignores the mouse position and relies on the flag set by render(),
        // combined with f_93624_.
        return f_93624_ && hovered;
    }

    @Override
    public void m_5691_() {}

    /**
     * Blocked stars and missing players do nothing. Checks go through SkillsUtils rather than the
     * capability read in render().
     */
    public void handleLeftClick() {
        if (info.getBlocked() || MC.f_91074_ == null) return;

        boolean isPurchased = SkillsUtils.isSkillUnlockd(MC.f_91074_, info.getId());
        boolean isConnectedSkillPurchased = SkillsUtils.isParentSkillUnlockd(MC.f_91074_, info.getId());
        boolean canPurchase = SkillsUtils.mayPlayerPurchase(MC.f_91074_, info.getId());
        boolean mayPlayerUpgrade = SkillsUtils.mayPlayerUpgrade(MC.f_91074_, info.getId());

        // This is the branch the tooltip labels "[Shift + LMB] Upgrade"; on a bought skill a click
        // without the modifier does nothing.
        if (KeyBindsScreen.m_96638_()) {
            if (isPurchased && mayPlayerUpgrade && isConnectedSkillPurchased) {
                Optional<SkillData> skillOpt = SkillsUtils.getSkillById(MC.f_91074_, info.getId());
                if (skillOpt.isEmpty()) return;
                screen.setAnimationId(info.getId());
                // The pulse starts at once on the client; when the capability later shows the
                // higher level, tick() restarts it and adds the burst and sound.
                upgradeProgress = 1.0f;
                Networking.sendToServer(new C2SSkillButtonPacket(info.getId(), "upgrade"));
            }
        } else if (canPurchase && !isPurchased && isConnectedSkillPurchased) {
            screen.setAnimationId(info.getId());
            Networking.sendToServer(new C2SSkillButtonPacket(info.getId(), "buy"));
        }
    }

    @Override
    public boolean m_6375_(double pMouseX, double pMouseY, int type) {
        // Button 1, the one the tooltip labels "[RMB] Toggle", sends "active" for a hovered,
        // unlocked skill and consumes the click; anything else goes to the base class.
        if (type == 1 && MC.f_91074_ != null && hovered && SkillsUtils.isSkillUnlockd(MC.f_91074_, info.getId())) {
            Networking.sendToServer(new C2SSkillButtonPacket(info.getId(), "active"));
            return true;
        }
        return super.m_6375_(pMouseX, pMouseY, type);
    }

    /**
     * Every parent must have data and be purchased; the first missing or unbought parent returns
     * false, and an empty parent list returns true.
     */
    private static boolean areParentsUnlocked(EsoteraCapability cap, SkillInfo info) {
        for (String parentId : info.getParents()) {
            SkillData parent = cap.getSkill(parentId);
            if (parent == null || !parent.isPurchased())
                return false;
        }
        return true;
    }

    @Override
    public boolean isHover() { return this.hovered; }

    /**
     * The halo rectangle extends 3 units beyond the box and is drawn first so the background,
     * given bgTop and bgBottom, covers its middle. At progress 1 or more both borders close, the
     * inner one 2 units inside; below 1 the horizontal lines grow from the centre and the side
     * lines grow downward. With w 430, h 200 and progress 0.5, the top line spans cx ± 107 and the
     * sides run 100 down.
     */
    public static void drawEnergyFrame(GuiGraphics gfx, int x, int y, int w, int h, int bgTop, int bgBottom, int outer, int inner, int haloColor, float energyProgress) {
        gfx.m_280509_(x - 3, y - 3, x + w + 3, y + h + 3, haloColor);
        gfx.m_280024_(x, y, x + w, y + h, bgTop, bgBottom);

        if (energyProgress >= 1.0f) {
            gfx.m_280509_(x, y, x + w, y + 1, outer);
            gfx.m_280509_(x, y + h - 1, x + w, y + h, outer);
            gfx.m_280509_(x, y + 1, x + 1, y + h - 1, outer);
            gfx.m_280509_(x + w - 1, y + 1, x + w, y + h - 1, outer);

            gfx.m_280509_(x + 2, y + 2, x + w - 2, y + 3, inner);
            gfx.m_280509_(x + 2, y + h - 3, x + w - 2, y + h - 2, inner);
            gfx.m_280509_(x + 2, y + 2, x + 3, y + h - 2, inner);
            gfx.m_280509_(x + w - 3, y + 2, x + w - 2, y + h - 2, inner);
        } else {
            float t = Mth.m_14036_(energyProgress, 0f, 1f);
            int halfW = (int)((w / 2f) * t);
            int curH = (int)(h * t);
            int cx = x + w / 2;

            gfx.m_280509_(cx - halfW, y, cx + halfW, y + 1, outer);
            gfx.m_280509_(cx - halfW, y + h - 1, cx + halfW, y + h, outer);
            gfx.m_280509_(x, y, x + 1, y + curH, outer);
            gfx.m_280509_(x + w - 1, y, x + w, y + curH, outer);

            // The inner border trails by 2 horizontally and 4 vertically, held at 0 so a small
            // progress never gives negative spans.
            int innerHalfW = Math.max(0, halfW - 2);
            int innerH = Math.max(0, curH - 4);
            gfx.m_280509_(cx - innerHalfW, y + 2, cx + innerHalfW, y + 3, inner);
            gfx.m_280509_(cx - innerHalfW, y + h - 3, cx + innerHalfW, y + h - 2, inner);
            gfx.m_280509_(x + 2, y + 2, x + 3, y + 2 + innerH, inner);
            gfx.m_280509_(x + w - 3, y + 2, x + w - 2, y + 2 + innerH, inner);
        }
    }

    /**
     * A 3×3 core covering cx−1 to cx+1 with four one-unit arms. LEGENDARY has arms 2 long and core
     * corners overdrawn with an aura whose alpha pulses from 90 to 150; SPEC is static; other
     * stars pulse the core alpha from 180 to 255. With cx at drawX+3 and drawX+boxWidth−4 the
     * cores sit two units from each edge on both sides.
     */
    private static void drawCornerEnergy(GuiGraphics gfx, int cx, int cy, float pulse, SkillType type) {
        if (type == SkillType.LEGENDARY) {
            int coreColor = 0xFFFFFFDF;
            int wingColor = 0xFFFFE77C;
            int auraColor = ((int)(90 + 60 * pulse) << 24) | 0x00F5AB47;
            gfx.m_280509_(cx - 1, cy - 1, cx + 2, cy + 2, coreColor);
            gfx.m_280509_(cx - 3, cy, cx - 1, cy + 1, wingColor);
            gfx.m_280509_(cx + 2, cy, cx + 4, cy + 1, wingColor);
            gfx.m_280509_(cx, cy - 3, cx + 1, cy - 1, wingColor);
            gfx.m_280509_(cx, cy + 2, cx + 1, cy + 4, wingColor);
            gfx.m_280509_(cx - 1, cy - 1, cx, cy, auraColor);
            gfx.m_280509_(cx + 1, cy - 1, cx + 2, cy, auraColor);
            gfx.m_280509_(cx - 1, cy + 1, cx, cy + 2, auraColor);
            gfx.m_280509_(cx + 1, cy + 1, cx + 2, cy + 2, auraColor);
        } else if (type == SkillType.SPEC) {
            int coreColor = 0xFFFDF0FF;
            int wingColor = 0xFFD89BFF;
            gfx.m_280509_(cx - 1, cy - 1, cx + 2, cy + 2, coreColor);
            gfx.m_280509_(cx - 2, cy, cx - 1, cy + 1, wingColor);
            gfx.m_280509_(cx + 2, cy, cx + 3, cy + 1, wingColor);
            gfx.m_280509_(cx, cy - 2, cx + 1, cy - 1, wingColor);
            gfx.m_280509_(cx, cy + 2, cx + 1, cy + 3, wingColor);
        } else {
            int coreAlpha = (int)(180 + 75 * pulse);
            int cCore = (coreAlpha << 24) | 0x00FFFFDF;
            int cWing = 0x8CB25F29;
            gfx.m_280509_(cx - 1, cy - 1, cx + 2, cy + 2, cCore);
            gfx.m_280509_(cx - 2, cy, cx - 1, cy + 1, cWing);
            gfx.m_280509_(cx + 2, cy, cx + 3, cy + 1, cWing);
            gfx.m_280509_(cx, cy - 2, cx + 1, cy - 1, cWing);
            gfx.m_280509_(cx, cy + 2, cx + 1, cy + 3, cWing);
        }
    }

    private static void drawAstralDivider(GuiGraphics gfx, int x, int y, int w, long time, SkillType type) {
        int midX = x + w / 2;
        // shimmer runs from 0 to 1 with a period of about 1.63 s.
        float shimmer = (float) Math.sin(time / 260.0) * 0.5f + 0.5f;

        int edgeColor = type == SkillType.LEGENDARY ? 0x00F5AB47 : (type == SkillType.SPEC ? 0x009E5CF5 : 0x00785396);
        int centerLineColor = type == SkillType.LEGENDARY ? 0xBBFFE77C : (type == SkillType.SPEC ? 0xBBDDB7FB : 0x99FFE77C);

        // Two mirrored halves; the edge colours carry a zero top byte, so the line fades toward
        // both ends.
        gfx.m_280024_(x, y, midX, y + 1, edgeColor, centerLineColor);
        gfx.m_280024_(midX, y, x + w, y + 1, centerLineColor, edgeColor);

        // Every 2000 ms the 28-unit highlight sweeps from x−20 to x+w+20, clipped to the line:
        // with w 390 and time%2000 of 1000, sweepX is x+195 and the highlight covers x+195 to
        // x+223.
        float sweepPhase = (time % 2000) / 2000f;
        int sweepX = x + (int)(sweepPhase * (w + 40)) - 20;
        int sweepWidth = 28;
        int sweepStart = Math.max(x, sweepX);
        int sweepEnd = Math.min(x + w, sweepX + sweepWidth);

        if (sweepStart < sweepEnd) {
            int sweepGlow = type == SkillType.LEGENDARY ? 0x88FFFFDF : 0x66FFFFDF;
            gfx.m_280024_(sweepStart, y, (sweepStart + sweepEnd) / 2, y + 1, 0x00FFFFFF, sweepGlow);
            gfx.m_280024_((sweepStart + sweepEnd) / 2, y, sweepEnd, y + 1, sweepGlow, 0x00FFFFFF);
        }

        // The centre sparkle's alpha pulses from 180 to 255; its arms use half of that.
        int starAlpha = (int)(180 + 75 * shimmer);
        int starCore = (starAlpha << 24) | 0x00FFFFFF;
        int starWing = ((starAlpha / 2) << 24) | 0x00FFE77C;
        gfx.m_280509_(midX - 1, y - 1, midX + 2, y + 2, starCore);
        gfx.m_280509_(midX, y - 2, midX + 1, y - 1, starWing);
        gfx.m_280509_(midX, y + 2, midX + 1, y + 3, starWing);
        gfx.m_280509_(midX - 2, y, midX - 1, y + 1, starWing);
        gfx.m_280509_(midX + 2, y, midX + 3, y + 1, starWing);
    }

    private static void drawLevelBar(GuiGraphics gfx, int x, int y, int w, int currentLvl, int maxLvl, float pulse, SkillType type, float upgradeProg) {
        gfx.m_280509_(x, y, x + w, y + 4, 0xFF120A1E);
        gfx.m_280509_(x, y, x + w, y + 1, 0x44FFE77C);

        // The float cast keeps 2 of 5 from becoming 0 by integer division: width 390 fills 156.
        // This helper is only reached when the max level is above 0.
        float progress = Mth.m_14036_((float) currentLvl / maxLvl, 0f, 1f);
        int fillW = (int)(w * progress);
        if (fillW > 0) {
            int barGradA = type == SkillType.SPEC ? 0xFFE0BBFF : 0xFFFFE77C;
            int barGradB = type == SkillType.SPEC ? 0xFF8E3BD9 : 0xFFB25F29;
            gfx.m_280024_(x, y, x + fillW, y + 4, barGradA, barGradB);

            int highlightColor = ((int)(200 + 55 * pulse) << 24) | 0x00FFFFDF;
            gfx.m_280509_(x, y, x + fillW, y + 1, highlightColor);

            // During an upgrade an overlay over the filled part fades from 210 alpha to 0 with
            // upgradeProg.
            if (upgradeProg > 0f) {
                int flashAlpha = (int)(upgradeProg * 210);
                gfx.m_280509_(x, y, x + fillW, y + 4, (flashAlpha << 24) | 0x00FFFFDF);
            }
        }
    }

    /**
     * Frames a text area of bw by bh: LEGENDARY gets an outer band, dark fill, pulsing border and
     * two top corner marks; SPEC the same without marks; others a static border. Text sits one
     * unit below by.
     */
    private static void drawTypeBadge(GuiGraphics gfx, int bx, int by, int bw, int bh, String text, int textColor, SkillType type, float pulse) {
        if (type == SkillType.LEGENDARY) {
            gfx.m_280509_(bx - 3, by - 2, bx + bw + 3, by + bh + 2, 0x44F5AB47);
            gfx.m_280509_(bx - 2, by - 1, bx + bw + 2, by + bh + 1, 0xEE1E0E2C);
            int borderGlow = ((int)(180 + 75 * pulse) << 24) | 0x00FFE77C;
            gfx.m_280509_(bx - 2, by - 1, bx + bw + 2, by, borderGlow);
            gfx.m_280509_(bx - 2, by + bh, bx + bw + 2, by + bh + 1, borderGlow);
            gfx.m_280509_(bx - 2, by - 1, bx - 1, by + bh + 1, borderGlow);
            gfx.m_280509_(bx + bw + 1, by - 1, bx + bw + 2, by + bh + 1, borderGlow);
            gfx.m_280509_(bx - 3, by - 2, bx - 1, by, 0xFFFFFFDF);
            gfx.m_280509_(bx + bw + 1, by - 2, bx + bw + 3, by, 0xFFFFFFDF);
        } else if (type == SkillType.SPEC) {
            gfx.m_280509_(bx - 3, by - 2, bx + bw + 3, by + bh + 2, 0x339E5CF5);
            gfx.m_280509_(bx - 2, by - 1, bx + bw + 2, by + bh + 1, 0xEE16082A);
            int borderGlow = ((int)(160 + 60 * pulse) << 24) | 0x00BD7EFF;
            gfx.m_280509_(bx - 2, by - 1, bx + bw + 2, by, borderGlow);
            gfx.m_280509_(bx - 2, by + bh, bx + bw + 2, by + bh + 1, borderGlow);
            gfx.m_280509_(bx - 2, by - 1, bx - 1, by + bh + 1, borderGlow);
            gfx.m_280509_(bx + bw + 1, by - 1, bx + bw + 2, by + bh + 1, borderGlow);
        } else {
            gfx.m_280509_(bx - 2, by - 1, bx + bw + 2, by + bh + 1, 0x9910071C);
            gfx.m_280509_(bx - 2, by - 1, bx + bw + 2, by, 0x558B729E);
            gfx.m_280509_(bx - 2, by + bh, bx + bw + 2, by + bh + 1, 0x558B729E);
            gfx.m_280509_(bx - 2, by - 1, bx - 1, by + bh + 1, 0x558B729E);
            gfx.m_280509_(bx + bw + 1, by - 1, bx + bw + 2, by + bh + 1, 0x558B729E);
        }
        gfx.m_280056_(MC.f_91062_, text, bx, by + 1, textColor, false);
    }

    private static String formatNumericValue(float val) {
        // Whole values print without decimals and others with one: 3.0 gives "3", 2.5 gives "2.5".
        return val == (long) val ? String.format("%d", (long) val) : String.format("%.1f", val);
    }

    /**
     * Placeholder forms are checked from most to least specific, since "+%s%" also contains "%s%"
     * and "%s"; testing "%s" first would leave a stray "%". Only the first form found is replaced,
     * in all its occurrences. "Grants +%s% speed" with 5 and 7.5 as an upgrade becomes "Grants §8[
     * §6+5% §7➔ §e+7.5% §8]§r speed"; otherwise only "§6+5%§r".
     */
    private static String formatStatProgression(String desc, float v1, float v2, boolean isUpgrade) {
        String s1 = formatNumericValue(v1);
        String s2 = formatNumericValue(v2);

        if (desc.contains("+%s%")) {
            String replacement = isUpgrade ? "§8[ §6+" + s1 + "% §7➔ §e+" + s2 + "% §8]§r" : "§6+" + s1 + "%§r";
            return desc.replace("+%s%", replacement);
        } else if (desc.contains("1%s%")) {
            String replacement = isUpgrade ? "§8[ §6" + s1 + "% §7➔ §e" + s2 + "% §8]§r" : "§6" + s1 + "%§r";
            return desc.replace("1%s%", replacement);
        } else if (desc.contains("%s%")) {
            String replacement = isUpgrade ? "§8[ §6" + s1 + "% §7➔ §e" + s2 + "% §8]§r" : "§6" + s1 + "%§r";
            return desc.replace("%s%", replacement);
        } else if (desc.contains("%sx")) {
            String replacement = isUpgrade ? "§8[ §6" + s1 + "x §7➔ §e" + s2 + "x §8]§r" : "§6" + s1 + "x§r";
            return desc.replace("%sx", replacement);
        } else if (desc.contains("%s")) {
            String replacement = isUpgrade ? "§8[ §6" + s1 + " §7➔ §e" + s2 + " §8]§r" : "§6" + s1 + "§r";
            return desc.replace("%s", replacement);
        }

        return desc;
    }

    @Override
    public void hovered(GuiGraphics guiGraphics, int mX, int mY, float partTicks) {
        long time = System.currentTimeMillis();
        if (lastHoverTime == 0) lastHoverTime = time;
        // Steps are capped at 0.06 s, so a long gap between frames advances at most 0.27; at
        // steady frames the tooltip fills in about 0.22 s, and the first frame adds nothing.
        float dt = Math.min(0.06f, (time - lastHoverTime) / 1000.0f);
        lastHoverTime = time;
        hoverAnim = Math.min(1.0f, hoverAnim + dt * 4.5f);
        renderSkillTooltip(guiGraphics, this.info, mX, mY, hoverAnim, upgradeProgress);
    }

    /**
     * Static, so any caller can show a tooltip for any SkillInfo, passing its own hover and
     * upgrade progress; nothing is drawn without a player.
     */
    public static void renderSkillTooltip(GuiGraphics guiGraphics, SkillInfo info, int mX, int mY, float hoverAnim, float upgradeProgress) {
        if (MC.f_91074_ == null) return;

        long time = System.currentTimeMillis();
        // pulse runs from 0 to 1 with a period of about 2.39 s and drives every glow in the
        // tooltip.
        float pulse = (float) Math.sin(time / 380.0) * 0.5f + 0.5f;

        Optional<SkillData> skillOpt = SkillsUtils.getSkillById(MC.f_91074_, info.getId());
        SkillData skill = skillOpt.orElse(null);
        boolean isPurchased = skill != null && skill.isPurchased();
        int skillLvl = skill != null ? skill.getLvl() : 0;

        boolean canPurchase = SkillsUtils.mayPlayerPurchase(MC.f_91074_, info.getId());
        boolean isParentUnlocked = SkillsUtils.isParentSkillUnlockd(MC.f_91074_, info.getId());
        boolean mayUpgrade = SkillsUtils.mayPlayerUpgrade(MC.f_91074_, info.getId());
        boolean isShift = KeyBindsScreen.m_96638_();

        SkillType skillType = info.getType();

        // Layout is in doubled units because the pose is halved before drawing, so the 430-wide
        // box shows as 215; window sizes and the mouse position are doubled to match.
        int boxWidth = 430;
        int innerPadX = 20;
        int textWrapWidth = boxWidth - innerPadX * 2;

        // First character upper-cased, the rest lower-cased with underscores as spaces:
        // "fire_ward" becomes "Fire ward".
        String titleRaw = info.getId().substring(0, 1).toUpperCase() + info.getId().substring(1).toLowerCase().replace("_", " ");

        // Colons in the id become dots; the title key adds ".name", the description key does not.
        String localizedTitleKey = "esotera.skill." + info.getId().replace(":", ".") + ".name";
        String resolvedTitle = I18n.m_118936_(localizedTitleKey) ? Component.m_237115_(localizedTitleKey).getString() : titleRaw;

        String typeBadge;
        int badgeTextColor;
        if (skillType == SkillType.LEGENDARY) {
            typeBadge = tr("esotera.skill.badge.legendary", "★ LEGENDARY SKILL ★");
            badgeTextColor = 0xFFFFFFDF;
        } else if (skillType == SkillType.SPEC) {
            typeBadge = tr("esotera.skill.badge.spec", "✦ SPECIALIZATION ✦");
            badgeTextColor = 0xFFF1D8FF;
        } else {
            typeBadge = tr("esotera.skill.badge.normal", "◆ SKILL ◆");
            badgeTextColor = 0xFFBBA7CD;
        }

        String desc;
        if (!info.getBlocked()) {
            String localizedDescKey = "esotera.skill." + info.getId().replace(":", ".");
            if (I18n.m_118936_(localizedDescKey)) {
                desc = Component.m_237115_(localizedDescKey).getString();
            } else {
                // Without a translation the SkillInfo description lines are joined with spaces; if
                // there are none, the untranslated key's component text is used.
                desc = (info.getDescription() != null && !info.getDescription().isEmpty()) ? String.join(" ", info.getDescription()) : Component.m_237115_(localizedDescKey).getString();
            }
            // An unbought skill compares levels 1 and 2; level n compares n and n+1, and the
            // second value is shown only with the modifier held and an upgrade allowed.
            float v1 = info.getValueForLevel(skillLvl <= 0 ? 1 : skillLvl);
            float v2 = info.getValueForLevel(skillLvl <= 0 ? 2 : skillLvl + 1);
            desc = formatStatProgression(desc, v1, v2, isShift && mayUpgrade);
        } else {
            desc = tr("esotera.skill.sealed", "Ancient knowledge sealed by the sands of time.");
        }

        List<FormattedCharSequence> descLines = MC.f_91062_.m_92923_(Component.m_237113_(desc), textWrapWidth);

        boolean hasLevelBlock = !info.getBlocked() && info.getMaxLvl() > 0 && isPurchased;
        boolean hasUpgradeRow = !info.getBlocked() && isPurchased && info.getMaxLvl() > 0 && skillLvl < info.getMaxLvl();

        // Must match the currY steps below: 14 top, 15 title, 9 divider, 12 per line plus 4, 32
        // for the level block (9 + 13 + 10), 9 divider, then 20 for blocked or 32 plus 12 for an
        // upgrade row. Three lines at level 2 of 5 give 163.
        int totalHeight = 14 + 15 + 9 + (descLines.size() * 12) + 4;
        if (hasLevelBlock) totalHeight += 32;
        totalHeight += 9;

        if (info.getBlocked()) {
            totalHeight += 20;
        } else {
            if (hasUpgradeRow) totalHeight += 12;
            totalHeight += 32;
        }

        int screenW = MC.m_91268_().m_85445_() * 2;
        int screenH = MC.m_91268_().m_85446_() * 2;

        // Placed 24 doubled units right of the cursor, flipped left when it would cross the right
        // margin, then held 16 from every edge; when taller than the screen the top clamp wins.
        int drawX = mX * 2 + 24;
        int drawY = mY * 2 - 18;
        if (drawX + boxWidth > screenW - 16) drawX = mX * 2 - boxWidth - 24;
        if (drawX < 16) drawX = 16;
        if (drawY + totalHeight > screenH - 16) drawY = screenH - totalHeight - 16;
        if (drawY < 16) drawY = 16;

        float enterProgress = hoverAnim;
        // Cubic ease-out from 0.88 to 1.0: hoverAnim 0.5 gives 0.985; alpha reaches full at two
        // thirds of the entry.
        float easeScale = 0.88f + 0.12f * (float) (1.0 - Math.pow(1.0 - enterProgress, 3));
        float alphaMult = Math.min(1.0f, enterProgress * 1.5f);

        int bgTop, bgBottom;
        int outerColor, innerColor;
        int haloColor;

        if (skillType == SkillType.LEGENDARY) {
            bgTop = 0xF6190D2A;
            bgBottom = 0xFA2B1238;
            // Outer and inner border alphas pulse in opposite phase and are scaled by the entry
            // alpha; the halo pulses but is not scaled.
            int outerAlpha = (int)((170 + 75 * pulse) * alphaMult);
            outerColor = (outerAlpha << 24) | 0x00F5AB47;
            int innerAlpha = (int)((175 + 65 * (1f - pulse)) * alphaMult);
            innerColor = (innerAlpha << 24) | 0x00FFE77C;
            haloColor = ((int)(40 + 25 * pulse) << 24) | 0x00B25F29;
        } else if (skillType == SkillType.SPEC) {
            bgTop = 0xF50F071F;
            bgBottom = 0xF81B0933;
            int outerAlpha = (int)((160 + 80 * pulse) * alphaMult);
            outerColor = (outerAlpha << 24) | 0x009E5CF5;
            int innerAlpha = (int)((165 + 70 * (1f - pulse)) * alphaMult);
            innerColor = (innerAlpha << 24) | 0x00DEC2FA;
            haloColor = ((int)(32 + 20 * pulse) << 24) | 0x009E5CF5;
        } else {
            bgTop = 0xF50C0617;
            bgBottom = 0xF7160B29;
            int outerAlpha = (int)((140 + 75 * pulse) * alphaMult);
            outerColor = (outerAlpha << 24) | 0x00765097;
            int innerAlpha = (int)((155 + 65 * (1f - pulse)) * alphaMult);
            innerColor = (innerAlpha << 24) | 0x00B25F29;
            haloColor = ((int)(20 + 15 * pulse) << 24) | 0x00765097;
        }

        PoseStack pose = guiGraphics.m_280168_();
        // After halving, z is lifted by 3500, then the box is scaled by easeScale around its own
        // centre; the matching pop is the last step and no return lies between.
        pose.m_85836_();
        pose.m_85841_(0.5f, 0.5f, 1.0f);
        pose.m_252880_(0, 0, 3500);

        float pivotX = drawX + boxWidth / 2.0f;
        float pivotY = drawY + totalHeight / 2.0f;
        pose.m_252880_(pivotX, pivotY, 0);
        pose.m_85841_(easeScale, easeScale, 1f);
        pose.m_252880_(-pivotX, -pivotY, 0);

        drawEnergyFrame(guiGraphics, drawX, drawY, boxWidth, totalHeight, bgTop, bgBottom, outerColor, innerColor, haloColor, enterProgress);

        // A flare across the middle fades linearly until hoverAnim reaches 0.65, starting near 114
        // alpha.
        if (enterProgress < 0.65f) {
            float flareAlpha = (1.0f - enterProgress / 0.65f) * 0.45f;
            int flareCol = (int)(flareAlpha * 255) << 24 | 0x00FFFFDF;
            int midY = drawY + totalHeight / 2;
            guiGraphics.m_280024_(drawX, midY - 1, drawX + boxWidth, midY + 2, 0x00FFFFFF, flareCol);
        }

        drawCornerEnergy(guiGraphics, drawX + 3, drawY + 3, pulse, skillType);
        drawCornerEnergy(guiGraphics, drawX + boxWidth - 4, drawY + 3, pulse, skillType);
        drawCornerEnergy(guiGraphics, drawX + 3, drawY + totalHeight - 4, pulse, skillType);
        drawCornerEnergy(guiGraphics, drawX + boxWidth - 4, drawY + totalHeight - 4, pulse, skillType);

        int currY = drawY + 14;
        int titleColor = skillType == SkillType.LEGENDARY ? 0xFFFFFFDF : (skillType == SkillType.SPEC ? 0xFFF3DDFF : 0xFFFFE77C);
        guiGraphics.m_280056_(MC.f_91062_, resolvedTitle, drawX + innerPadX, currY, titleColor, false);

        // The badge is measured with m_92895_ and right-aligned to the inner padding.
        int badgeW = MC.f_91062_.m_92895_(typeBadge);
        int badgeX = drawX + boxWidth - innerPadX - badgeW;
        drawTypeBadge(guiGraphics, badgeX, currY - 1, badgeW, 9, typeBadge, badgeTextColor, skillType, pulse);

        currY += 15;
        drawAstralDivider(guiGraphics, drawX + innerPadX, currY, textWrapWidth, time, skillType);
        currY += 9;

        for (FormattedCharSequence line : descLines) {
            guiGraphics.m_280649_(MC.f_91062_, line, drawX + innerPadX, currY, 0xFFDDD0ED, false);
            currY += 12;
        }
        currY += 4;

        if (hasLevelBlock) {
            drawAstralDivider(guiGraphics, drawX + innerPadX, currY, textWrapWidth, time, skillType);
            currY += 9;

            String lvlText = skillLvl >= info.getMaxLvl() ? tr("esotera.skill.max_level", "Max Level") : tr("esotera.skill.level_of", "Level %s of %s", skillLvl, info.getMaxLvl());
            int lvlColor = skillType == SkillType.LEGENDARY ? 0xFFFFFFDF : 0xFFFFE77C;
            guiGraphics.m_280056_(MC.f_91062_, lvlText, drawX + innerPadX, currY, lvlColor, false);
            currY += 13;

            drawLevelBar(guiGraphics, drawX + innerPadX, currY, textWrapWidth, skillLvl, info.getMaxLvl(), pulse, skillType, upgradeProgress);
            currY += 10;
        }

        drawAstralDivider(guiGraphics, drawX + innerPadX, currY, textWrapWidth, time, skillType);
        currY += 9;

        // Whether the pin label reads pinned depends on SkillScreen.PINNED_SKILLS containing the
        // id.
        boolean isPinned = SkillScreen.PINNED_SKILLS.contains(info.getId());
        String pinStr = isPinned ? tr("esotera.skill.pinned", "★ Pinned") : tr("esotera.skill.pin", "[B] Pin");

        // Three footers: blocked; not bought, with cost, right-aligned status and a pin row;
        // bought, with learned and active states, an optional upgrade row and a toggle and pin
        // row.
        if (info.getBlocked()) {
            guiGraphics.m_280056_(MC.f_91062_, tr("esotera.skill.unavailable", "Unavailable in current version"), drawX + innerPadX, currY, 0xFFB37B8B, false);
        } else if (!isPurchased) {
            String costStr = tr("esotera.skill.req_points", "Required Points: %s", info.getReqPoints());
            guiGraphics.m_280056_(MC.f_91062_, costStr, drawX + innerPadX, currY, 0xFFFFE77C, false);

            String statusStr;
            int statusColor;
            // A locked parent is reported before missing points.
            if (!isParentUnlocked) {
                statusStr = tr("esotera.skill.locked", "Locked by Constellation");
                statusColor = 0xFF89709E;
            } else if (canPurchase) {
                statusStr = tr("esotera.skill.learn", "[LMB] Learn");
                statusColor = 0xFFFFFFDF;
            } else {
                statusStr = tr("esotera.skill.no_points", "Insufficient Points");
                statusColor = 0xFFB57082;
            }
            int stW = MC.f_91062_.m_92895_(statusStr);
            guiGraphics.m_280056_(MC.f_91062_, statusStr, drawX + boxWidth - innerPadX - stW, currY, statusColor, false);
            currY += 12;

            int pinW = MC.f_91062_.m_92895_(pinStr);
            guiGraphics.m_280056_(MC.f_91062_, pinStr, drawX + boxWidth - innerPadX - pinW, currY, isPinned ? 0xFFFFE77C : 0xFF89709E, false);
        } else {
            String learnedStr = tr("esotera.skill.learned", "✔ Learned");
            int learnedColor = 0xFFFFFFDF;
            guiGraphics.m_280056_(MC.f_91062_, learnedStr, drawX + innerPadX, currY, learnedColor, false);

            // skill is non-null here, since isPurchased requires it.
            String activeText = skill.isActive() ? tr("esotera.skill.active", "● Active") : tr("esotera.skill.inactive", "○ Inactive");
            int activeColor = skill.isActive() ? ((int)(205 + 50 * pulse) << 24) | 0x00FFE77C : 0xFF7B668D;
            int actW = MC.f_91062_.m_92895_(activeText);
            guiGraphics.m_280056_(MC.f_91062_, activeText, drawX + boxWidth - innerPadX - actW, currY, activeColor, false);

            if (hasUpgradeRow) {
                currY += 12;
                // The cost shown is getReqUpPoints(); the line is dimmed when an upgrade is not
                // allowed.
                String upStr = tr("esotera.skill.upgrade", "[Shift + LMB] Upgrade (%s skill pt.)", info.getReqUpPoints());
                int upColor = mayUpgrade ? 0xFFFFE77C : 0xFF856E97;
                guiGraphics.m_280056_(MC.f_91062_, upStr, drawX + innerPadX, currY, upColor, false);
            }
            currY += 12;
            String toggleStr = tr("esotera.skill.toggle", "[RMB] Toggle");
            guiGraphics.m_280056_(MC.f_91062_, toggleStr, drawX + innerPadX, currY, 0xFF89709E, false);

            int pinW = MC.f_91062_.m_92895_(pinStr);
            guiGraphics.m_280056_(MC.f_91062_, pinStr, drawX + boxWidth - innerPadX - pinW, currY, isPinned ? 0xFFFFE77C : 0xFF89709E, false);
        }

        pose.m_85849_();
    }

    @Override
    protected void m_168797_(@NotNull NarrationElementOutput p_259858_) {}

    public SkillInfo getInfo() { return info; }
    public SkillScreen getScreen() { return screen; }
    /**
     * Returns the same render-set flag as isHover().
     */
    public boolean m_274382_() { return hovered; }
    public float getSize() { return size; }
    public float getSizeOff() { return sizeOff; }
    public int getIndex() { return index; }
    public float getExactX() { return exactX; }
    public float getExactY() { return exactY; }
    public boolean isWasPurchased() { return wasPurchased; }
    public int getLastLevel() { return lastLevel; }
    public float getUpgradeProgress() { return upgradeProgress; }
    public float getHoverAnim() { return hoverAnim; }
    public long getLastHoverTime() { return lastHoverTime; }
    public ResourceLocation getDefaultStarTexture() { return defaultStarTexture; }
    public ResourceLocation getActiveStarTexture() { return activeStarTexture; }
    public ItemStack getIconStack() { return iconStack; }
    public ResourceLocation getIconTexture() { return iconTexture; }
    public boolean isItemIcon() { return isItemIcon; }
    public boolean isHasSpecialGlow() { return hasSpecialGlow; }
    public float getSpecialR() { return specialR; }
    public float getSpecialG() { return specialG; }
    public float getSpecialB() { return specialB; }
    public float getSpecialA() { return specialA; }
}
