// Stand-in for the host (Minecraft 1.20.1): GUI drawing calls; the pose stack and scissor state are real, nothing is drawn.
package net.minecraft.client.gui;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;

public class GuiGraphics {
    private final Minecraft minecraft;
    private final MultiBufferSource.BufferSource bufferSource;
    private final PoseStack pose = new PoseStack();
    private final Deque<int[]> scissorStack = new ArrayDeque<>();
    private final List<String> drawnText = new ArrayList<>();

    public GuiGraphics(Minecraft minecraft, MultiBufferSource.BufferSource bufferSource) {
        this.minecraft = minecraft;
        this.bufferSource = bufferSource;
    }

    /** Ends the current batch (nothing is drawn). */
    public void m_280262_() {
        bufferSource.m_109911_();
    }

    public PoseStack m_280168_() {
        return pose;
    }

    /**
     * Fills, gradients, texture blits and item draws have empty bodies here, so nothing reaches
     * the buffers, unlike Minecraft, which draws each of them.
     */
    public void m_280509_(int minX, int minY, int maxX, int maxY, int color) {
    }

    public void m_280024_(int minX, int minY, int maxX, int maxY, int colorFrom, int colorTo) {
    }

    /** Host: the text drawn through this graphics, in order (what a player would read on screen). */
    public List<String> drawnText() {
        return drawnText;
    }

    public int m_280056_(Font font, String text, int x, int y, int color, boolean dropShadow) {
        if (text != null) drawnText.add(text);
        return text == null ? 0 : x + font.m_92895_(text) + (dropShadow ? 1 : 0);
    }

    public int m_280614_(Font font, Component text, int x, int y, int color, boolean dropShadow) {
        drawnText.add(text.getString());
        return x + font.m_92852_(text) + (dropShadow ? 1 : 0);
    }

    public int m_280649_(Font font, FormattedCharSequence text, int x, int y, int color, boolean dropShadow) {
        return x + font.m_92724_(text) + (dropShadow ? 1 : 0);
    }

    public void m_280163_(ResourceLocation texture, int x, int y, float u, float v, int width, int height, int textureWidth, int textureHeight) {
    }

    public void m_280398_(ResourceLocation texture, int x, int y, int blitOffset, float u, float v, int width, int height, int textureWidth, int textureHeight) {
    }

    public void m_280480_(ItemStack stack, int x, int y) {
    }

    /** Clips to the given rectangle, intersected with the enclosing one. */
    public void m_280588_(int minX, int minY, int maxX, int maxY) {
        int[] rect = {minX, minY, maxX, maxY};
        int[] outer = scissorStack.peekLast();
        if (outer != null) {
            rect = new int[] {Math.max(minX, outer[0]), Math.max(minY, outer[1]), Math.min(maxX, outer[2]), Math.min(maxY, outer[3])};
        }
        // Only the clipped rectangle is kept here; no scissor is applied to the render system,
        // unlike Minecraft, which sets it on every push.
        scissorStack.addLast(rect);
    }

    public void m_280618_() {
        if (scissorStack.isEmpty()) throw new IllegalStateException("Scissor stack underflow");
        scissorStack.removeLast();
    }
}
