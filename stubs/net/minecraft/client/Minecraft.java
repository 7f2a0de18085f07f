// Stand-in for the host (Minecraft 1.20.1): the client: local player and level, the open screen, input, HUD and the client tick.
package net.minecraft.client;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.platform.Window;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.client.gui.overlay.ForgeGui;
import net.minecraftforge.client.gui.overlay.GuiOverlayManager;
import net.minecraftforge.client.gui.overlay.NamedGuiOverlay;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.IEventBus;

public class Minecraft {
    private static Minecraft instance;

    public LocalPlayer f_91074_;
    public ClientLevel f_91073_;
    public Screen f_91080_;
    public final Options f_91066_ = new Options();
    public final Font f_91062_ = new Font();
    public final KeyboardHandler f_91068_ = new KeyboardHandler(this);
    public final MouseHandler f_91067_ = new MouseHandler(this);
    public final Gui f_91065_ = new ForgeGui(this);
    private final Window window = new Window(854, 480);
    private final SoundManager soundManager = new SoundManager();
    private final EntityRenderDispatcher entityRenderDispatcher = new EntityRenderDispatcher();
    private final MultiBufferSource.BufferSource bufferSource = new MultiBufferSource.BufferSource();

    private Minecraft() {
    }

    public static Minecraft m_91087_() {
        if (instance == null) instance = new Minecraft();
        return instance;
    }

    public Window m_91268_() {
        return window;
    }

    public SoundManager m_91106_() {
        return soundManager;
    }

    public EntityRenderDispatcher m_91290_() {
        return entityRenderDispatcher;
    }

    /** Paused while a pausing screen is open (single player). */
    public boolean m_91104_() {
        // Only the open screen decides here, checked on each call; the game also requires a
        // single-player server not opened to LAN, and fixes the value once per tick.
        return f_91080_ != null && f_91080_.m_7043_();
    }

    /** Opens a screen (null closes the current one); the old screen is told it was removed. */
    public void m_91152_(Screen screen) {
        // Unlike the game, no Forge screen opening or closing event is posted, and null stays null
        // instead of opening the title screen (no level) or the death screen (dead player).
        if (f_91080_ != null) f_91080_.m_7861_();
        f_91080_ = screen;
        if (screen != null) {
            KeyMapping.m_90867_();
            screen.m_6575_(this, window.m_85445_(), window.m_85446_());
        }
    }

    // ---- host entry points ----

    /** Host: fires the client registration events on a mod's bus and keeps what they register. */
    public void registerClientEvents(IEventBus modBus) {
        modBus.post(new RegisterKeyMappingsEvent(f_91066_));
        KeyMapping.m_90854_();
        List<NamedGuiOverlay> overlays = new ArrayList<>(GuiOverlayManager.getOverlays());
        modBus.post(new RegisterGuiOverlaysEvent(overlays));
        GuiOverlayManager.init(overlays);
        modBus.post(new EntityRenderersEvent.RegisterRenderers());
        entityRenderDispatcher.reloadRenderers();
    }

    /** Host: the client joins the world as this server player (login, respawn, dimension change). */
    public void joinLocal(ServerPlayer player) {
        m_91152_(null);
        ClientLevel level = new ClientLevel(player.m_284548_().m_46472_());
        LocalPlayer local = new LocalPlayer(this, level, player.m_36316_());
        local.m_20234_(player.m_19879_()); // the login packet gives the client the server's entity id
        local.m_7678_(player.m_20185_(), player.m_20186_(), player.m_20189_(), player.m_146908_(), player.m_146909_());
        this.f_91073_ = level;
        this.f_91074_ = local;
        level.addPlayer(local);
    }

    /** Host: one client tick. */
    public void tick() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        if (f_91080_ != null) f_91080_.m_86600_();
        if (f_91073_ != null) f_91073_.tickClient();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
    }

    /** Host: a keyboard key (GLFW code) goes down. */
    public void pressKey(int key) {
        f_91068_.m_90893_(window.m_85439_(), key, 0, 1, 0);
    }

    /** Host: a keyboard key (GLFW code) comes up. */
    public void releaseKey(int key) {
        f_91068_.m_90893_(window.m_85439_(), key, 0, 0, 0);
    }

    /** Host: moves the mouse to a GUI position (drags while a button is held). */
    public void moveMouse(double x, double y) {
        f_91067_.moveTo(x, y);
    }

    /** Host: a mouse button goes down at the cursor (0 left, 1 right). */
    public void pressMouse(int button) {
        f_91067_.press(button);
    }

    /** Host: a mouse button comes up at the cursor. */
    public void releaseMouse(int button) {
        f_91067_.release(button);
    }

    /** Host: the mouse wheel turns at the cursor. */
    public void scrollMouse(double delta) {
        f_91067_.scroll(delta);
    }

    /** Host: resizes the window; the open screen is laid out again. */
    public void resizeWindow(int width, int height) {
        window.setSize(width, height);
        if (f_91080_ != null) f_91080_.m_6574_(this, window.m_85445_(), window.m_85446_());
    }

    /** Host: one frame of the GUI: every registered overlay, then the open screen. */
    public GuiGraphics renderGui() {
        return renderGui(0.0F);
    }

    public GuiGraphics renderGui(float partialTick) {
        GuiGraphics graphics = new GuiGraphics(this, bufferSource);
        f_91065_.m_280421_(graphics, partialTick);
        if (f_91080_ != null) {
            f_91080_.m_88315_(graphics, (int) f_91067_.m_91589_(), (int) f_91067_.m_91594_(), partialTick);
        }
        bufferSource.m_109911_();
        return graphics;
    }

    /** Host: draws one entity with its registered renderer (nothing is drawn). */
    public void renderEntity(Entity entity, float partialTick) {
        entityRenderDispatcher.m_114384_(entity, 0.0, 0.0, 0.0, entity.m_146908_(), partialTick, new PoseStack(), bufferSource, 0xF000F0);
        bufferSource.m_109911_();
    }
}
