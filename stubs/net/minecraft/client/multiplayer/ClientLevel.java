// Stand-in for the host (Minecraft 1.20.1): the client's copy of the level the local player is in.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.fml.LogicalSide;
import net.minecraftforge.server.ServerLifecycleHooks;

public class ClientLevel extends Level {
    public ClientLevel(ResourceKey<Level> dimension) {
        super(dimension, true);
    }

    @Override
    public List<AbstractClientPlayer> m_6907_() {
        List<AbstractClientPlayer> players = new ArrayList<>();
        for (Entity entity : entities()) {
            if (entity instanceof AbstractClientPlayer player) players.add(player);
        }
        return players;
    }

    /** getEntity(id): the client's copy of an entity the server tracks; here, the integrated server's own entity. */
    @Override
    public Entity m_6815_(int id) {
        Entity own = super.m_6815_(id);
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        // When the client holds no entity with that id, this stub returns the integrated server's
        // own entity, unlike Minecraft, whose client level only returns its own copies.
        if (own != null || server == null) return own;
        ServerLevel tracked = server.m_129880_(m_46472_());
        return tracked == null ? null : tracked.m_6815_(id);
    }

    /** Host: the player joins this level (EntityJoinLevelEvent fires on the client side). */
    public void addPlayer(AbstractClientPlayer player) {
        m_7967_(player);
    }

    /** Host: one client tick of the level (LevelTickEvent on the client side, entities tick, time moves on). */
    public void tickClient() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.LevelTickEvent(LogicalSide.CLIENT, TickEvent.Phase.START, this, () -> true));
        tickEntities();
        gameTime++;
        dayTime++;
        MinecraftForge.EVENT_BUS.post(new TickEvent.LevelTickEvent(LogicalSide.CLIENT, TickEvent.Phase.END, this, () -> true));
    }
}
