// Stand-in for the host (Forge 1.20.1): picks the players (or the server) a message goes to.
package net.minecraftforge.network;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraftforge.server.ServerLifecycleHooks;

public class PacketDistributor<T> {
    /** Chunks a player tracks around its own chunk (the server's default view distance). */
    static final int VIEW_DISTANCE = 10;

    public static final PacketDistributor<ServerPlayer> PLAYER =
        new PacketDistributor<>(player -> List.of(player.get()));

    public static final PacketDistributor<Void> ALL =
        new PacketDistributor<>(v -> allPlayers());

    public static final PacketDistributor<LevelChunk> TRACKING_CHUNK =
        new PacketDistributor<>(chunk -> trackingChunk(chunk.get()));

    private final Function<Supplier<T>, List<ServerPlayer>> targets;

    private PacketDistributor(Function<Supplier<T>, List<ServerPlayer>> targets) {
        this.targets = targets;
    }

    public PacketTarget with(Supplier<T> input) {
        return new PacketTarget(() -> targets.apply(input));
    }

    public PacketTarget noArg() {
        return new PacketTarget(() -> targets.apply(() -> null));
    }

    private static List<ServerPlayer> allPlayers() {
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        return server == null ? List.of() : new ArrayList<>(server.m_6846_().m_11314_());
    }

    private static List<ServerPlayer> trackingChunk(LevelChunk chunk) {
        List<ServerPlayer> out = new ArrayList<>();
        if (!(chunk.m_62953_() instanceof ServerLevel level)) return out;
        ChunkPos pos = chunk.m_7697_();
        for (ServerPlayer player : level.m_6907_()) {
            ChunkPos at = player.m_146902_();
            // The stub counts a player as tracking the chunk when it stands within a fixed square
            // of 10 chunks each way. Forge instead asks the server's chunk map for the players
            // that really track the chunk, which depends on the server's set view distance.
            if (Math.abs(at.f_45578_ - pos.f_45578_) <= VIEW_DISTANCE && Math.abs(at.f_45579_ - pos.f_45579_) <= VIEW_DISTANCE)
                out.add(player);
        }
        return out;
    }

    public static final class PacketTarget {
        private final Supplier<List<ServerPlayer>> players;

        PacketTarget(Supplier<List<ServerPlayer>> players) {
            this.players = players;
        }

        /** The players the message goes to, worked out when it is sent. */
        public List<ServerPlayer> getPlayers() {
            return players.get();
        }
    }
}
