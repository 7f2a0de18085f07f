package it.callefen.esotera.client.particles;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import it.callefen.esotera.client.particles.data.AbstractParticle;

import java.awt.Color;
import java.util.Random;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

public class ScreenGlowingParticle extends AbstractParticle {
    private float quadSize;
    private float roll;
    private float oRoll;
    private float rotationSpeed;

    public float lineProgress;

    /**
     * Each field draws from its own new Random instance. The initial sway speed is between 0.1 and
     * 0.3.
     */
    private float xOffset = (new Random().nextFloat() - 0.5f) * 2.0f; // Range: -1 to 1
    private float xSpeed = 0.1f + new Random().nextFloat() * 0.2f;
    private float xDirection = new Random().nextFloat() > 0.5f ? 1 : -1;
    /**
     * The first direction flip comes after a lifetime of 20 to 80 ticks.
     */
    private float nextDirectionChange = 20f + new Random().nextFloat() * 60f;


    public ScreenGlowingParticle(float xStart, float yStart, float deltaX, float deltaY, float scale, int lifeTime, float rotationSpeed, Color color) {
        super(new ResourceLocation("esotera", "textures/particle/glow.png"), xStart, yStart, scale, lifeTime, color);
        this.rotationSpeed = rotationSpeed;
        this.setDeltaX(deltaX); // Use setters to initialize deltas
        this.setDeltaY(deltaY);
        // quadSize stays 0 until the first tick sets it from scale and lifetime.
        this.quadSize = 0f;
    }

    public void updatePosition() {
        // Flip horizontal direction at scheduled points in the particle's life
        if (getLifeTime() > nextDirectionChange) {
            xDirection *= -1;
            // Later flips come 60 to 150 ticks apart, and the speed is drawn between 0.1 and 0.25.
            nextDirectionChange = getLifeTime() + 60f + new Random().nextFloat() * 90f;
            // Randomize speed at direction change for more variety
            xSpeed = 0.1f + new Random().nextFloat() * 0.15f;
        }

        // Smoothly approach the target horizontal speed
        xOffset += (xDirection * xSpeed - xOffset) * 0.05f;

        // xOffset moves 5% of the way toward ±xSpeed on each call, so sway reverses gradually.
        setX(getX() + xOffset * 0.4f); // Apply horizontal sway based on xOffset
        
        // Apply a constant upward movement based on a base upward speed, not directly deltaY.
        float baseUpwardSpeed = 0.2f; // Base speed for upward movement
        float randomUpwardSpeedVariation = 0.9f + new Random().nextFloat() * 0.2f; // Random variation
        // This runs after tick has already added deltaY, so each tick rises an extra 0.18 to 0.22
        // on top of deltaY.
        setY(getY() - (baseUpwardSpeed * randomUpwardSpeedVariation)); // Always subtract (move up)
    }

    @Override
    public void tick(Screen screen) {
        // Update rotation
        applyRotation();
        
        // Position update
        float currentX = getX();
        float currentY = getY();
        float currentZ = getZ();
        
        // Update position based on movement
        currentX += getDeltaX();
        currentY += getDeltaY();

        this.setX(currentX);
        this.setY(currentY);
        this.setZ(currentZ);

        // Size shrinks linearly over the particle's life
        float sizeFactor = Math.max(0f, (float)(getMaxLife() - lifeTime) / getMaxLife());
        // Example: maxLife 40 and lifeTime 30 give a factor of 0.25, so quadSize is a quarter of
        // scale.
        this.quadSize = this.getScale() * sizeFactor;

        // Remove when too small
        if (quadSize <= 0.05f) {
            // Removal on tiny size is checked before lifetime is incremented.
            this.remove();
            return;
        }

        // Increment lifetime
        if ((lifeTime += 1) >= getMaxLife()) {
            this.remove();
        }

        // Movement is still applied on the tick where lifetime expiry calls remove.
        updatePosition(); // Call updatePosition to refine movement
    }

    private void applyRotation() {
        // Simple rotation logic with no time-based components
        this.oRoll = this.roll;
        this.roll += rotationSpeed;
    }

    @Override
    public void render(Screen screen, GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        // Enable blending for glow effect
        RenderSystem.enableBlend();
        RenderSystem.setShaderTexture(0, getTexture());
        RenderSystem.depthMask(false); // Don't write to depth buffer
        RenderSystem.blendFunc(770, 771); // SRC_ALPHA, ONE_MINUS_SRC_ALPHA
        
        // Basic brightness variation
        Color currentColor = getColor();
        float[] hsv = new float[3];
        Color.RGBtoHSB(currentColor.getRed(), currentColor.getGreen(), currentColor.getBlue(), hsv);
        
        // Subtle pulsation
        float offset = 0.1f + (float) (Math.sin((getLifeTime() + partialTick) * 0.4f) * 0.4f);
        // offset ranges from -0.3 to 0.5. The clamp keeps brightness between 0.7 and 1.
        hsv[2] = Math.min(1.0f, Math.max(0.7f, hsv[2] + offset));
        int rgb = Color.HSBtoRGB(hsv[0], hsv[1], hsv[2]);
        float r = ((rgb >> 16) & 0xFF) / 255.0f;
        float g = ((rgb >> 8) & 0xFF) / 255.0f;
        float b = (rgb & 0xFF) / 255.0f;
        
        // Simple constant alpha instead of pulsating
        RenderSystem.setShaderColor(r, g, b, 0.7f);
        
        // Use PoseStack from GuiGraphics for proper transformations
        PoseStack poseStack = guiGraphics.m_280168_();
        // The translation below is divided by quadSize to cancel the quadSize factor applied
        // before it.
        poseStack.m_85836_();
        

        // Use the interpolated position for smooth movement
        float interpolatedX = Mth.m_14179_(partialTick, this.getX() - getDeltaX(), this.getX());
        float interpolatedY = Mth.m_14179_(partialTick, this.getY() - getDeltaY(), this.getY());
        
        // Scale the particle to match the interpolated size
        poseStack.m_85841_(quadSize, quadSize, 100f);

        // Translate to particle position using the interpolated values
        poseStack.m_252880_((interpolatedX + 8.0f) / quadSize, (interpolatedY + 8.0f) / quadSize, 0.0f);
        
        // Apply rotation
        float interpolatedRoll = Mth.m_14179_(partialTick, this.oRoll, this.roll);
        poseStack.m_252781_(Axis.f_252403_.m_252977_(interpolatedRoll));

        // Render using blit
        guiGraphics.m_280163_(
            getTexture(),
            -8, -8,
            0.0f, 0.0f, // UV coordinates
            16, 16, // Width and height on screen
            16, 16 // Texture dimensions
        );

        // Restore PoseStack
        poseStack.m_85849_();
        
        // Reset rendering state
        RenderSystem.disableBlend();
        RenderSystem.defaultBlendFunc();
        // These calls restore the blend, depth and colour state changed at the top of render.
        RenderSystem.enableDepthTest();
        RenderSystem.depthMask(true);
        RenderSystem.setShaderColor(1.0f, 1.0f, 1.0f, 1.0f);
    }
}
