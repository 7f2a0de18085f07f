/*
 * Draws a small 19-by-19 selector for one skill branch: a bobbing, scalable energy frame with the
 * branch icon inside and an outline behind it. Hover state found during render drives the eased
 * scale in tick, so growth starts on the tick after the pointer arrives. A click makes this branch
 * the screen's current one, repositions all widgets and flags every particle as removed. The frame
 * and icon colours, and the tooltip border, change when the screen's branch equals this branch's
 * id.
 */
package it.callefen.esotera.client.gui.widgets;

import com.mojang.blaze3d.Blaze3D;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;

import it.callefen.esotera.client.gui.SkillScreen;
import it.callefen.esotera.client.gui.base.ICustomRenderWidget;
import it.callefen.esotera.client.gui.base.ITickWidget;
import it.callefen.esotera.client.gui.base.WidgetBase;
import it.callefen.esotera.client.particles.data.AbstractParticle;
import it.callefen.esotera.leveling.data.BranchInfo;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.resources.language.I18n;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.network.chat.TextColor;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;

public class ConstellationSelectWidget extends WidgetBase implements ICustomRenderWidget, ITickWidget {

    private boolean hovered = false;
    private float scale = 1.0F;
    private float easedScale = 1.0F;
    private final SkillScreen screen;
    /**
     * Sets the bob phase, index times pi/2, so neighbouring widgets are a quarter period apart.
     */
    private final int index;
    private final BranchInfo branch;

    public ConstellationSelectWidget(int x, int y, SkillScreen screen, BranchInfo branch, int index) {
        super(x, y, 19, 19);
        this.screen = screen;
        this.branch = branch;
        this.index = index;
    }

    @Override
    public boolean isHover() {
        return hovered;
    }

    public void m_88315_(GuiGraphics guiGraphics, int mouseX, int mouseY, float delta) {

    }

    @Override
    public void m_5691_() {
        super.m_5691_();
        screen.branch = branch.getId();

        screen.repositionAllWidgets();

        List<AbstractParticle> particles = new ArrayList<>(screen.getParticleContainer().getParticles());

        for (AbstractParticle particle : particles) {
            particle.setRemoved(true);
        }
    }

    @Override
    public void render(GuiGraphics guiGraphics, float partialTick, int mx, int my) {
        PoseStack poseStack = guiGraphics.m_280168_();
        hovered = isHovered(m_252754_(), m_252907_(), m_5711_(), m_93694_(), mx, my);

        boolean active = screen.branch.equals(branch.getId());

        // Offsets differ by a quarter period per index; the swing is at most 1.2 pixels either
        // way.
        float floatOffset = index * (float)Math.PI / 2f;
        float time = (float)Blaze3D.m_83640_();
        float floatY = (float)Math.sin(time * 1.8f + floatOffset) * 1.2f;

        poseStack.m_85836_();
        // Moves the origin to the widget centre so the following scale grows the frame around its
        // middle rather than its corner.
        poseStack.m_252880_(m_252754_() + f_93618_ / 2f, m_252907_() + f_93619_ / 2f + floatY, 450f);
        poseStack.m_85841_(scale, scale, 1f);

        int borderColor;
        // Active is tested before hovered, so the active branch keeps its gold border even under
        // the pointer.
        if (active) {
            borderColor = 0xfff5bd52;
        } else if (hovered) {
            borderColor = 0xffdc96f7;
        } else {
            borderColor = 0xff765097;
        }

        int glowColor = active ? 0xccfff1c6 : hovered ? 0x88e3c9fa : 0x44ecc185;
        int bgTop = active ? 0xf5190d2a : 0xe80c0617;
        int bgBottom = active ? 0xfa2b1238 : 0xee160b29;
        SkillWidget.drawEnergyFrame(guiGraphics, -9, -9, 19, 19, bgTop, bgBottom, borderColor, glowColor, 0x20765097, 1.0f);

        poseStack.m_85849_();

        ItemStack stack = branch.getIcon();

        // At the full hover scale of 1.08 the icon is drawn at 0.72.
        float iconScale = this.scale / 1.5f;

        poseStack.m_85836_();
        poseStack.m_252880_(m_252754_() + f_93618_ / 2f, m_252907_() + f_93619_ / 2f + floatY, 460f);
        poseStack.m_85841_(iconScale, iconScale, 1f);
        poseStack.m_85837_(-7.5, -7.5, 0);

        float lr = 0xE3 / 255f;
        float lg = 0xC9 / 255f;
        float lb = 0xFA / 255f;

        // tinted outline around the icon
        RenderSystem.setShaderColor(lr, lg, lb, 0.55f);
        // Four tinted copies shifted one unit in each direction form the outline; the untinted
        // draw comes after them so it covers their centre.
        guiGraphics.m_280480_(stack, 1, 0);
        guiGraphics.m_280480_(stack, -1, 0);
        guiGraphics.m_280480_(stack, 0, 1);
        guiGraphics.m_280480_(stack, 0, -1);
        RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
        guiGraphics.m_280480_(stack, 0, 0);
        poseStack.m_85849_();

        RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
    }

    @Override
    public void tick() {
        float targetScale = 1.08f;
        float targetNotHover = 1.0f;

        // Each tick closes a quarter of the remaining gap: from 1.0 the scale goes to 1.02, 1.035,
        // 1.046 and so on, with min and max keeping it from passing the target.
        if(hovered) {
            if (this.easedScale < targetScale) {
                float scaleSpeed = 0.25f;
                this.easedScale = Math.min(targetScale, this.easedScale + (targetScale - this.easedScale) * scaleSpeed);
            }
        } else {
            if (this.easedScale > targetNotHover) {
                float scaleSpeed = 0.25f;
                this.easedScale = Math.max(targetNotHover, this.easedScale + (targetNotHover - this.easedScale) * scaleSpeed);
            }
        }

        this.scale = this.easedScale;
    }

    @Override
    public void hovered(GuiGraphics guiGraphics, int mX, int mY, float partialTicks) {
        SkillScreen screen = this.screen;

        // no tooltip while the guide overlay is active
        if (screen.getGuideWidget() != null && screen.getGuideWidget().isActiveOverlay()) return;

        int descColor = 0xffe3c9fa; // desc
        int titleColor = 0xfffff1c6; // title

        List<MutableComponent> tooltip = new ArrayList<>();

        String id = branch.getId();

        // An id such as a:b_c gives the key esotera.constellation.a.b_c.
        String nameKey = "esotera.constellation." + id.replace(":", ".");
        // Fallback title when no translation exists: a:fire_path becomes fire path, then Fire
        // path.
        String base = id.contains(":") ? id.substring(id.indexOf(':') + 1) : id;
        base = base.replace('_', ' ');
        String human = Character.toUpperCase(base.charAt(0)) + base.substring(1).toLowerCase();
        MutableComponent titleComp = I18n.m_118936_(nameKey) ? Component.m_237115_(nameKey) : Component.m_237113_(human);
        Style nameStyle = Style.f_131099_.m_131148_(TextColor.m_131266_(titleColor)).m_131136_(true).m_131162_(true);
        tooltip.add(titleComp.m_130948_(nameStyle));

        String descKey = nameKey + ".description";
        // A description line is added only if its key exists and its text is not empty.
        if (I18n.m_118936_(descKey)) {
            MutableComponent desc_comp = Component.m_237115_(descKey);
            if (!desc_comp.getString().isEmpty()) {
                Style descStyle = Style.f_131099_.m_131148_(TextColor.m_131266_(descColor));
                tooltip.add(desc_comp.m_130948_(descStyle));
            }
        }

        List<FormattedCharSequence> formatted = new ArrayList<>();
        int maxWidth = 260;
        int contentWidth = 0;
        for (MutableComponent line : tooltip) {
            int lw = MC.f_91062_.m_92852_(line);
            // contentWidth becomes the widest line, capped at 260, the same width the lines are
            // wrapped to.
            if (lw > contentWidth) contentWidth = Math.min(lw, maxWidth);
            formatted.addAll(MC.f_91062_.m_92923_(line, maxWidth));
        }

        int padding = 8;
        int padY = 6;
        // Text is drawn at half scale, so widths and line heights are halved: a 260-wide line
        // gives a 146-wide box, and three wrapped lines give 33/2 = 16 plus 12, so 28 high.
        int boxW = (contentWidth / 2) + padding * 2;
        // 9 is the font line height
        int boxH = formatted.size() * (9 + 2) / 2 + padY * 2;

        // Places the tooltip 5 pixels right of the 19-wide widget.
        int tx = m_252754_() + 24;
        int ty = m_252907_() + 1;

        boolean active = screen.branch.equals(id);
        int borderColor = active ? 0xFFF5BD52 : 0xFF9E5CF5;
        int glowColor = active ? 0xfffff1c6 : 0xffecc185;

        PoseStack pose = guiGraphics.m_280168_();
        pose.m_85836_();
        // Lifts the tooltip well above the 450 and 460 depths used for the frames and icons.
        pose.m_252880_(0, 0, 3500f);
        SkillWidget.drawEnergyFrame(guiGraphics, tx, ty, boxW, boxH, 0xf50c0617, 0xf7160b29, borderColor, glowColor, 0x22765097, 1.0f);
        // This translation comes before the half scale, so the padding is in full screen pixels.
        pose.m_252880_(tx + padding, ty + padY, 10f);
        float textScale = 0.5f;
        pose.m_85841_(textScale, textScale, textScale);
        int yy = 0;
        for (FormattedCharSequence line : formatted) {
            guiGraphics.m_280649_(MC.f_91062_, line, 0, yy, descColor, false);
            // Advances 11 scaled units, 5.5 on screen, which matches the line height used for
            // boxH.
            yy += 9 + 2;
        }
        pose.m_85849_();
    }
}
