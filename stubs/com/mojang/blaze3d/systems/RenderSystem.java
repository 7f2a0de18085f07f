// Stand-in for the host (Minecraft 1.20.1): render state switches; they keep their values and draw nothing.
package com.mojang.blaze3d.systems;

import java.util.function.Supplier;

import com.mojang.blaze3d.platform.GlStateManager;

import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.resources.ResourceLocation;

/**
 * No render-thread check here, while the game asserts the render thread or queues the call first.
 */
public class RenderSystem {
    private static final float[] shaderColor = {1.0F, 1.0F, 1.0F, 1.0F};
    private static final ResourceLocation[] shaderTextures = new ResourceLocation[12];
    private static Supplier<ShaderInstance> shader;
    private static boolean blend;
    private static boolean depthTest;
    private static boolean cull = true;
    private static boolean depthMask = true;
    private static int blendSrc = 770;
    private static int blendDst = 771;

    public static void setShaderColor(float r, float g, float b, float a) {
        shaderColor[0] = r;
        shaderColor[1] = g;
        shaderColor[2] = b;
        shaderColor[3] = a;
    }

    public static void setShaderTexture(int unit, ResourceLocation texture) {
        if (unit >= 0 && unit < shaderTextures.length) shaderTextures[unit] = texture;
    }

    public static void setShader(Supplier<ShaderInstance> supplier) {
        // Stores the supplier without calling it, while the game calls it at once and keeps the
        // shader it returns.
        shader = supplier;
    }

    public static void enableBlend() {
        blend = true;
    }

    public static void disableBlend() {
        blend = false;
    }

    public static void defaultBlendFunc() {
        blendFunc(GlStateManager.SourceFactor.SRC_ALPHA, GlStateManager.DestFactor.ONE_MINUS_SRC_ALPHA);
    }

    public static void blendFunc(GlStateManager.SourceFactor src, GlStateManager.DestFactor dst) {
        blendFunc(src.f_84893_, dst.f_84652_);
    }

    public static void blendFunc(int src, int dst) {
        blendSrc = src;
        blendDst = dst;
    }

    public static void enableDepthTest() {
        depthTest = true;
    }

    public static void disableDepthTest() {
        depthTest = false;
    }

    public static void depthMask(boolean flag) {
        depthMask = flag;
    }

    public static void enableCull() {
        cull = true;
    }

    public static void disableCull() {
        cull = false;
    }
}
