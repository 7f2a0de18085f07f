// Stand-in for the host (Minecraft 1.20.1): the integrated server: its levels, players, commands, ticking and saving.
package net.minecraft.server;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.annotation.Nullable;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.Minecraft;
import net.minecraft.commands.CommandSource;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.loot.LootDataManager;
import net.minecraft.world.phys.Vec2;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStartingEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.server.ServerLifecycleHooks;

public class MinecraftServer implements CommandSource {
    /** Where a new player appears in the overworld (on the flat ground's grass, y 63). */
    public static final Vec3 SPAWN = new Vec3(0.5, 64.0, 0.5);

    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList = new PlayerList(this);
    private final Commands commands = new Commands();
    private final LootDataManager lootData = new LootDataManager();
    private final Map<UUID, CompoundTag> savedPlayers = new HashMap<>();
    private final Map<String, Integer> ops = new HashMap<>();
    private int tickCount;
    private boolean running;

    /** Creates the overworld, the nether and the end, registers the commands and posts ServerStartingEvent. */
    public MinecraftServer() {
        Bootstrap.m_135870_();
        createLevels(Map.of());
        ServerLifecycleHooks.setCurrentServer(this);
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(commands.m_82094_()));
        MinecraftForge.EVENT_BUS.post(new ServerStartingEvent(this));
        running = true;
    }

    private void createLevels(Map<ResourceKey<Level>, CompoundTag> saved) {
        levels.clear();
        for (ResourceKey<Level> key : List.of(Level.f_46428_, Level.f_46429_, Level.f_46430_)) {
            levels.put(key, new ServerLevel(this, key, saved.get(key)));
        }
    }

    // ---------------------------------------------------------------- what the game asks of the server

    /** overworld */
    public ServerLevel m_129783_() {
        return levels.get(Level.f_46428_);
    }

    /** getLevel */
    @Nullable
    public ServerLevel m_129880_(ResourceKey<Level> key) {
        return levels.get(key);
    }

    /** getAllLevels */
    public Iterable<ServerLevel> m_129785_() {
        // Returns a copy, so levels can be added or removed while a caller iterates; the game
        // returns the map's live values view.
        return new ArrayList<>(levels.values());
    }

    /** getPlayerList */
    public PlayerList m_6846_() {
        return playerList;
    }

    /** getLootData */
    public LootDataManager m_278653_() {
        return lootData;
    }

    /** getProfilePermissions: the op level of a player (0 unless the host made it an op) */
    public int m_129944_(GameProfile profile) {
        // Only levels given through setOp count here, keyed by the lowercased name. The game looks
        // players up in its ops list by profile.
        return ops.getOrDefault(profile.getName().toLowerCase(), 0);
    }

    /** Host: makes a player an operator of the given level (0 takes it away). */
    public void setOp(String name, int level) {
        ops.put(name.toLowerCase(), level);
    }

    /** createCommandSourceStack: the console, permission 4; its feedback is printed */
    public CommandSourceStack m_129893_() {
        ServerLevel overworld = m_129783_();
        // The position is the fixed SPAWN, where the game uses the overworld's shared spawn
        // position.
        return new CommandSourceStack(this, SPAWN, Vec2.f_82462_, overworld, 4, "Server", Component.m_237113_("Server"), this, null);
    }

    @Override
    public void m_213846_(Component message) {
        // Printed to standard output, where the game writes to its log.
        System.out.println(message.getString());
    }

    @Override
    public boolean m_6999_() {
        return true;
    }

    @Override
    public boolean m_7028_() {
        return true;
    }

    @Override
    public boolean m_6102_() {
        return false;
    }

    // ---------------------------------------------------------------- host entry points

    /** The UUID an offline player of this name has. */
    public static UUID offlineUuid(String name) {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    /**
     * A player logs in: the player is created (capabilities attach), its saved tag is loaded if it
     * played before (else it stands at the spawn), it enters its level, the client joins as it, and
     * PlayerLoggedInEvent is posted.
     */
    public ServerPlayer joinPlayer(String name) {
        UUID uuid = offlineUuid(name);
        ServerPlayer existing = playerList.m_11259_(uuid);
        if (existing != null) return existing;
        CompoundTag saved = savedPlayers.get(uuid);
        ServerLevel level = m_129783_();
        if (saved != null) {
            ServerLevel savedLevel = levelByName(saved.m_128461_("Dimension"));
            if (savedLevel != null) level = savedLevel;
        }
        ServerPlayer player = new ServerPlayer(this, level, new GameProfile(uuid, name));
        if (saved != null) {
            player.m_20258_(saved);
        } else {
            player.m_7678_(SPAWN.f_82479_, SPAWN.f_82480_, SPAWN.f_82481_, 0.0F, 0.0F);
        }
        level.addPlayer(player);
        playerList.add(player);
        Minecraft.m_91087_().joinLocal(player);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        return player;
    }

    /** A player logs out: PlayerLoggedOutEvent, its tag is saved, it leaves its level and the list. */
    public void leavePlayer(ServerPlayer player) {
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        savedPlayers.put(player.m_20148_(), savePlayer(player));
        player.m_284548_().removePlayer(player);
        playerList.remove(player);
        player.m_142687_(Entity.RemovalReason.UNLOADED_WITH_PLAYER);
    }

    private CompoundTag savePlayer(ServerPlayer player) {
        CompoundTag tag = player.m_20240_(new CompoundTag());
        tag.m_128359_("Dimension", player.m_284548_().m_46472_().m_135782_().toString());
        return tag;
    }

    @Nullable
    private ServerLevel levelByName(String name) {
        for (Map.Entry<ResourceKey<Level>, ServerLevel> e : levels.entrySet()) {
            if (e.getKey().m_135782_().toString().equals(name)) return e.getValue();
        }
        return null;
    }

    /**
     * A dead player respawns: a new player object at the overworld spawn, PlayerEvent.Clone(new,
     * old, true), the client joins as it, PlayerRespawnEvent.
     */
    public ServerPlayer respawn(ServerPlayer dead) {
        dead.m_284548_().removePlayer(dead);
        playerList.remove(dead);
        if (!dead.m_213877_()) dead.m_142687_(Entity.RemovalReason.DISCARDED);
        ServerLevel level = m_129783_();
        ServerPlayer player = new ServerPlayer(this, level, dead.m_36316_());
        player.m_20234_(dead.m_19879_());
        player.m_7678_(SPAWN.f_82479_, SPAWN.f_82480_, SPAWN.f_82481_, 0.0F, 0.0F);
        player.m_9015_(dead, false);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.Clone(player, dead, true));
        level.addPlayer(player);
        playerList.add(player);
        Minecraft.m_91087_().joinLocal(player);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerRespawnEvent(player, false));
        return player;
    }

    /**
     * A player goes to another level: it leaves its level and enters the other at the same
     * position, the client joins there, PlayerChangedDimensionEvent is posted.
     */
    public ServerPlayer changeDimension(ServerPlayer player, ServerLevel to) {
        ServerLevel from = player.m_284548_();
        if (from == to) return player;
        from.removePlayer(player);
        player.m_146912_();
        player.m_284535_(to);
        to.addPlayer(player);
        Minecraft.m_91087_().joinLocal(player);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerChangedDimensionEvent(player, from.m_46472_(), to.m_46472_()));
        return player;
    }

    /** One server tick: ServerTickEvent START, every level's tick, ServerTickEvent END. */
    public void tick() {
        tickCount++;
        // haveTime always answers true here, where the game passes whether the tick still has time
        // left. No autosave, connection or player-list ticking happens between the two events.
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START, () -> true, this));
        for (ServerLevel level : m_129785_()) level.tick();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END, () -> true, this));
    }

    /** Runs a typed command line (leading '/' optional) as the source; feedback goes to the source. */
    public int runCommand(CommandSourceStack source, String line) {
        return commands.m_230957_(source, line);
    }

    /**
     * Saves every level (its saved data included) and each online player to tags (the players log
     * out), then rebuilds the levels and the players from those tags as a restart would (they log
     * in again and the client joins again).
     */
    public void saveAndReload() {
        Map<ResourceKey<Level>, CompoundTag> savedLevels = new HashMap<>();
        for (Map.Entry<ResourceKey<Level>, ServerLevel> e : levels.entrySet()) savedLevels.put(e.getKey(), e.getValue().saveLevel());
        List<String> online = new ArrayList<>();
        for (ServerPlayer p : new ArrayList<>(playerList.m_11314_())) {
            online.add(p.m_36316_().getName());
            MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(p));
            savedPlayers.put(p.m_20148_(), savePlayer(p));
            p.m_284548_().removePlayer(p);
            playerList.remove(p);
            p.m_142687_(Entity.RemovalReason.UNLOADED_WITH_PLAYER);
        }
        createLevels(savedLevels);
        for (Map.Entry<ResourceKey<Level>, ServerLevel> e : levels.entrySet()) e.getValue().loadEntities(savedLevels.get(e.getKey()));
        for (String name : online) joinPlayer(name);
    }

    /** Posts ServerStoppingEvent, saves the players, and the server is no longer the current one. */
    public void stop() {
        // Unlike the game's stopServer, levels are not saved, players stay in the list and no
        // ServerStoppedEvent follows.
        if (!running) return;
        MinecraftForge.EVENT_BUS.post(new ServerStoppingEvent(this));
        for (ServerPlayer p : new ArrayList<>(playerList.m_11314_())) savedPlayers.put(p.m_20148_(), savePlayer(p));
        running = false;
        if (ServerLifecycleHooks.getCurrentServer() == this) ServerLifecycleHooks.setCurrentServer(null);
    }

}
