/*
 * Drives a client and a server together. Commands add branch xp on the server, client ticks
 * advance the HUD, and the assertions read drawn text, values synced to the client player, or
 * private static fields through reflection. Each test launches the server afresh. Client HUD state
 * can outlast a test, which is why the warm-up ticks run first. Key presses are held over a
 * counted number of client ticks, because activation depends on the length of the hold.
 */
package it.callefen.esotera;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import it.callefen.esotera.client.handlers.ClientTickHandler;
import it.callefen.esotera.client.overlay.OverdriveVignette;
import it.callefen.esotera.events.OverdriveManager;
import it.callefen.esotera.example.Start;
import it.callefen.esotera.leveling.tip.TipData;
import it.callefen.esotera.leveling.tip.TipManager;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

/** The tip overlay, the source bar and the overdrive key, the vignette, the tick counter. */
class ClientHudTest {
    private MinecraftServer server;
    private ServerPlayer player;
    private final Minecraft mc = Minecraft.m_91087_();

    @BeforeEach
    void start() {
        server = Start.launch();
        player = server.m_6846_().m_11255_("Dev");
        // Dev gets op level 2, and command expects every line to return 1.
        server.setOp("Dev", 2);
        clientTicks(60); // lets tips and bar state left by earlier tests run out
    }

    private void clientTicks(int count) {
        for (int i = 0; i < count; i++) mc.tick();
    }

    private void command(String line) {
        // Any result other than 1 fails at once, with the command line itself as the message.
        assertEquals(1, server.runCommand(player.m_20203_(), line), line);
    }

    private List<String> tipLines() {
        // Keeps only the drawn lines ending in Skill point, which are the tip's, so other HUD text
        // is ignored.
        return mc.renderGui().drawnText().stream().filter(t -> t.endsWith("Skill point")).toList();
    }

    /** Draws frames 50 ms apart until the text shows: the bar fades in by the real time between frames. */
    private boolean drawnWithin(String text, int frames) throws InterruptedException {
        for (int i = 0; i < frames; i++) {
            if (mc.renderGui().drawnText().contains(text)) return true;
            Thread.sleep(50);
        }
        return false;
    }

    /**
     * Reads OverdriveVignette's private ticks by reflection. The field is static, hence the null
     * receiver.
     */
    private static float vignetteTicks() throws ReflectiveOperationException {
        var field = OverdriveVignette.class.getDeclaredField("ticks");
        field.setAccessible(true);
        return field.getFloat(null);
    }

    @SuppressWarnings("unchecked")
    private static int tipLife() throws ReflectiveOperationException {
        var field = TipManager.class.getDeclaredField("activeTips");
        field.setAccessible(true);
        return ((List<TipData>) field.get(null)).get(0).lifeTime;
    }

    @Test
    void tipFromTheServerCountsUpStacksAndGoes() throws ReflectiveOperationException {
        command("/esotera xp add Dev pickaxe 1800"); // mining branch level 1: one skill point
        // Right after the level-up, the tip shows 5 below its amount and counts up to +1 over the
        // next 20 client ticks.
        assertEquals(List.of("-4 Skill point"), tipLines(), "starts below its amount");
        clientTicks(20);
        assertEquals(List.of("+1 Skill point"), tipLines());

        command("/esotera xp add Dev shovel 3291"); // mining branch level 2
        assertTrue(tipLife() <= 50, "a showing tip does not fade in again");
        clientTicks(20);
        assertEquals(List.of("+2 Skill point"), tipLines(), "same id adds to the showing tip");
        // 60 ticks after reaching +2, no tip line is drawn any more.
        clientTicks(60);
        assertEquals(List.of(), tipLines());
    }

    @Test
    void overdriveKeySendsActivationOnlyWhenTheSyncedChargeIsFull() throws InterruptedException {
        // 1000 pickaxe xp gives 30 charge, and the client player must read the same value.
        command("/esotera xp add Dev pickaxe 1000");
        assertEquals(30f, OverdriveManager.getCharge(mc.f_91074_), 0.01f, "charge synced to the client");

        // The server would accept now, but the client's bar is not full: holding the key sends nothing.
        OverdriveManager.setCharge(player, 99.995f);
        // The key is held for 30 ticks, longer than the 24-tick full hold, so only the client's
        // bar check keeps overdrive off.
        mc.pressKey(GLFW.GLFW_KEY_V);
        clientTicks(30);
        mc.releaseKey(GLFW.GLFW_KEY_V);
        clientTicks(20);
        assertFalse(OverdriveManager.isActive(player));

        // 3400 more xp fills the bar to 100, and the new value is synced to the client.
        command("/esotera xp add Dev pickaxe 3400");
        assertEquals(100f, OverdriveManager.getCharge(mc.f_91074_), 0.01f);
        assertTrue(drawnWithin("V", 20), "key label shown on the full bar");
        mc.pressKey(GLFW.GLFW_KEY_V);
        // 23 ticks into the hold nothing has happened yet. The 24th tick activates overdrive while
        // the key is still down.
        clientTicks(23);
        assertFalse(OverdriveManager.isActive(player), "a full hold is 24 ticks");
        clientTicks(1);
        mc.releaseKey(GLFW.GLFW_KEY_V);
        assertTrue(OverdriveManager.isActive(player));
        assertEquals(0f, OverdriveManager.getCharge(mc.f_91074_), "activation synced back");
        assertTrue(OverdriveManager.isActive(mc.f_91074_), "the source bar sees overdrive running");
    }

    @Test
    void vignetteRunsForTheSyncedTicks() throws ReflectiveOperationException, InterruptedException {
        // 3400 xp on the freshly launched server fills the bar, so the 24-tick hold starts
        // overdrive.
        command("/esotera xp add Dev pickaxe 3400");
        mc.pressKey(GLFW.GLFW_KEY_V);
        clientTicks(24);
        mc.releaseKey(GLFW.GLFW_KEY_V);
        for (int i = 0; i < 100; i++) server.tick(); // the server syncs its count every 20 ticks
        // Once the server's sync arrives, the vignette holds 300 ticks.
        assertEquals(300f, vignetteTicks());
        for (int i = 0; i < 10; i++) { // frames drawn between ticks take no extra time off
            clientTicks(1);
            Thread.sleep(50);
            mc.renderGui();
        }
        // Ten client ticks take exactly ten off (300 to 290), however many frames are drawn
        // between them.
        assertEquals(290f, vignetteTicks());
        // 289 more ticks reach 1, and the next tick reaches 0, not below.
        clientTicks(289);
        assertEquals(1f, vignetteTicks());
        clientTicks(1);
        assertEquals(0f, vignetteTicks());
        // 300 server ticks let the server end overdrive and send that end to the client.
        for (int i = 0; i < 300; i++) server.tick();
        assertFalse(OverdriveManager.isActive(mc.f_91074_), "the end is synced to the source bar");
    }

    @Test
    void clientTickCounterCountsEachTick() {
        int before = ClientTickHandler.tickCount;
        clientTicks(7);
        assertEquals(before + 7, ClientTickHandler.tickCount);
    }
}
