/*
 * Draws a small bobbing question-mark button that, while hovered or pinned, shows a two-page help
 * card whose text comes from translation keys. render runs each frame and recomputes the hovered
 * flag. hovered() then draws the card at half scale and caches the card and arrow rectangles in
 * GUI coordinates. isClickInsideOverlay and m_6375_ use those cached rectangles for hit tests, so
 * they only work after hovered() has laid the card out once. tick eases the button scale and
 * resets the reveal animation whenever the card is neither hovered nor pinned.
 */
package it.callefen.esotera.client.gui.widgets;

import com.mojang.blaze3d.Blaze3D;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;

import it.callefen.esotera.client.gui.SkillScreen;
import it.callefen.esotera.client.gui.base.ICustomRenderWidget;
import it.callefen.esotera.client.gui.base.ITickWidget;
import it.callefen.esotera.client.gui.base.WidgetBase;

import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.FormattedCharSequence;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

import org.jetbrains.annotations.NotNull;

@OnlyIn(Dist.CLIENT)
public class GuideWidget extends WidgetBase implements ICustomRenderWidget, ITickWidget {

    /**
     * The page index wraps modulo this count, and pageNum (page + 1) selects the translation keys
     * for pages 1 and 2.
     */
    private static final int TOTAL_PAGES = 2;

    private final SkillScreen screen;
    /**
     * Written only by render, from the mouse position of the current frame.
     */
    private boolean hovered = false;
    private boolean pinned = false;
    private int page = 0;
    /**
     * tick eases this toward 1.08 while the card is active and toward 1.0 otherwise.
     */
    private float scale = 1f;

    // Hover-in reveal animation (0 = hidden/start, 1 = fully visible)
    private float hoverAnim = 0f;
    /**
     * Zero means no frame has been timed yet, so the next hovered() call uses the current time and
     * gets a zero elapsed step.
     */
    private long lastHoverTime = 0L;

    // Card position cached from last hovered() for click detection
    private int cardGuiX, cardGuiY, cardGuiW, cardGuiH;

    // Arrow buttons cached from last hovered()
    private int prevBtnX, prevBtnY, prevBtnW, prevBtnH;
    /**
     * All of these stay zero until hovered() first runs, so a cardGuiW of zero serves as a "not
     * yet laid out" guard.
     */
    private int nextBtnX, nextBtnY, nextBtnW, nextBtnH;

    public GuideWidget(int x, int y, SkillScreen screen) {
        super(x, y, 19, 19);
        this.screen = screen;
    }

    public boolean isPinned() {
        return pinned;
    }

    public void setPinned(boolean pinned) {
        this.pinned = pinned;
        // The animation is reset only when the card ends up neither pinned nor hovered, so
        // unpinning while the mouse is still over the button keeps the reveal in place.
        if (!pinned && !hovered) {
            hoverAnim = 0f;
            lastHoverTime = 0L;
        }
    }

    /** True when the overlay card is visible (hovered or pinned). */
    public boolean isActiveOverlay() {
        return hovered || pinned;
    }

    /** Returns true if the click position is on the button or the pinned overlay card. */
    public boolean isClickInsideOverlay(double mouseX, double mouseY) {
        // A click on the button always counts; the card area counts only while pinned and after
        // its bounds have been cached.
        if (isHovered(this.m_252754_(), this.m_252907_(), this.m_5711_(), this.m_93694_(), (int) mouseX, (int) mouseY)) return true;
        return pinned && cardGuiW > 0 && isHovered(cardGuiX, cardGuiY, cardGuiW, cardGuiH, (int) mouseX, (int) mouseY);
    }

    /** Scroll navigation. delta > 0 = scroll up = previous page. */
    public void scrollPage(double delta) {
        // A delta of exactly zero changes nothing.
        if (delta < 0) nextPage();
        else if (delta > 0) prevPage();
    }

    public void nextPage() { page = (page + 1) % TOTAL_PAGES; playFlipSound(); }
    /**
     * Adding TOTAL_PAGES before the modulo keeps the index non-negative: from page 0, (0 - 1 + 2)
     * % 2 = 1.
     */
    public void prevPage() { page = (page - 1 + TOTAL_PAGES) % TOTAL_PAGES; playFlipSound(); }

    private void playFlipSound() {
        MC.m_91106_().m_120367_(SimpleSoundInstance.m_119755_(SoundEvents.f_11713_, 1.05f, 0.7f));
    }

    @Override
    public boolean isHover() { return hovered || pinned; }

    /**
     * Left empty; the widget draws through render(GuiGraphics, float, int, int) and hovered()
     * instead.
     */
    public void m_88315_(@NotNull GuiGraphics guiGraphics, int mX, int mY, float partialTick) {}

    @Override
    public void m_5691_() {
        // Toggles the pin, with a higher-pitched sound (1.3) when pinning and a lower one (0.9)
        // when unpinning.
        pinned = !pinned;
        MC.m_91106_().m_120367_(SimpleSoundInstance.m_119755_(
                SoundEvents.f_144243_, pinned ? 1.3f : 0.9f, 0.5f));
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // Arrow button clicks while pinned
        if (button == 0 && pinned && cardGuiW > 0) {
            // The arrows are hit-tested only while pinned and laid out, so an unpinned card never
            // turns pages from a left click.
            if (isHovered(prevBtnX, prevBtnY, prevBtnW, prevBtnH, (int) mouseX, (int) mouseY)) {
                prevPage();
                return true;
            }
            if (isHovered(nextBtnX, nextBtnY, nextBtnW, nextBtnH, (int) mouseX, (int) mouseY)) {
                nextPage();
                return true;
            }
        }
        // Right-click page navigation
        if (button == 1 && isHovered(this.m_252754_(), this.m_252907_(), this.m_5711_(), this.m_93694_(), (int) mouseX, (int) mouseY)) {
            nextPage();
            return true;
        }
        return super.m_6375_(mouseX, mouseY, button);
    }

    @Override
    public void tick() {
        float target = (hovered || pinned) ? 1.08f : 1.0f;
        // Each tick closes a quarter of the remaining gap: 1.0 → 1.02 → 1.035 → … toward 1.08.
        scale += (target - scale) * 0.25f;

        // Clearing the timer here makes the next reveal start from zero instead of resuming.
        if (!hovered && !pinned) {
            hoverAnim = 0f;
            lastHoverTime = 0L;
        }
    }

    @Override
    public void render(GuiGraphics guiGraphics, float ticks, int mX, int mY) {
        // Recomputed every frame here; tick, isHover and hovered() all read the result.
        hovered = isHovered(this.m_252754_(), this.m_252907_(), this.m_5711_(), this.m_93694_(), mX, mY);

        PoseStack poseStack = guiGraphics.m_280168_();

        // Gentle idle bob on the button itself
        float tick = (float) (Blaze3D.m_83640_());
        // The sine keeps the offset within ±1 pixel.
        float bobY = (float) Math.sin(tick * 2.0) * 1.0f;

        poseStack.m_85836_();
        // Moving the origin to the button centre lets the scale grow around the centre, and the -9
        // and -7 offsets below then centre the frame and texture; the z of 450 lifts the button
        // toward the viewer.
        poseStack.m_252880_(this.m_252754_() + this.f_93618_ / 2f,
                            this.m_252907_() + this.f_93619_ / 2f + bobY, 450f);
        poseStack.m_85841_(scale, scale, 1f);

        boolean active = hovered || pinned;
        int borderOuter = active ? 0xFFFFF1C6 : 0xFF9E5CF5;
        int borderInner = active ? 0xCCF5BD52 : 0x66DEC2FA;
        SkillWidget.drawEnergyFrame(guiGraphics, -9, -9, 19, 19,
                0xF00C0617, 0xF01B0933, borderOuter, borderInner, 0x229E5CF5, 1f);

        // Question-mark texture (14×14, centred in the 19×19 button)
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
        guiGraphics.m_280163_(new ResourceLocation("esotera", "textures/gui/question.png"),
                -7, -7, 0f, 0f, 14, 14, 14, 14);
        RenderSystem.disableBlend();

        poseStack.m_85849_();
    }

    @Override
    public void hovered(GuiGraphics guiGraphics, int mX, int mY, float partialTicks) {
        // Advance the hover animation by real elapsed time, capped per frame
        long now = System.currentTimeMillis();
        if (lastHoverTime == 0L) lastHoverTime = now;
        // The step is capped at 0.06 s, so a stall advances the animation by at most 0.3; at 5
        // units per second, a full reveal takes at least 0.2 s.
        float elapsed = Math.min(0.06f, (now - lastHoverTime) / 1000f);
        lastHoverTime = now;
        hoverAnim = Math.min(1f, hoverAnim + elapsed * 5.0f);

        // Slow border pulse (independent of anim so it keeps breathing after reveal)
        float borderPulse = (float) Math.sin(now / 380.0) * 0.5f + 0.5f;

        int pageNum = page + 1;
        String title = Component.m_237115_("esotera.guide.page." + pageNum + ".title").getString();
        String body = Component.m_237115_("esotera.guide.page." + pageNum + ".body").getString();

        int cardWidth = 440;
        int padX = 20;
        int contentWidth = cardWidth - padX * 2;
        // The body is wrapped to 400 units, the card width minus the padding on both sides.
        List<FormattedCharSequence> lines = MC.f_91062_.m_92923_(
                Component.m_237113_(body), contentWidth);

        int lineHeight = 12;
        int padY = 14;
        // Five wrapped lines give 40 + 60 + 9 + 16 + 14 = 139.
        int boxH = 40 + lines.size() * lineHeight + 9 + 16 + padY;
        // Layout is computed at twice the GUI scale; the pose is scaled by 0.5 before drawing.
        int screenWidth = MC.m_91268_().m_85445_() * 2;
        // The card sits to the left of the button, with a 14-unit gap between them, in doubled
        // coordinates.
        int x = this.m_252754_() * 2 - cardWidth - 14;
        int y = this.m_252907_() * 2;
        // Keep card on-screen horizontally
        if (x < 16) x = 16;
        // The right clamp runs after the left one, so on a screen narrower than the card plus 32
        // it wins, and x can drop below 16.
        if (x + cardWidth > screenWidth - 16) x = screenWidth - cardWidth - 16;

        // Cache card bounds in guiGraphics coords for click detection
        cardGuiX = x / 2;
        cardGuiY = y / 2;
        cardGuiW = cardWidth / 2;
        cardGuiH = boxH / 2;

        // Hover-reveal: fast ease-out opacity + subtle scale from 0.88 → 1.0
        float inProgress = (float) (1.0 - Math.pow(1.0 - hoverAnim, 3.0));
        float overlayScale = 0.88f + inProgress * 0.12f;
        // Opacity reaches full once hoverAnim reaches about 0.67, well before the scale settles.
        float alpha = Math.min(1f, hoverAnim * 1.5f);

        boolean gold = pageNum == 1;
        int bgTop    = gold ? 0xF6190D2A : 0xF50F071F;
        int bgBot    = gold ? 0xFA2B1238 : 0xF81B0933;
        int outerRgb = gold ? 0xF5BD52 : 0x9E5CF5;
        int innerRgb = gold ? 0xFFF1C6 : 0xDEC2FA;
        int glowRgb  = gold ? 0xE6A730 : 0x9E5CF5;
        // The border alphas pulse in opposite phase and are faded by the reveal: with alpha 1, the
        // outer border runs from 160 (pulse 0) to 235 (pulse 1).
        int bdrOuter = (int) ((160 + 75 * borderPulse) * alpha) << 24 | outerRgb;
        int bdrInner = (int) ((165 + 70 * (1 - borderPulse)) * alpha) << 24 | innerRgb;
        // The glow alpha (32 to 52) is not multiplied by the reveal alpha.
        int glowC = (int) (32 + 20 * borderPulse) << 24 | glowRgb;

        PoseStack pose = guiGraphics.m_280168_();
        pose.m_85836_();
        // The pose is halved to match the doubled layout and pushed far forward in z. It is then
        // scaled around the card centre by moving to the centre, scaling and moving back.
        pose.m_85841_(0.5f, 0.5f, 1f);
        pose.m_252880_(0f, 0f, 3600f);
        float cx = x + cardWidth / 2f, cy = y + boxH / 2f;
        pose.m_252880_(cx, cy, 0f);
        pose.m_85841_(overlayScale, overlayScale, 1f);
        pose.m_252880_(-cx, -cy, 0f);

        SkillWidget.drawEnergyFrame(guiGraphics, x, y, cardWidth, boxH, bgTop, bgBot,
                bdrOuter, bdrInner, glowC, hoverAnim);

        int dy = y + padY;
        int titleColor = gold ? 0xFFFFF1C6 : 0xFFF3DDFF;
        guiGraphics.m_280056_(MC.f_91062_, title, x + padX, dy, titleColor, false);

        String pinHint = Component.m_237115_(pinned
                ? "esotera.guide.pinned" : "esotera.guide.unpinned").getString();
        // The width is measured so that the pin hint can be right-aligned against the padding on
        // the same row as the title.
        int hintW = MC.f_91062_.m_92895_(pinHint);
        guiGraphics.m_280056_(MC.f_91062_, pinHint,
                x + cardWidth - padX - hintW, dy,
                pinned ? 0xFFFFE77C : 0xFF89709E, false);

        // These steps place the title row, a divider, the wrapped lines, a second divider and the
        // hint row inside the height that boxH reserved.
        dy += 15;
        drawDivider(guiGraphics, x + padX, dy, contentWidth, gold);
        dy += 9;
        for (FormattedCharSequence line : lines) {
            guiGraphics.m_280649_(MC.f_91062_, line, x + padX, dy, 0xFFDDD0ED, false);
            dy += lineHeight;
        }
        dy += 4;
        drawDivider(guiGraphics, x + padX, dy, contentWidth, gold);
        dy += 9;

        String hint = Component.m_237115_("esotera.guide.hint").getString();
        guiGraphics.m_280056_(MC.f_91062_, hint, x + padX, dy + 2, 0xFFBBA7CD, false);

        // Page indicator with arrow buttons
        String pageStr = pageNum + " / " + TOTAL_PAGES;
        int pageStrW = MC.f_91062_.m_92895_(pageStr);
        int navRight = x + cardWidth - padX;
        // The navigation row is laid out right to left from the right padding: a 14-wide next
        // arrow, a 6 gap, the page text, a 6 gap, then a 14-wide previous arrow.
        int nextX = navRight - 14;
        int pageTextX = nextX - 6 - pageStrW;
        int prevX = pageTextX - 6 - 14;

        // Cache arrow positions (guiGraphics coords) for click detection
        prevBtnX = prevX / 2; prevBtnY = (dy-1) / 2;
        prevBtnW = 16 / 2;    prevBtnH = 15 / 2;
        nextBtnX = nextX / 2; nextBtnY = (dy-1) / 2;
        nextBtnW = 16 / 2;    nextBtnH = 15 / 2;

        // The cached boxes are in GUI coordinates, so they are compared with the unscaled mouse
        // position.
        boolean prevHov = isHovered(prevBtnX, prevBtnY, prevBtnW, prevBtnH, mX, mY);
        boolean nextHov = isHovered(nextBtnX, nextBtnY, nextBtnW, nextBtnH, mX, mY);

        drawArrowBox(guiGraphics, prevX, dy-1, 14, 13, "\u25C0", prevHov);
        guiGraphics.m_280056_(MC.f_91062_, pageStr, pageTextX, dy + 2, 0xFFECC185, false);
        drawArrowBox(guiGraphics, nextX, dy-1, 14, 13, "\u25B6", nextHov);

        pose.m_85849_();
    }

    private void drawArrowBox(GuiGraphics gfx, int x, int y, int w, int h, String symbol, boolean hov) {
        int bgCol     = hov ? 0xAA3A1A5E : 0x88140924;
        int borderCol = hov ? 0xFFFFF1C6 : 0x88ECC185;
        // The background is filled first, and then the four 1-pixel edges are drawn over it.
        gfx.m_280509_(x, y,   x + w, y + h, bgCol);
        gfx.m_280509_(x, y,   x + w, y + 1, borderCol);
        gfx.m_280509_(x, y + h - 1, x + w, y + h, borderCol);
        gfx.m_280509_(x, y,   x + 1, y + h, borderCol);
        gfx.m_280509_(x + w - 1, y, x + w, y + h, borderCol);
        int sw = MC.f_91062_.m_92895_(symbol);
        gfx.m_280056_(MC.f_91062_, symbol,
                x + (w - sw) / 2 + 1, y + 3, hov ? 0xFFFFF6DE : 0xFFECC185, false);
    }

    private void drawDivider(GuiGraphics gfx, int x, int y, int w, boolean gold) {
        int mid = x + w / 2;
        int sc = gold ? 0xE6A730 : 0x9E5CF5;
        int ec = gold ? 0xBBECC185 : 0xBBDDB7FB;
        // The two halves mirror each other, so ec sits at the centre and sc at both ends; sc
        // carries no alpha byte, unlike ec.
        gfx.m_280024_(x, y, mid, y + 1, sc, ec);
        gfx.m_280024_(mid, y, x + w, y + 1, ec, sc);
    }

    @Override
    protected void m_168797_(@NotNull NarrationElementOutput output) {}
}
