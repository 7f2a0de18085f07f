// Stand-in for the host (Minecraft 1.20.1): a server-side level: players, saved data, ticking, and the host's block flows (pistons, falling blocks, sleep).
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.piston.PistonStructureResolver;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.level.PistonEvent;
import net.minecraftforge.event.level.SleepFinishedTimeEvent;
import net.minecraftforge.fml.LogicalSide;
import net.minecraftforge.registries.ForgeRegistries;

public class ServerLevel extends Level {
    private final MinecraftServer server;
    private final DimensionDataStorage dataStorage;
    private final List<ServerPlayer> players = new ArrayList<>();

    /** A level from a previous save (null: a new level). */
    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, @Nullable CompoundTag saved) {
        super(dimension, false);
        this.server = server;
        Map<String, CompoundTag> data = new HashMap<>();
        if (saved != null) {
            this.gameTime = saved.m_128454_("Time");
            this.dayTime = saved.m_128454_("DayTime");
            ListTag blocks = saved.m_128437_("Blocks", 10);
            for (int i = 0; i < blocks.size(); i++) {
                CompoundTag b = blocks.m_128728_(i);
                Block block = ForgeRegistries.BLOCKS.getValue(new ResourceLocation(b.m_128461_("Block")));
                if (block != null) {
                    changedBlocks.put(BlockPos.m_122022_(b.m_128454_("Pos")), block.stateWithStage(b.m_128451_("Stage")));
                }
            }
            CompoundTag dataTag = saved.m_128469_("Data");
            for (String name : dataTag.m_128431_()) data.put(name, dataTag.m_128469_(name));
        }
        this.dataStorage = new DimensionDataStorage(data);
    }

    /** getServer */
    public MinecraftServer m_7654_() {
        return server;
    }

    /** getDataStorage */
    public DimensionDataStorage m_8895_() {
        return dataStorage;
    }

    /** players */
    @Override
    public List<ServerPlayer> m_6907_() {
        return Collections.unmodifiableList(players);
    }

    /** sendParticles: nothing is drawn; gives the number of players it would reach */
    public <T extends ParticleOptions> int m_8767_(T particle, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        // Every player in the level is counted whatever its distance, while the game sends packets
        // and counts only the players close enough to the point.
        return players.size();
    }

    /** Host: a player enters this level (posts EntityJoinLevelEvent). */
    public void addPlayer(ServerPlayer player) {
        if (players.contains(player)) return;
        if (m_7967_(player)) players.add(player);
    }

    /** Host: a player leaves this level (posts EntityLeaveLevelEvent). */
    public void removePlayer(ServerPlayer player) {
        players.remove(player);
        removeEntity(player);
    }

    @Override
    public void removeEntity(Entity entity) {
        if (entity instanceof ServerPlayer p) players.remove(p);
        super.removeEntity(entity);
    }

    /**
     * Host: one level tick: LevelTickEvent START, due block ticks (falling blocks), sleeping,
     * entities, game and day time +1, LevelTickEvent END.
     */
    public void tick() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.LevelTickEvent(LogicalSide.SERVER, TickEvent.Phase.START, this, () -> true));
        gameTime++;
        dayTime++;
        runScheduledTicks();
        checkSleep();
        tickEntities();
        MinecraftForge.EVENT_BUS.post(new TickEvent.LevelTickEvent(LogicalSide.SERVER, TickEvent.Phase.END, this, () -> true));
    }

    private void runScheduledTicks() {
        List<BlockPos> due = new ArrayList<>();
        for (Map.Entry<BlockPos, Long> e : scheduledTicks.entrySet()) {
            if (e.getValue() <= gameTime) due.add(e.getKey());
        }
        for (BlockPos pos : due) {
            scheduledTicks.remove(pos);
            BlockState state = m_8055_(pos);
            state.m_60734_().tick(state, this, pos, f_46441_);
        }
    }

    /** When every player in the level sleeps long enough, the night is skipped (SleepFinishedTimeEvent sets the new time). */
    private void checkSleep() {
        // Here every player must be fully asleep, while the game goes by the
        // playersSleepingPercentage rule and leaves out spectators; it also skips the time jump
        // when doDaylightCycle is off and clears rain on waking, neither of which this stub does.
        if (players.isEmpty()) return;
        for (ServerPlayer p : players) {
            if (!p.m_36317_()) return;
        }
        long next = dayTime + 24000L;
        next -= next % 24000L;
        SleepFinishedTimeEvent event = new SleepFinishedTimeEvent(this, next, dayTime);
        MinecraftForge.EVENT_BUS.post(event);
        dayTime = event.getNewTime();
        for (ServerPlayer p : new ArrayList<>(players)) {
            if (p.m_5803_()) p.m_5796_();
        }
    }

    /**
     * Host: a piston at pistonPos facing `facing` extends (or retracts). Posts PistonEvent.Pre
     * (cancel → nothing moves), moves the blocks one step (breaking the ones in the way that cannot
     * be pushed), then posts PistonEvent.Post. Returns whether the blocks moved.
     */
    public boolean movePiston(BlockPos pistonPos, Direction facing, boolean extend) {
        PistonEvent.PistonMoveType type = extend ? PistonEvent.PistonMoveType.EXTEND : PistonEvent.PistonMoveType.RETRACT;
        if (MinecraftForge.EVENT_BUS.post(new PistonEvent.Pre(this, pistonPos, facing, type))) return false;
        PistonStructureResolver resolver = new PistonStructureResolver(this, pistonPos, facing, extend);
        if (!resolver.m_60422_()) return false;
        Direction dir = resolver.m_155942_();
        for (BlockPos p : resolver.m_60437_()) m_46961_(p, true);
        Map<BlockPos, BlockState> moving = new LinkedHashMap<>();
        for (BlockPos p : resolver.m_60436_()) moving.put(p, m_8055_(p));
        // Blocks land in their new places at once, while the game turns them into moving piston
        // blocks that finish over the next ticks.
        for (BlockPos p : moving.keySet()) m_7731_(p, Blocks.f_50016_.m_49966_(), 2 | 16);
        for (Map.Entry<BlockPos, BlockState> e : moving.entrySet()) m_7731_(e.getKey().m_121945_(dir), e.getValue(), 3);
        for (BlockPos p : moving.keySet()) {
            if (m_8055_(p).m_60795_()) m_7731_(p, Blocks.f_50016_.m_49966_(), 3);
            for (Direction d : Direction.values()) {
                BlockPos n = p.m_121945_(d);
                m_8055_(n).m_60734_().onPlace(this, n, m_8055_(n));
            }
        }
        MinecraftForge.EVENT_BUS.post(new PistonEvent.Post(this, pistonPos, facing, type));
        return true;
    }

    /** Host: the level as a save would write it (time, changed blocks, saved data, entities other than players). */
    public CompoundTag saveLevel() {
        CompoundTag tag = new CompoundTag();
        tag.m_128356_("Time", gameTime);
        tag.m_128356_("DayTime", dayTime);
        ListTag blocks = new ListTag();
        for (Map.Entry<BlockPos, BlockState> e : changedBlocks.entrySet()) {
            CompoundTag b = new CompoundTag();
            b.m_128356_("Pos", e.getKey().m_121878_());
            b.m_128359_("Block", String.valueOf(ForgeRegistries.BLOCKS.getKey(e.getValue().m_60734_())));
            b.m_128405_("Stage", e.getValue().stage());
            blocks.add(b);
        }
        tag.m_128365_("Blocks", blocks);
        dataStorage.m_78151_();
        CompoundTag data = new CompoundTag();
        for (Map.Entry<String, CompoundTag> e : dataStorage.savedTags().entrySet()) data.m_128365_(e.getKey(), e.getValue());
        tag.m_128365_("Data", data);
        ListTag ents = new ListTag();
        for (Entity e : entities()) {
            if (e instanceof Player) continue;
            CompoundTag et = new CompoundTag();
            if (e.m_20223_(et)) ents.add(et);
        }
        tag.m_128365_("Entities", ents);
        return tag;
    }

    /** Host: brings back the entities a save wrote (after the level was rebuilt from its tag). */
    public void loadEntities(CompoundTag saved) {
        ListTag ents = saved.m_128437_("Entities", 10);
        for (int i = 0; i < ents.size(); i++) {
            EntityType.m_20642_(ents.m_128728_(i), this).ifPresent(this::m_7967_);
        }
    }

    @Override
    public String toString() {
        return "ServerLevel[" + m_46472_().m_135782_() + "]";
    }
}
