// Stand-in for the host (Minecraft 1.20.1): the players online on the server.
package net.minecraft.server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.server.level.ServerPlayer;

public class PlayerList {
    private final MinecraftServer server;
    private final List<ServerPlayer> players = new ArrayList<>();

    public PlayerList(MinecraftServer server) {
        this.server = server;
    }

    /** getPlayers */
    public List<ServerPlayer> m_11314_() {
        // A read-only view here, while the game hands back its live player list itself.
        return Collections.unmodifiableList(players);
    }

    /** getPlayer(uuid) */
    @Nullable
    public ServerPlayer m_11259_(UUID uuid) {
        for (ServerPlayer p : players) if (p.m_20148_().equals(uuid)) return p;
        return null;
    }

    /** getPlayerByName */
    @Nullable
    public ServerPlayer m_11255_(String name) {
        for (ServerPlayer p : players) if (p.m_36316_().getName().equalsIgnoreCase(name)) return p;
        return null;
    }

    /** Host: puts a player in the list (or in place of the one with its UUID). */
    void add(ServerPlayer player) {
        players.removeIf(p -> p.m_20148_().equals(player.m_20148_()));
        players.add(player);
    }

    /** Host: takes a player out of the list. */
    void remove(ServerPlayer player) {
        players.remove(player);
    }
}
