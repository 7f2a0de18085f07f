/*
 * Draws a minimap in the top-right corner of the skill screen, showing every skill node, the
 * connections between nodes, and a rectangle for the area currently in view. It also lets a left
 * click or drag on the map pan the screen. calcBounds fits all nodes into the map, and both render
 * and panToMapPoint recompute it and use the same centre-plus-scale mapping, so a point clicked on
 * the map converts back to the world position drawn there. mouseClicked sets a dragging flag that
 * stays set until stopDrag, and mouseDragged keeps panning while it is set.
 */
package it.callefen.esotera.client.gui.widgets;

import com.mojang.blaze3d.vertex.PoseStack;

import it.callefen.esotera.client.gui.SkillScreen;
import it.callefen.esotera.leveling.data.SkillInfo;
import it.callefen.esotera.leveling.utils.SkillsUtils;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;

public class MinimapWidget {

    public static final int WIDTH  = 90;
    public static final int HEIGHT = 56;

    /**
     * Set only by a left click that lands on the map, and cleared only by stopDrag.
     */
    private boolean dragging = false;

    public boolean isMouseOver(int screenWidth, int mX, int mY) {
        return SkillScreen.isHovered(screenWidth - WIDTH - 10, 10, WIDTH, HEIGHT, mX, mY);
    }

    public boolean isDragging() { return dragging; }
    public void stopDrag() { dragging = false; }

    /**
     * Returns [centerX, centerY, scale] where scale maps world units → map pixels,
     * fitting all skill nodes inside the minimap.
     */
    private float[] calcBounds(SkillScreen screen) {
        float minX = Float.MAX_VALUE, minY = Float.MAX_VALUE;
        float maxX = -Float.MAX_VALUE, maxY = -Float.MAX_VALUE;
        for (SkillWidget w : screen.getSkillWidgets().values()) {
            SkillInfo info = w.getInfo();
            float sx = info.getX();
            // The same 72.5 shift is added to y wherever map positions are computed, so the
            // bounds, dots, lines and click mapping agree.
            float sy = info.getY() + 72.5f;
            if (sx < minX) minX = sx;
            if (sy < minY) minY = sy;
            if (sx > maxX) maxX = sx;
            if (sy > maxY) maxY = sy;
        }
        // A minimum spread of 120 stops a tight cluster of nodes from being blown up: nodes
        // spanning 40 units are mapped as if they spanned 120.
        float spread = Math.max(maxX - minX, 120f);
        float spreadY = Math.max(maxY - minY, 120f);
        // The tighter axis decides the scale, leaving a 7-pixel margin on each side: a spread of
        // 400 by 200 gives min(76/400, 42/200) = 0.19.
        float scale = Math.min((WIDTH - 14f) / spread, (HEIGHT - 14f) / spreadY);
        return new float[]{(minX + maxX) / 2f, (minY + maxY) / 2f, scale};
    }

    public void render(GuiGraphics guiGraphics, SkillScreen screen, int mX, int mY, boolean overlayOpen) {
        Minecraft mc = Minecraft.m_91087_();
        // Nothing is drawn with fewer than two skill widgets, or while mc.f_91074_ is null, since
        // the unlock queries below take it.
        if (screen.getSkillWidgets().size() < 2 || mc.f_91074_ == null) return;

        int mapX = screen.f_96543_ - WIDTH - 10;
        int mapY = 10;
        int mapCenterX = mapX + WIDTH / 2;
        int mapCenterY = mapY + HEIGHT / 2;
        float[] b = calcBounds(screen);
        // The hover highlight is suppressed while another overlay is open.
        boolean hovered = !overlayOpen && SkillScreen.isHovered(mapX, mapY, WIDTH, HEIGHT, mX, mY);

        // ── Background ──────────────────────────────────────────────────────
        PoseStack poseStack = guiGraphics.m_280168_();
        poseStack.m_85836_();
        poseStack.m_252880_(0f, 0f, 450f);

        int borderOuter = hovered ? 0xFFFFE77C : 0xFF765097;
        int borderInner = hovered ? 0xAA9E5CF5 : 0x55B25F29;
        SkillWidget.drawEnergyFrame(guiGraphics, mapX, mapY, WIDTH, HEIGHT,
                0xCC0C0617, 0xD8160B29, borderOuter, borderInner, 0x18765097, 1f);
        // These two fills draw a faint crosshair through the map centre.
        guiGraphics.m_280509_(mapX + 4, mapCenterY, mapX + WIDTH - 4, mapCenterY + 1, 0x15FFFFFF);
        guiGraphics.m_280509_(mapCenterX, mapY + 4, mapCenterX + 1, mapY + HEIGHT - 4, 0x15FFFFFF);

        guiGraphics.m_280588_(mapX + 2, mapY + 2, mapX + WIDTH - 2, mapY + HEIGHT - 2);

        // ── Connection lines ─────────────────────────────────────────────────
        for (SkillConnection c : screen.getConnections()) {
            SkillInfo s1 = c.getWidget1().getInfo(), s2 = c.getWidget2().getInfo();
            // Every map position is the map centre plus the offset from the bounds centre
            // multiplied by the scale.
            int ax = mapCenterX + Math.round((s1.getX() - b[0]) * b[2]);
            int ay = mapCenterY + Math.round((s1.getY() + 72.5f - b[1]) * b[2]);
            int bx = mapCenterX + Math.round((s2.getX() - b[0]) * b[2]);
            int by = mapCenterY + Math.round((s2.getY() + 72.5f - b[1]) * b[2]);
            drawDottedLine(guiGraphics, ax, ay, bx, by, 0x389E5CF5);
        }

        // ── Skill dots ───────────────────────────────────────────────────────
        for (SkillWidget w : screen.getSkillWidgets().values()) {
            SkillInfo info = w.getInfo();
            int dx = mapCenterX + Math.round((info.getX() - b[0]) * b[2]);
            int dy = mapCenterY + Math.round((info.getY() + 72.5f - b[1]) * b[2]);

            boolean unlocked  = SkillsUtils.isSkillUnlockd(mc.f_91074_, info.getId());
            // A skill counts as available only if it is still locked, its parent is unlocked, and
            // the player may purchase it.
            boolean available = !unlocked
                    && SkillsUtils.isParentSkillUnlockd(mc.f_91074_, info.getId())
                    && SkillsUtils.mayPlayerPurchase(mc.f_91074_, info.getId());

            if (unlocked) {
                // Unlocked: bright dot with a 3×3 halo
                guiGraphics.m_280509_(dx-1, dy-1, dx+2, dy+2, 0x55F5AB47);
                guiGraphics.m_280509_(dx, dy, dx+1, dy+1, 0xFFFFE77C);
            } else if (available) {
                // Available: dot with a 3×3 halo
                guiGraphics.m_280509_(dx-1, dy-1, dx+2, dy+2, 0x55DC96F7);
                guiGraphics.m_280509_(dx, dy, dx+1, dy+1, 0xFFF3DDFF);
            } else {
                // Locked: single dim dot
                guiGraphics.m_280509_(dx, dy, dx+1, dy+1, 0x997B668D);
            }
        }

        // ── Camera viewport rectangle ─────────────────────────────────────────
        // Screen half-extents
        float hw = screen.f_96543_ / 2f;
        float hh = screen.f_96544_ / 2f;
        // World coords of the edges of the visible viewport
        float vLeft   = (0      - hw - screen.getOffX()) / screen.getZoom();
        float vRight  = (screen.f_96543_ - hw - screen.getOffX()) / screen.getZoom();
        float vTop    = (0      - hh - screen.getOffY()) / screen.getZoom();
        float vBottom = (screen.f_96544_ - hh - screen.getOffY()) / screen.getZoom();

        int vx1 = mapCenterX + Math.round((vLeft   - b[0]) * b[2]);
        int vx2 = mapCenterX + Math.round((vRight  - b[0]) * b[2]);
        int vy1 = mapCenterY + Math.round((vTop    - b[1]) * b[2]);
        int vy2 = mapCenterY + Math.round((vBottom - b[1]) * b[2]);
        // Alpha and colour are picked separately and then combined, giving an opaque outline when
        // hovered and a partly transparent one otherwise.
        int viewportColor = (hovered ? 0xFF000000 : 0xBB000000) | (hovered ? 0x00FFFFDF : 0x00FFE77C);
        guiGraphics.m_280509_(vx1, vy1, vx2, vy1+1, viewportColor);
        guiGraphics.m_280509_(vx1, vy2-1, vx2, vy2, viewportColor);
        guiGraphics.m_280509_(vx1, vy1, vx1+1, vy2, viewportColor);
        guiGraphics.m_280509_(vx2-1, vy1, vx2, vy2, viewportColor);

        // ── "Map" label ───────────────────────────────────────────────────────
        guiGraphics.m_280618_();
        poseStack.m_85836_();
        // The label is drawn at half size, near the map's top-left corner.
        poseStack.m_252880_(mapX + 5, mapY + 4, 0f);
        poseStack.m_85841_(0.5f, 0.5f, 1f);
        guiGraphics.m_280056_(mc.f_91062_, "Map", 0, 0, 0x88E3C9FA, false);
        poseStack.m_85849_();

        // This pop matches the push made before the background was drawn.
        poseStack.m_85849_();
    }

    private void drawDottedLine(GuiGraphics guiGraphics, int x1, int y1, int x2, int y2, int color) {
        // The step count follows the longer axis, and only every second step is plotted: (0,0) to
        // (10,4) gives 10 steps and dots at (0,0), (2,0), (4,1) and so on, because integer
        // division truncates.
        int steps = Math.max(Math.abs(x2 - x1), Math.abs(y2 - y1));
        // A zero-length line returns early, which also avoids dividing by zero.
        if (steps == 0) return;
        for (int i = 0; i <= steps; i += 2) {
            int px = x1 + (x2 - x1) * i / steps;
            int py = y1 + (y2 - y1) * i / steps;
            guiGraphics.m_280509_(px, py, px+1, py+1, color);
        }
    }

    // ── Interaction ───────────────────────────────────────────────────────────

    public boolean mouseClicked(SkillScreen screen, double mouseX, double mouseY, int button) {
        if (button != 0) return false;
        if (panToMapPoint(screen, mouseX, mouseY)) {
            dragging = true;
            return true;
        }
        return false;
    }

    public boolean mouseDragged(SkillScreen screen, double mouseX, double mouseY) {
        if (!dragging) return false;
        // The result is ignored, so dragging outside the map stops the panning but keeps the drag
        // active until stopDrag.
        panToMapPoint(screen, mouseX, mouseY);
        return true;
    }

    private boolean panToMapPoint(SkillScreen screen, double mouseX, double mouseY) {
        if (screen.getSkillWidgets().size() < 2) return false;
        int mapX = screen.f_96543_ - WIDTH - 10;
        int mapY = 10;
        if (!SkillScreen.isHovered(mapX, mapY, WIDTH, HEIGHT, (int)mouseX, (int)mouseY)) return false;

        float[] b = calcBounds(screen);
        int mapCenterX = mapX + WIDTH / 2;
        int mapCenterY = mapY + HEIGHT / 2;
        // This reverses the render mapping, turning a map pixel back into world units.
        float worldX = b[0] + (float)((mouseX - mapCenterX) / b[2]);
        float worldY = b[1] + (float)((mouseY - mapCenterY) / b[2]);
        // Under the viewport formula in render, this offset puts the clicked world point at the
        // screen centre once the offset and zoom reach their targets.
        screen.setTargetOffX(-(worldX * screen.getTargetZoom()));
        screen.setTargetOffY(-(worldY * screen.getTargetZoom()));
        return true;
    }
}
