/*
 * Drives the skill screen as a player would, through key presses, mouse moves, clicks and scrolls.
 * Each test launches a fresh server, opens the screen with O and draws a frame with the cursor at
 * 60,40. Coordinates are screen pixels. Some checks read back the text drawn in the last frame,
 * others read the screen's fields. Server-side checks go through the capability of the player
 * named Dev, and client-side checks through the local player's capability.
 */
package it.callefen.esotera;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import it.callefen.esotera.capability.EsoteraCapability;
import it.callefen.esotera.client.gui.SkillScreen;
import it.callefen.esotera.client.gui.widgets.CometWidget;
import it.callefen.esotera.client.gui.widgets.SkillWidget;
import it.callefen.esotera.example.Start;
import it.callefen.esotera.registry.CapabilityRegistry;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.controls.KeyBindsScreen;
import net.minecraft.server.MinecraftServer;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

/** The skill screen, driven by the O key and the mouse as a player would. */
class SkillScreenTest {
    private MinecraftServer server;
    private final Minecraft mc = Minecraft.m_91087_();
    private SkillScreen screen;

    @BeforeEach
    void open() {
        server = Start.launch();
        // These two are static, so they outlive a test. Resetting them stops an earlier test's
        // pins or collapsed panel from leaking in.
        SkillScreen.PINNED_SKILLS.clear();
        SkillScreen.PINS_COLLAPSED = false;
        key(GLFW.GLFW_KEY_O);
        screen = (SkillScreen) mc.f_91080_;
        at(60, 40);
    }

    private void key(int glfwKey) {
        // A full press and release, like one keystroke.
        mc.pressKey(glfwKey);
        mc.releaseKey(glfwKey);
    }

    private void click(int button) {
        mc.pressMouse(button);
        mc.releaseMouse(button);
    }

    /** Client ticks and drawn frames; returns the text of the last frame. */
    private List<String> frames(int n) {
        List<String> text = null;
        for (int i = 0; i < n; i++) {
            mc.tick();
            // Every frame is ticked and drawn, but only the text of the last one is returned.
            text = mc.renderGui().drawnText();
        }
        return text;
    }

    /** Moves the cursor and draws a frame there; returns the text drawn. */
    private List<String> at(double x, double y) {
        mc.moveMouse(x, y);
        return frames(1);
    }

    private float[] centre(String id) {
        SkillWidget w = screen.getSkillWidgets().get(id);
        // The star's exact position plus half its width and height gives its centre in screen
        // pixels.
        return new float[] {w.exactX + w.m_5711_() / 2f, w.exactY + w.m_93694_() / 2f};
    }

    /** Puts the cursor on the star and draws a frame, which makes it the hovered star. */
    private List<String> hover(String id) {
        float[] c = centre(id);
        return at(c[0], c[1]);
    }

    private static EsoteraCapability clientCap() {
        return CapabilityRegistry.getCap(Minecraft.m_91087_().f_91074_);
    }

    @Test
    void oKeyOpensTheCurrentBranchOnlyWithoutAnotherScreenAndEscapeCloses() {
        assertEquals("mining", screen.branch);
        // The mining branch shows 90 stars, including a link from steady_hands to lucky_strike.
        assertEquals(90, screen.getSkillWidgets().size());
        assertTrue(screen.getConnections().stream().anyMatch(c ->
                c.getWidget1().getInfo().getId().equals("steady_hands") && c.getWidget2().getInfo().getId().equals("lucky_strike")));
        assertTrue(frames(1).contains("Mining"), "branch header");

        key(GLFW.GLFW_KEY_ESCAPE);
        assertNull(mc.f_91080_);
        // With another screen open, O must leave that screen in place.
        KeyBindsScreen other = new KeyBindsScreen(null, mc.f_91066_);
        mc.m_91152_(other);
        key(GLFW.GLFW_KEY_O);
        assertSame(other, mc.f_91080_);
    }

    @Test
    void hoveringAStarShowsItsTooltip() {
        List<String> text = hover("steady_hands");
        assertSame(screen.getSkillWidgets().get("steady_hands"), screen.getHoveredWidget());
        assertTrue(text.containsAll(List.of("Steady hands", "Cost: 1", "Not enough points")), text.toString());
        assertTrue(screen.getActivePathSkillIds().contains("steady_hands"));
        assertTrue(screen.getActiveChildSkillIds().contains("lucky_strike"));
    }

    @Test
    void clicksBuyUpgradeAndToggleThroughTheServer() {
        EsoteraCapability server = CapabilityRegistry.getCap(this.server.m_6846_().m_11255_("Dev"));
        hover("lucky_strike");
        // Three points are added while the cursor is on lucky_strike. Clicking it still buys
        // nothing, because steady_hands is not owned.
        this.server.runCommand(this.server.m_129893_(), "esotera skill_points add Dev 3");
        click(0);
        assertFalse(server.getSkill("lucky_strike").isPurchased(), "parent not bought");

        hover("steady_hands");
        click(0);
        assertTrue(server.getSkill("steady_hands").isPurchased());
        // A purchase must show up in both the server and the client copies.
        assertTrue(clientCap().getSkill("steady_hands").isPurchased());
        frames(1);
        assertTrue(screen.animationProgress >= 0f, "purchase pulse");

        // A shift-click upgrades to level 2. The 3 points drop to 1, one spent on buying and one
        // on the upgrade.
        mc.pressKey(GLFW.GLFW_KEY_LEFT_SHIFT);
        hover("steady_hands");
        click(0);
        mc.releaseKey(GLFW.GLFW_KEY_LEFT_SHIFT);
        assertEquals(2, clientCap().getSkill("steady_hands").getLvl());
        assertEquals(1, clientCap().getSkillPoints());

        // A right click turns the skill off on both sides, and the tooltip then says Inactive.
        click(1);
        assertFalse(server.getSkill("steady_hands").isActive());
        assertFalse(clientCap().getSkill("steady_hands").isActive());
        assertTrue(hover("steady_hands").contains("Inactive"));
    }

    @Test
    void bPinsTheHoveredStarAndThePanelCollapsesFliesAndUnpins() {
        hover("steady_hands");
        key(GLFW.GLFW_KEY_B);
        assertEquals(List.of("steady_hands"), SkillScreen.PINNED_SKILLS);

        // The first pinned slot sits at 34,21 and the collapse toggle at 12,14. Once collapsed,
        // the slot no longer shows a tooltip.
        assertTrue(at(34, 21).contains("Steady hands"), "pinned slot tooltip");
        at(12, 14);
        click(0);
        assertTrue(SkillScreen.PINS_COLLAPSED);
        frames(20);
        assertFalse(at(34, 21).contains("Steady hands"), "collapsed");
        at(12, 14);
        click(0);
        frames(20);

        // Dragging first moves the view away. Clicking the pinned slot then flies the view back,
        // so the star ends within one pixel of the screen centre.
        at(380, 120);
        mc.pressMouse(0);
        mc.moveMouse(300, 60);
        mc.releaseMouse(0);
        at(34, 21);
        click(0);
        frames(40);
        float[] c = centre("steady_hands");
        assertEquals(screen.f_96543_ / 2f, c[0], 1f);
        assertEquals(screen.f_96544_ / 2f, c[1], 1f);

        // A right click on the pinned slot unpins it.
        click(1);
        assertTrue(SkillScreen.PINNED_SKILLS.isEmpty());
    }

    @Test
    void constellationButtonsSwitchBranch() {
        // The button at 17,132 switches to combat, which also has 90 stars, all from that branch.
        at(17, 132);
        click(0);
        assertEquals("combat", screen.branch);
        assertTrue(screen.getSkillWidgets().values().stream().allMatch(w -> w.getInfo().getBranchId().equals("combat")));
        assertEquals(90, screen.getSkillWidgets().size());
        assertTrue(frames(1).contains("Combat"));
    }

    @Test
    void minimapMovesTheViewByClickAndDrag() {
        // Holding the button on the minimap and dragging right and down must move the view offset
        // left by more than 50 and up by more than 20.
        at(340, 38);
        mc.pressMouse(0);
        frames(40);
        float x = screen.getOffX(), y = screen.getOffY();
        mc.moveMouse(400, 60);
        mc.releaseMouse(0);
        frames(40);
        assertTrue(screen.getOffX() < x - 50 && screen.getOffY() < y - 20, "the view follows the drag on the map");
        at(340, 38);
        // A click back at the same minimap point must return the view to its earlier offset.
        click(0);
        frames(40);
        assertEquals(x, screen.getOffX(), 1f);
        assertEquals(y, screen.getOffY(), 1f);
    }

    @Test
    void draggingPansAndScrollingZoomsWithinBounds() {
        at(380, 120);
        mc.pressMouse(0);
        mc.moveMouse(300, 60);
        mc.releaseMouse(0);
        // At the starting zoom, dragging the cursor by -80, -60 moves the offset by exactly that
        // amount.
        assertEquals(-80f, screen.getOffX(), 0.01f);
        assertEquals(-60f, screen.getOffY(), 0.01f);

        // Zoom stops at 1.625 however far it is scrolled in, and at 0.3 however far out.
        for (int i = 0; i < 30; i++) mc.scrollMouse(1);
        frames(60);
        assertEquals(1.625f, screen.getZoom(), 0.01f);
        for (int i = 0; i < 30; i++) mc.scrollMouse(-1);
        frames(60);
        assertEquals(0.3f, screen.getZoom(), 0.01f);
    }

    @Test
    void guideCardPinsAndTurnsPages() {
        // The guide card sits 20 pixels from the right edge, at height 83. Hovering it shows the
        // first page, and a left click pins it open.
        int x = screen.f_96543_ - 20;
        assertTrue(at(x, 83).contains("Stars and skills"), "hovered card");
        click(0);
        List<String> text = at(200, 120);
        assertTrue(text.containsAll(List.of("Stars and skills", "Pinned")), text.toString());
        // Scrolling down on the pinned card turns to the next page. A right click on the card goes
        // back, and a left click unpins it.
        mc.scrollMouse(-1);
        assertTrue(frames(1).contains("Moving around"));
        at(x, 83);
        click(1);
        assertTrue(frames(1).contains("Stars and skills"));
        click(0);
        assertFalse(at(200, 120).contains("Stars and skills"));
    }

    @Test
    @SuppressWarnings("unchecked")
    void cometsFlyAcrossOnScreenAndStartOver() throws ReflectiveOperationException {
        // The comet list is private, so reflection is used to read the first comet.
        var field = SkillScreen.class.getDeclaredField("comets");
        field.setAccessible(true);
        CometWidget comet = ((List<CometWidget>) field.get(screen)).get(0);
        boolean seen = false;
        float lastX = 0;
        // Runs until the comet has been seen flying and has then started waiting again, for at
        // most 2000 ticks.
        for (int i = 0; i < 2000 && !(seen && comet.delay > 0); i++) {
            mc.tick();
            if (comet.delay > 0) continue;
            // While it flies, its x must be finite and must grow on every tick after the first.
            assertTrue(Float.isFinite(comet.x) && (!seen || comet.x > lastX), "moves forward on screen");
            seen = true;
            lastX = comet.x;
        }
        assertTrue(seen, "drawn while it flies");
        assertTrue(comet.delay > 0, "waits again once off screen");
    }
}
