/*
 * Renders and drives one branch's skill constellation. Init builds the background, the comets and
 * the guide, then calls repositionAllWidgets, which rebuilds the stars, the parent-to-child links
 * and the branch buttons from the category map. Each frame eases the camera toward its targets,
 * recomputes star positions, picks the hovered star and its ancestor path, then draws from
 * background to tooltips. Input handlers move the camera targets, toggle pins, or pass clicks to
 * the guide, panels, buttons and stars in priority order. The per-id animation maps are never
 * cleared on a rebuild, so star state outlives branch switches.
 */
package it.callefen.esotera.client.gui;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;

import it.callefen.esotera.client.gui.base.WidgetBase;
import it.callefen.esotera.client.gui.widgets.BranchHudRenderer;
import it.callefen.esotera.client.gui.widgets.CometWidget;
import it.callefen.esotera.client.gui.widgets.ConstellationSelectWidget;
import it.callefen.esotera.client.gui.widgets.GuideWidget;
import it.callefen.esotera.client.gui.widgets.MinimapWidget;
import it.callefen.esotera.client.gui.widgets.PinnedSkillsPanel;
import it.callefen.esotera.client.gui.widgets.SkillConnection;
import it.callefen.esotera.client.gui.widgets.SkillVfx;
import it.callefen.esotera.client.gui.widgets.SkillWidget;
import it.callefen.esotera.client.particles.data.AbstractParticle;
import it.callefen.esotera.client.particles.utils.ParticleContainer;
import it.callefen.esotera.leveling.BranchStorage;
import it.callefen.esotera.leveling.data.BranchInfo;
import it.callefen.esotera.leveling.data.CategoryInfo;
import it.callefen.esotera.leveling.data.SkillInfo;
import it.callefen.esotera.leveling.utils.SkillsUtils;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Mth;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

import org.jetbrains.annotations.NotNull;
import org.joml.Matrix4f;
import org.lwjgl.glfw.GLFW;

/**
 * The skill tree of one branch, drawn as a constellation that can be dragged and zoomed. It holds
 * the star widgets of the current branch and their links, the branch buttons, the guide, the
 * header, the minimap and the pinned panel, plus the per-star animation state the stars share
 * through it by skill id.
 * A skill at (x, y) is drawn with its centre at (width / 2 + offX + x * zoom, height / 2 + offY +
 * (y + 72.5) * zoom); the minimap inverts the same projection.
 */
@OnlyIn(Dist.CLIENT)
public class SkillScreen extends Screen {

    /** Pinned skill ids, kept while the game runs, so they survive closing the screen. */
    public static final List<String> PINNED_SKILLS = new ArrayList<>();
    /** Shared open or collapsed state of the pinned panel. */
    public static boolean PINS_COLLAPSED = false;

    /**
     * Upper bound for togglePin; a ninth pin is silently refused.
     */
    public static final int MAX_PINS = 8;
    /**
     * Every star widget is this size; positions subtract half of it, so a skill's coordinates mark
     * the star's centre.
     */
    private static final int SKILL_SIZE = 22;
    /**
     * Added to each skill's y before scaling. Example: a skill at y = 0 at DEFAULT_ZOOM is drawn
     * 72.5 * 0.625 = 45.3 px below the centre offset.
     */
    private static final float Y_OFFSET = 72.5f;
    /**
     * Only the scroll target is clamped to these bounds. At a factor of 1.12 per notch, going from
     * MIN_ZOOM to MAX_ZOOM takes about fifteen notches.
     */
    private static final float MIN_ZOOM = 0.3f;
    private static final float MAX_ZOOM = 1.625f;
    // The background stars are laid out to rest at this zoom.
    public static final float DEFAULT_ZOOM = 0.625f;

    private final Map<String, CategoryInfo> categories;
    /**
     * A change takes effect only on the next repositionAllWidgets; flyToSkill does both.
     */
    public String branch;
    /**
     * The branch the current layout was built for. repositionAllWidgets compares it with branch to
     * tell a switch, which recentres, from a resize, which keeps the camera; null at first, so the
     * first build recentres.
     */
    private String layoutBranch = null;

    // Camera: the current values ease toward the targets every frame.
    public float zoom = DEFAULT_ZOOM;
    /**
     * Only scrolling changes this; zoom eases toward it in render.
     */
    private float targetZoom = DEFAULT_ZOOM;
    /**
     * Screen-pixel offsets of the constellation from the screen centre. Drag moves both current
     * and target, while zoom and flyToSkill move only the targets.
     */
    private float offX = 0f;
    private float offY = 0f;
    private float targetOffX = 0f;
    private float targetOffY = 0f;
    /** Share of the remaining gap closed per frame by the camera and the stars' easing. */
    public float currentLerpSpeed = 0.18f;

    /** Purchase pulse: runs 0 to 1 for the star animationId, -1 when idle. */
    public float animationProgress = -1f;
    /**
     * Empty when no pulse has been started.
     */
    public String animationId = "";

    // Per-star easing state, keyed by skill id and written back by the stars each frame.
    public final Map<String, Float> widgetSize = new HashMap<>();
    public final Map<String, Float> widgetMagnetX = new HashMap<>();
    public final Map<String, Float> widgetMagnetY = new HashMap<>();
    public final Map<String, Float> widgetDimFactors = new HashMap<>();
    public final Map<String, Float> widgetFocusScales = new HashMap<>();

    /**
     * The LinkedHashMap keeps the sorted insertion order, so stars are ticked, drawn and
     * hit-tested in (y, x, id) order.
     */
    private final Map<String, SkillWidget> skillWidgets = new LinkedHashMap<>();
    private final List<SkillConnection> connections = new ArrayList<>();
    private final List<ConstellationSelectWidget> constellationWidgets = new ArrayList<>();
    private GuideWidget guideWidget;

    private final PinnedSkillsPanel pinnedPanel = new PinnedSkillsPanel();
    private final MinimapWidget minimap = new MinimapWidget();
    private final BranchHudRenderer branchHud = new BranchHudRenderer();
    private final SkillVfx vfx = new SkillVfx();
    private final ParticleContainer particleContainer = new ParticleContainer();
    private final List<CometWidget> comets = new ArrayList<>();

    /**
     * Null when nothing is hovered. It is reset on every rebuild so it never points at a discarded
     * widget.
     */
    private SkillWidget hoveredWidget = null;
    private final Set<String> activePathSkillIds = new HashSet<>();
    private final Set<String> activeChildSkillIds = new HashSet<>();

    /**
     * Set by a left click that nothing else took and cleared on any mouse release.
     */
    private boolean panning = false;
    /**
     * Zero until the first frame, which then uses a nominal 0.016 s.
     */
    private long lastFrameNanos = 0L;

    public SkillScreen(Map<String, CategoryInfo> categories) {
        super(Component.m_237115_("esotera.screen.skills"));
        this.categories = categories;
        this.branch = BranchStorage.getDefaultId();
    }

    public static boolean isHovered(int x, int y, int width, int height, int mouseX, int mouseY) {
        return WidgetBase.isHovered(x, y, width, height, mouseX, mouseY);
    }

    @Override
    protected void m_7856_() {
        // Called on every init, so the background stars are laid out again for the new size after
        // a resize.
        vfx.initStars(f_96543_, f_96544_);

        // Comets are created only once per screen object; a resize keeps the existing ones where
        // they are.
        if (comets.isEmpty()) {
            Random random = new Random();
            for (int i = 0; i < 3; i++) {
                // Three comets start at random points in the upper half of the screen, with the
                // third argument in [1.5, 3) and the fourth in [40, 340).
                comets.add(new CometWidget(random.nextFloat() * f_96543_, random.nextFloat() * f_96544_ * 0.5f,
                        1.5f + random.nextFloat() * 1.5f, 40 + random.nextInt(300)));
            }
        }

        // init also runs on a resize, so the guide keeps its pinned state across the new layout.
        boolean guidePinned = guideWidget != null && guideWidget.isPinned();
        // Placed 29 px from the right edge and below the minimap, starting 10 + HEIGHT + 8 px from
        // the top.
        guideWidget = new GuideWidget(f_96543_ - 29, 10 + MinimapWidget.HEIGHT + 8, this);
        guideWidget.setPinned(guidePinned);

        repositionAllWidgets();
    }

    /**
     * Builds the stars and links of the current branch and lays out the branch buttons. A new
     * branch recentres the camera; the same branch (a resize) keeps it.
     */
    public void repositionAllWidgets() {
        // Only the targets are reset, so on a switch the camera eases back to the centre instead
        // of jumping; zoom is kept.
        if (!branch.equals(layoutBranch)) {
            layoutBranch = branch;
            targetOffX = 0f;
            targetOffY = 0f;
        }

        // Everything derived from the old widgets is dropped here, since it would refer to
        // discarded stars.
        skillWidgets.clear();
        connections.clear();
        hoveredWidget = null;
        activePathSkillIds.clear();
        activeChildSkillIds.clear();

        List<SkillInfo> infos = new ArrayList<>();
        for (CategoryInfo category : categories.values()) {
            // If two matching categories hold the same skill id, the later one's put below
            // replaces the earlier widget, though the index still advances for both.
            if (branch.equals(category.getBranchId())) infos.addAll(category.getSkills().values());
        }
        // Sorted so every opening gives each star the same index, and with it the same texture.
        infos.sort(Comparator.comparingInt(SkillInfo::getY).thenComparingInt(SkillInfo::getX).thenComparing(SkillInfo::getId));
        int index = 0;
        for (SkillInfo info : infos) {
            skillWidgets.put(info.getId(), new SkillWidget(0, 0, SKILL_SIZE, SKILL_SIZE, info, this, index++));
        }

        // Links run from each parent to its child; parents outside this branch get none.
        for (SkillWidget widget : skillWidgets.values()) {
            // A parent listed twice produces two identical links.
            for (String parentId : widget.getInfo().getParents()) {
                SkillWidget parent = skillWidgets.get(parentId);
                if (parent != null) connections.add(new SkillConnection(parent, widget));
            }
        }

        constellationWidgets.clear();
        List<BranchInfo> branches = BranchStorage.getOrdered();
        // Centres the button column vertically at a 24 px pitch. Example: 5 branches and f_96544_
        // = 240 give (5 * 24 - 5) / 2 = 57, so startY = 63 and buttons at 63, 87, ... 159.
        int startY = f_96544_ / 2 - (branches.size() * 24 - 5) / 2;
        for (int i = 0; i < branches.size(); i++) {
            constellationWidgets.add(new ConstellationSelectWidget(8, startY + i * 24, this, branches.get(i), i));
        }

        // Positions are set right away, so hit tests before the first render see real coordinates.
        updateWidgetPositions();
    }

    private void updateWidgetPositions() {
        float halfW = f_96543_ / 2f;
        float halfH = f_96544_ / 2f;
        for (SkillWidget widget : skillWidgets.values()) {
            SkillInfo info = widget.getInfo();
            // Example: f_96543_ = 400, offX = 0, x = 100 and zoom 0.625 give 200 + 62.5 - 11 =
            // 251.5 as the left edge.
            widget.exactX = halfW + offX + info.getX() * zoom - widget.m_5711_() / 2f;
            widget.exactY = halfH + offY + (info.getY() + Y_OFFSET) * zoom - widget.m_93694_() / 2f;
        }
    }

    @Override
    public void m_86600_() {
        for (SkillWidget widget : skillWidgets.values()) widget.tick();
        for (ConstellationSelectWidget widget : constellationWidgets) widget.tick();
        guideWidget.tick();
        particleContainer.tickParticles(this);
        comets.forEach(CometWidget::update);
    }

    @Override
    public void m_88315_(@NotNull GuiGraphics guiGraphics, int mX, int mY, float partialTick) {
        // Frame time in seconds for the effects, capped so a stall does not jump them.
        long now = System.nanoTime();
        // Example: a 50 ms gap gives 0.05 s, while a 2 s stall is clamped to 0.1 s.
        float delta = lastFrameNanos == 0L ? 0.016f : Mth.m_14036_((now - lastFrameNanos) / 1_000_000_000f, 0f, 0.1f);
        lastFrameNanos = now;

        // Each frame closes currentLerpSpeed of the gap; at 0.18, ten frames close about 86 % of
        // it. The step is per frame, not per second, so the easing runs faster at higher frame
        // rates.
        offX += (targetOffX - offX) * currentLerpSpeed;
        offY += (targetOffY - offY) * currentLerpSpeed;
        zoom += (targetZoom - zoom) * currentLerpSpeed;
        // The pulse lasts half a second.
        if (animationProgress >= 0f) {
            // At 60 fps this adds about 0.033 per frame, so the pulse lasts around 30 frames
            // before it is reset to -1.
            animationProgress += delta * 2f;
            if (animationProgress >= 1f) animationProgress = -1f;
        }
        // Recomputed after easing, so hover and drawing both use this frame's camera.
        updateWidgetPositions();

        // Sampled once, so every HUD piece drawn below gets the same value.
        boolean overlayOpen = guideWidget.isActiveOverlay();
        // Hover and the active path are updated before anything is drawn, so links and stars
        // reflect the current cursor.
        updateHover(mX, mY);

        guiGraphics.m_280024_(0, 0, f_96543_, f_96544_, 0xF8080312, 0xFC160B29);
        vfx.renderStars(guiGraphics, f_96543_, f_96544_, -offX, -offY, zoom);
        renderComets(guiGraphics);

        renderConnections(guiGraphics);
        vfx.renderBeamsAndSparks(guiGraphics, zoom, delta);
        vfx.renderAuras(guiGraphics, zoom, delta, skillWidgets);
        for (SkillWidget widget : skillWidgets.values()) widget.render(guiGraphics, partialTick, mX, mY);
        // Removed particles are skipped here but stay in the container until it drops them on a
        // tick.
        for (AbstractParticle particle : particleContainer.getParticles()) {
            if (!particle.isRemoved()) particle.render(this, guiGraphics, mX, mY, partialTick);
        }

        branchHud.render(guiGraphics, this, vfx, mX, mY, delta, overlayOpen);
        // The HUD has already been drawn this frame, so the boost returned by the UI effects can
        // only show from the next frame on.
        branchHud.addPulseBoost(vfx.renderUiEffects(guiGraphics, delta));
        minimap.render(guiGraphics, this, mX, mY, overlayOpen);
        pinnedPanel.render(guiGraphics, this, mX, mY, delta, overlayOpen);
        for (ConstellationSelectWidget widget : constellationWidgets) widget.render(guiGraphics, partialTick, mX, mY);
        guideWidget.render(guiGraphics, partialTick, mX, mY);

        // Tooltips and the guide card come last so they cover everything else.
        if (hoveredWidget != null) hoveredWidget.hovered(guiGraphics, mX, mY, partialTick);
        for (ConstellationSelectWidget widget : constellationWidgets) {
            if (widget.isHover()) widget.hovered(guiGraphics, mX, mY, partialTick);
        }
        pinnedPanel.renderTooltip(guiGraphics, this, mX, mY);
        if (guideWidget.isHover()) guideWidget.hovered(guiGraphics, mX, mY, partialTick);
    }

    /**
     * The hovered star is the one nearest the cursor within its drawn radius. Nothing is hovered
     * while the cursor is on the interface or the view is being dragged.
     */
    private void updateHover(int mX, int mY) {
        SkillWidget previous = hoveredWidget;
        hoveredWidget = null;
        if (!panning && !minimap.isDragging() && !isOverInterface(mX, mY)) {
            // Example: at zoom 0.625 the radius is 11 * 1.5 * 0.625 = 10.3 px; at MIN_ZOOM it
            // would be 4.95, so the 6 px floor applies.
            float radius = Math.max(6f, 11f * 1.5f * zoom);
            // Squared distances are compared, so no square root is needed.
            float best = radius * radius;
            for (SkillWidget widget : skillWidgets.values()) {
                String id = widget.getInfo().getId();
                // Adding the magnet offsets that the stars store moves the hit centre to where the
                // star is actually drawn.
                float dx = mX - (widget.exactX + widget.m_5711_() / 2f + widgetMagnetX.getOrDefault(id, 0f));
                float dy = mY - (widget.exactY + widget.m_93694_() / 2f + widgetMagnetY.getOrDefault(id, 0f));
                float distance = dx * dx + dy * dy;
                // Using <= means that among stars at equal distance, the last one in map order
                // wins.
                if (distance <= best) {
                    best = distance;
                    hoveredWidget = widget;
                }
            }
        }
        // The ancestor walk runs only when the hovered star changes, not every frame.
        if (hoveredWidget != previous) updateActivePath();
    }

    private boolean isOverInterface(int mX, int mY) {
        if (minimap.isMouseOver(f_96543_, mX, mY) || pinnedPanel.isMouseOver(mX, mY) || branchHud.isMouseOver(this, mX, mY)) return true;
        if (guideWidget.isClickInsideOverlay(mX, mY)) return true;
        for (ConstellationSelectWidget widget : constellationWidgets) {
            if (isHovered(widget.m_252754_(), widget.m_252907_(), widget.m_5711_(), widget.m_93694_(), mX, mY)) return true;
        }
        return false;
    }

    /**
     * The active path is the hovered star and all its ancestors in this branch; the active
     * children are the stars that name the hovered one as a parent.
     */
    private void updateActivePath() {
        activePathSkillIds.clear();
        activeChildSkillIds.clear();
        if (hoveredWidget == null) return;

        String hoveredId = hoveredWidget.getInfo().getId();
        Deque<String> pending = new ArrayDeque<>();
        // Depth-first walk in which activePathSkillIds doubles as the visited set: add returns
        // false for an id already seen, so shared ancestors and parent cycles still terminate, and
        // parents outside this branch end the walk there.
        pending.push(hoveredId);
        while (!pending.isEmpty()) {
            String id = pending.pop();
            SkillWidget widget = skillWidgets.get(id);
            if (widget == null || !activePathSkillIds.add(id)) continue;
            widget.getInfo().getParents().forEach(pending::push);
        }
        // Only direct children are collected, one level down.
        for (SkillWidget widget : skillWidgets.values()) {
            if (widget.getInfo().getParents().contains(hoveredId)) activeChildSkillIds.add(widget.getInfo().getId());
        }
    }

    /**
     * Links are gold once the child is bought, violet once only the parent is, grey otherwise, and
     * fade with the dimmer of their two stars.
     */
    private void renderConnections(GuiGraphics guiGraphics) {
        Minecraft mc = Minecraft.m_91087_();
        // Without links, or when mc.f_91074_ is null, nothing is drawn; the unlock checks below
        // need it.
        if (connections.isEmpty() || mc.f_91074_ == null) return;

        Matrix4f matrix = guiGraphics.m_280168_().m_85850_().m_252922_();
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.disableCull();
        RenderSystem.setShader(GameRenderer::m_172811_);
        Tesselator tesselator = Tesselator.m_85913_();
        BufferBuilder buffer = tesselator.m_85915_();
        // All links go into a single QUADS batch, which m_85914_ flushes once after the loop.
        buffer.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85815_);

        // Half the line thickness: 0.75 px at DEFAULT_ZOOM, with a 0.5 floor so the quad stays at
        // least 1 px wide.
        float halfWidth = Math.max(0.5f, 1.2f * zoom);
        for (SkillConnection connection : connections) {
            SkillWidget from = connection.getWidget1();
            SkillWidget to = connection.getWidget2();
            String fromId = from.getInfo().getId();
            String toId = to.getInfo().getId();

            float ax = from.exactX + from.m_5711_() / 2f + widgetMagnetX.getOrDefault(fromId, 0f);
            float ay = from.exactY + from.m_93694_() / 2f + widgetMagnetY.getOrDefault(fromId, 0f);
            float bx = to.exactX + to.m_5711_() / 2f + widgetMagnetX.getOrDefault(toId, 0f);
            float by = to.exactY + to.m_93694_() / 2f + widgetMagnetY.getOrDefault(toId, 0f);
            float dx = bx - ax;
            float dy = by - ay;
            float length = Mth.m_14116_(dx * dx + dy * dy);
            // Nearly overlapping endpoints are skipped, which avoids dividing by a length close to
            // zero.
            if (length < 0.5f) continue;
            // (-dy, dx) is perpendicular to the link, scaled to the half width. Example: dx = 100,
            // dy = 0 and halfWidth 0.75 give n = (0, 0.75), so the quad is 1.5 px tall.
            float nx = -dy / length * halfWidth;
            float ny = dx / length * halfWidth;

            float r, g, b, a;
            // The child is tested first, so a link whose two ends are both bought is gold.
            if (SkillsUtils.isSkillUnlockd(mc.f_91074_, toId)) {
                r = 1.0f; g = 0.91f; b = 0.49f; a = 0.85f;
            } else if (SkillsUtils.isSkillUnlockd(mc.f_91074_, fromId)) {
                r = 0.86f; g = 0.59f; b = 0.97f; a = 0.65f;
            } else {
                r = 0.48f; g = 0.40f; b = 0.55f; a = 0.40f;
            }
            // Example: a violet link with dim factors 1 and 0.4 ends at alpha 0.65 * 0.4 = 0.26.
            a *= Math.min(widgetDimFactors.getOrDefault(fromId, 1f), widgetDimFactors.getOrDefault(toId, 1f));

            // The four corners go around the quad; culling is off, so the winding direction does
            // not matter.
            buffer.m_252986_(matrix, ax + nx, ay + ny, 0f).m_85950_(r, g, b, a).m_5752_();
            buffer.m_252986_(matrix, ax - nx, ay - ny, 0f).m_85950_(r, g, b, a).m_5752_();
            buffer.m_252986_(matrix, bx - nx, by - ny, 0f).m_85950_(r, g, b, a).m_5752_();
            buffer.m_252986_(matrix, bx + nx, by + ny, 0f).m_85950_(r, g, b, a).m_5752_();
        }
        tesselator.m_85914_();

        // Restores the cull and blend state changed above, so later drawing is not affected.
        RenderSystem.enableCull();
        RenderSystem.disableBlend();
    }

    private void renderComets(GuiGraphics guiGraphics) {
        for (CometWidget comet : comets) {
            // Comets still waiting out their delay are not drawn.
            if (comet.delay > 0) continue;
            // The head is drawn where the comet's off-screen test looks, with a fading tail behind
            // it up and to the left.
            int headX = (int) (comet.x + comet.offX);
            int headY = (int) (comet.y + comet.offY);
            // Ten 1 px dots, each 2 px further up and left. Alpha falls from 0.8 to (1 - 0.9) *
            // 0.8 = 0.08 at the tail.
            for (int i = 0; i < 10; i++) {
                int color = SkillVfx.withAlpha(0xFFF1C6, (1f - i / 10f) * 0.8f);
                guiGraphics.m_280509_(headX - i * 2, headY - i * 2, headX - i * 2 + 1, headY - i * 2 + 1, color);
            }
        }
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // The guide comes first, since its pinned card lies over everything else.
        if (guideWidget.m_6375_(mouseX, mouseY, button)) return true;
        // While pinned, the guide card takes every click inside it, even one its own handler
        // declined.
        if (guideWidget.isPinned() && guideWidget.isClickInsideOverlay(mouseX, mouseY)) return true;
        if (pinnedPanel.mouseClicked(this, mouseX, mouseY, button)) return true;
        if (minimap.mouseClicked(this, mouseX, mouseY, button)) return true;
        // A branch button rebuilds the widget lists, so a copy is walked.
        for (ConstellationSelectWidget widget : new ArrayList<>(constellationWidgets)) {
            if (widget.m_6375_(mouseX, mouseY, button)) return true;
        }
        // A click reaches the stars only if none of the overlays above took it.
        if (hoveredWidget != null) {
            // Left click buys, or upgrades with Shift; the star handles the right-click toggle.
            if (button == 0) {
                hoveredWidget.handleLeftClick();
                return true;
            }
            if (hoveredWidget.m_6375_(mouseX, mouseY, button)) return true;
        }
        // A left click that nothing took starts a drag and is consumed.
        if (button == 0) {
            panning = true;
            return true;
        }
        return super.m_6375_(mouseX, mouseY, button);
    }

    @Override
    public boolean m_7979_(double mouseX, double mouseY, int button, double dragX, double dragY) {
        // A minimap drag takes priority over panning.
        if (minimap.mouseDragged(this, mouseX, mouseY)) return true;
        if (panning) {
            // Dragging moves the view at once, without easing.
            offX += (float) dragX;
            offY += (float) dragY;
            targetOffX += (float) dragX;
            targetOffY += (float) dragY;
            return true;
        }
        return super.m_7979_(mouseX, mouseY, button, dragX, dragY);
    }

    @Override
    public boolean m_6348_(double mouseX, double mouseY, int button) {
        // Any button release ends both kinds of drag.
        minimap.stopDrag();
        panning = false;
        return super.m_6348_(mouseX, mouseY, button);
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        // Over the guide card, scrolling turns pages instead of zooming.
        if (guideWidget.isClickInsideOverlay(mouseX, mouseY)) {
            guideWidget.scrollPage(delta);
            return true;
        }
        if (delta == 0) return false;
        // Zooms about the cursor: the world point under it stays under it.
        float newZoom = Mth.m_14036_(targetZoom * (delta > 0 ? 1.12f : 1f / 1.12f), MIN_ZOOM, MAX_ZOOM);
        float halfW = f_96543_ / 2f;
        float halfH = f_96544_ / 2f;
        // The world point is taken from the targets, not the current values, so quick notches
        // build on each other even mid-easing. Example: f_96543_ = 400, mouseX = 300, targetOffX =
        // 0, zoom 0.625 to 0.7 gives worldX = 160 and targetOffX = -12, and 200 - 12 + 160 * 0.7 =
        // 300.
        float worldX = ((float) mouseX - halfW - targetOffX) / targetZoom;
        float worldY = ((float) mouseY - halfH - targetOffY) / targetZoom;
        targetZoom = newZoom;
        targetOffX = (float) mouseX - halfW - worldX * newZoom;
        targetOffY = (float) mouseY - halfH - worldY * newZoom;
        return true;
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        // B pins or unpins the hovered star, or the hovered icon in the pinned panel.
        if (keyCode == GLFW.GLFW_KEY_B) {
            // The hovered star takes priority over the hovered pin.
            String id = hoveredWidget != null ? hoveredWidget.getInfo().getId() : pinnedPanel.getHoveredPinId();
            if (id != null) {
                togglePin(id);
                return true;
            }
        }
        return super.m_7933_(keyCode, scanCode, modifiers);
    }

    @Override
    public boolean m_7043_() {
        return false;
    }

    /** Adds the skill to the pins, up to 8, or removes it if it is pinned already. */
    public void togglePin(String id) {
        boolean pinned;
        // The return value of remove says whether the id was pinned; only its first occurrence is
        // removed.
        if (PINNED_SKILLS.remove(id)) {
            pinned = false;
        } else if (PINNED_SKILLS.size() < MAX_PINS) {
            PINNED_SKILLS.add(id);
            pinned = true;
        } else {
            return;
        }
        Minecraft.m_91087_().m_91106_().m_120367_(SimpleSoundInstance.m_119755_(
                SoundEvents.f_144243_, pinned ? 1.3f : 0.9f, 0.5f));
    }

    /**
     * Moves the camera so the skill comes to the screen centre, switching to its branch first if it
     * lies in another one.
     */
    public void flyToSkill(String id) {
        String skillBranch = null;
        SkillInfo info = null;
        for (CategoryInfo category : categories.values()) {
            // The first category containing the id wins.
            info = category.getSkills().get(id);
            if (info != null) {
                skillBranch = category.getBranchId();
                break;
            }
        }
        if (info == null) return;

        if (!skillBranch.equals(branch)) {
            branch = skillBranch;
            repositionAllWidgets();
            // The particles belong to the old branch's stars, so they are all marked removed.
            for (AbstractParticle particle : particleContainer.getParticles()) particle.setRemoved(true);
        }
        // Solves f_96543_ / 2 + offX + x * zoom = f_96543_ / 2 for offX using targetZoom, so the
        // star ends up centred once the zoom settles. Example: x = 80 at 0.625 gives -50.
        targetOffX = -(info.getX() * targetZoom);
        targetOffY = -((info.getY() + Y_OFFSET) * targetZoom);
    }

    /** Looks the skill up in every category, not only the current branch; null if unknown. */
    public SkillInfo getSkillInfo(String id) {
        for (CategoryInfo category : categories.values()) {
            SkillInfo info = category.getSkills().get(id);
            if (info != null) return info;
        }
        return null;
    }

    /** Starts the purchase ignition: beams fly from the bought parents shown here to the star. */
    public void triggerConstellationIgnition(SkillWidget target) {
        List<SkillWidget> parents = new ArrayList<>();
        // Only parents that have a widget in the current branch are passed on.
        for (String parentId : target.getInfo().getParents()) {
            SkillWidget parent = skillWidgets.get(parentId);
            if (parent != null) parents.add(parent);
        }
        vfx.triggerIgnition(target, parents);
    }

    public void setAnimationId(String animationId) { this.animationId = animationId; }
    public void setAnimationProgress(float animationProgress) { this.animationProgress = animationProgress; }
    public void setTargetOffX(float targetOffX) { this.targetOffX = targetOffX; }
    public void setTargetOffY(float targetOffY) { this.targetOffY = targetOffY; }

    /**
     * These getters hand out the live collections, so a caller that changes them changes the
     * screen's state.
     */
    public Map<String, SkillWidget> getSkillWidgets() { return skillWidgets; }
    public List<SkillConnection> getConnections() { return connections; }
    public SkillWidget getHoveredWidget() { return hoveredWidget; }
    public Set<String> getActivePathSkillIds() { return activePathSkillIds; }
    public Set<String> getActiveChildSkillIds() { return activeChildSkillIds; }
    public GuideWidget getGuideWidget() { return guideWidget; }
    public ParticleContainer getParticleContainer() { return particleContainer; }
    /** The same container: the stars' particles are drawn in screen space and cleared on a branch switch. */
    public ParticleContainer getScreenParticleContainer() { return particleContainer; }
    public float getZoom() { return zoom; }
    public float getTargetZoom() { return targetZoom; }
    public float getOffX() { return offX; }
    public float getOffY() { return offY; }
}
