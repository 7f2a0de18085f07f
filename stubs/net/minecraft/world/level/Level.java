// Stand-in for the host (Minecraft 1.20.1): a world: its blocks (generated terrain plus every change), entities, time and events.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.EntityLeaveLevelEvent;
import net.minecraftforge.event.level.ExplosionEvent;

public abstract class Level implements BlockGetter {
    /** OVERWORLD */
    public static final ResourceKey<Level> f_46428_ = ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation("overworld"));
    /** NETHER */
    public static final ResourceKey<Level> f_46429_ = ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation("the_nether"));
    /** END */
    public static final ResourceKey<Level> f_46430_ = ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation("the_end"));

    /** isClientSide */
    public final boolean f_46443_;
    /** random */
    public final RandomSource f_46441_ = RandomSource.m_216327_();

    private final ResourceKey<Level> dimension;
    private final DimensionType dimensionType;
    protected final Map<BlockPos, BlockState> changedBlocks = new HashMap<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>();
    private final Map<ChunkPos, ResourceLocation> biomes = new HashMap<>();
    protected final Map<BlockPos, Long> scheduledTicks = new LinkedHashMap<>();
    private final List<Entity> entities = new ArrayList<>();
    protected long gameTime;
    protected long dayTime;

    protected Level(ResourceKey<Level> dimension, boolean isClientSide) {
        this.dimension = dimension;
        this.f_46443_ = isClientSide;
        this.dimensionType = dimension == f_46429_ ? DimensionType.NETHER : dimension == f_46430_ ? DimensionType.END : DimensionType.OVERWORLD;
    }

    /** isClientSide */
    public boolean m_5776_() {
        return f_46443_;
    }

    /** dimension */
    public ResourceKey<Level> m_46472_() {
        return dimension;
    }

    /** dimensionType */
    public DimensionType m_6042_() {
        return dimensionType;
    }

    /** getRandom */
    public RandomSource m_213780_() {
        return f_46441_;
    }

    /** getGameTime */
    public long m_46467_() {
        return gameTime;
    }

    /** getMinBuildHeight */
    public int m_141937_() {
        return dimensionType.minY();
    }

    /** getMaxBuildHeight */
    public int m_151558_() {
        return dimensionType.minY() + dimensionType.height();
    }

    /** isOutsideBuildHeight */
    public boolean m_151570_(BlockPos pos) {
        return pos.m_123342_() < m_141937_() || pos.m_123342_() >= m_151558_();
    }

    // ---------------------------------------------------------------- blocks

    /** The terrain a position has before anything changed it: a flat world per dimension. */
    protected BlockState generated(BlockPos pos) {
        int y = pos.m_123342_();
        if (dimension == f_46429_) {
            if (y == 0 || y == 127) return Blocks.f_50752_.m_49966_();
            if (y < 64) return Blocks.NETHERRACK.m_49966_();
            return Blocks.f_50016_.m_49966_();
        }
        if (dimension == f_46430_) {
            return y >= 40 && y <= 60 ? Blocks.END_STONE.m_49966_() : Blocks.f_50016_.m_49966_();
        }
        if (y == -64) return Blocks.f_50752_.m_49966_();
        if (y < 0) return Blocks.f_152550_.m_49966_();
        if (y < 60) return Blocks.f_50069_.m_49966_();
        if (y < 63) return Blocks.DIRT.m_49966_();
        if (y == 63) return Blocks.GRASS_BLOCK.m_49966_();
        return Blocks.f_50016_.m_49966_();
    }

    /** getBlockState */
    @Override
    public BlockState m_8055_(BlockPos pos) {
        // Minecraft gives void air outside the build height; this stub gives plain air.
        if (m_151570_(pos)) return Blocks.f_50016_.m_49966_();
        BlockState changed = changedBlocks.get(pos);
        return changed != null ? changed : generated(pos);
    }

    /** getFluidState */
    @Override
    public FluidState m_6425_(BlockPos pos) {
        return m_8055_(pos).m_60819_();
    }

    /** getBlockEntity */
    @Override
    @Nullable
    public BlockEntity m_7702_(BlockPos pos) {
        return blockEntities.get(pos);
    }

    /** setBlock: flag 1 updates neighbours, 2 sends to clients (the stand-in always updates neighbours unless 16 is set) */
    public boolean m_7731_(BlockPos pos, BlockState state, int flags) {
        if (m_151570_(pos)) return false;
        BlockPos at = pos.m_7949_();
        BlockState old = m_8055_(at);
        if (old == state) return false;
        // Unlike Minecraft, the old block gets no removal call before it is replaced, so only the
        // new block's onPlace runs.
        changedBlocks.put(at, state);
        if (old.m_155947_()) blockEntities.remove(at);
        if (state.m_155947_()) blockEntities.put(at, new BlockEntity(at, state));
        if (!f_46443_ && (flags & 16) == 0) {
            state.m_60734_().onPlace(this, at, state);
            // Minecraft notifies neighbours through neighbour-change calls under flag 1 and shape
            // updates unless flag 16 is set; this stub instead reruns each neighbour's onPlace,
            // whether or not flag 1 is set.
            for (Direction d : Direction.values()) {
                BlockPos n = at.m_121945_(d);
                m_8055_(n).m_60734_().onPlace(this, n, m_8055_(n));
            }
        }
        return true;
    }

    /** removeBlock: leaves the fluid the block held */
    public boolean m_7471_(BlockPos pos, boolean isMoving) {
        return m_7731_(pos, m_6425_(pos).m_76188_(), 3 | (isMoving ? 64 : 0));
    }

    /** destroyBlock(pos, drop) */
    public boolean m_46961_(BlockPos pos, boolean drop) {
        return m_7740_(pos, drop, null, 512);
    }

    /** destroyBlock(pos, drop, breaker, recursionLeft): no break event, as in the game */
    public boolean m_7740_(BlockPos pos, boolean drop, @Nullable Entity breaker, int recursionLeft) {
        BlockState state = m_8055_(pos);
        if (state.m_60795_()) return false;
        FluidState fluid = m_6425_(pos);
        m_46796_(2001, pos, Block.m_49956_(state));
        if (drop) Block.m_49881_(state, this, pos, m_7702_(pos), breaker, ItemStack.f_41583_);
        return m_7731_(pos, fluid.m_76188_(), 3);
    }

    /** Host: a block's scheduled tick is due after this many ticks. */
    public void scheduleTick(BlockPos pos, Block block, int delay) {
        if (f_46443_) return;
        scheduledTicks.putIfAbsent(pos.m_7949_(), gameTime + delay);
    }

    /** isLoaded: every position inside the build height is loaded in the stand-in */
    public boolean m_46749_(BlockPos pos) {
        return !m_151570_(pos);
    }

    /** getChunkAt */
    public LevelChunk m_46745_(BlockPos pos) {
        return m_6325_(pos.m_123341_() >> 4, pos.m_123343_() >> 4);
    }

    /** getChunk(x, z) */
    public LevelChunk m_6325_(int x, int z) {
        // Unlike Minecraft, which returns its loaded chunk, each call here builds a new
        // LevelChunk, so two calls never return the same object.
        return new LevelChunk(this, new ChunkPos(x, z));
    }

    /** getBiome: plains (desert in the nether: nether_wastes, the end: the_end) unless the host set one */
    public Holder<Biome> m_204166_(BlockPos pos) {
        ResourceLocation id = biomes.get(new ChunkPos(pos));
        if (id == null) {
            id = new ResourceLocation(dimension == f_46429_ ? "nether_wastes" : dimension == f_46430_ ? "the_end" : "plains");
        }
        return Biome.holder(id);
    }

    /** Host: the biome of the chunk holding this position (e.g. "swamp"). */
    public void setBiome(BlockPos pos, String biome) {
        biomes.put(new ChunkPos(pos), new ResourceLocation(biome));
    }

    /**
     * getMaxLocalRawBrightness: the brighter of the sky light (15 by day, 4 at night; 0 with any
     * block above) and the block light of the nearest light sources (their light less the
     * distance in blocks).
     */
    public int m_46803_(BlockPos pos) {
        int sky = 0;
        if (!m_6042_().f_63857_() && dimension != f_46430_ && canSeeSky(pos)) {
            long t = dayTime % 24000L;
            // Minecraft darkens the sky gradually through dusk and dawn and lets sky light spread
            // sideways under overhangs; this stub switches between 15 and 4 at fixed times.
            sky = t < 12500L || t > 23500L ? 15 : 4;
        }
        int block = 0;
        for (Map.Entry<BlockPos, BlockState> e : changedBlocks.entrySet()) {
            int emit = e.getValue().m_60734_().lightEmission();
            if (emit <= block) continue;
            BlockPos p = e.getKey();
            // Block light here falls by Manhattan distance even through solid blocks, while
            // Minecraft's light engine stops it at opaque blocks; only changed blocks count as
            // sources.
            int d = Math.abs(p.m_123341_() - pos.m_123341_()) + Math.abs(p.m_123342_() - pos.m_123342_()) + Math.abs(p.m_123343_() - pos.m_123343_());
            block = Math.max(block, emit - d);
        }
        return Math.max(sky, block);
    }

    /** canSeeSky: nothing but air (or see-through plants) above the position */
    public boolean canSeeSky(BlockPos pos) {
        for (int y = pos.m_123342_() + 1; y < m_151558_(); y++) {
            BlockState s = m_8055_(new BlockPos(pos.m_123341_(), y, pos.m_123343_()));
            if (!s.m_60795_() && s.m_280555_()) return false;
        }
        return true;
    }

    // ---------------------------------------------------------------- effects (nothing to draw or play)

    /** playSound at a position */
    public void m_6263_(@Nullable Player except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
    }

    /** addParticle(options, force, ...) */
    public void m_6493_(ParticleOptions particle, boolean force, double x, double y, double z, double dx, double dy, double dz) {
    }

    /** levelEvent (break particles, sounds) */
    public void m_46796_(int type, BlockPos pos, int data) {
    }

    // ---------------------------------------------------------------- entities

    /** addFreshEntity: posts EntityJoinLevelEvent; a cancelled join leaves the entity out */
    public boolean m_7967_(Entity entity) {
        // Minecraft also refuses an entity whose UUID another entity in the level already has;
        // this stub checks only its own list.
        if (entity.m_213877_() || entities.contains(entity)) return false;
        if (entity.m_9236_() != this) entity.m_284535_(this);
        if (MinecraftForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this))) return false;
        entities.add(entity);
        entity.onAddedToWorld();
        return true;
    }

    /** Host: takes an entity out of the level now (posts EntityLeaveLevelEvent). */
    public void removeEntity(Entity entity) {
        if (entities.remove(entity)) {
            entity.onRemovedFromWorld();
            MinecraftForge.EVENT_BUS.post(new EntityLeaveLevelEvent(entity, this));
        }
    }

    /** Host: every entity in the level (removed ones are dropped first). */
    public List<Entity> entities() {
        purgeRemoved();
        return new ArrayList<>(entities);
    }

    /** Host: one tick of every entity, then the removed ones leave. */
    protected void tickEntities() {
        purgeRemoved();
        for (Entity e : new ArrayList<>(entities)) {
            if (!e.m_213877_() && e.m_9236_() == this) e.tickInLevel();
        }
        purgeRemoved();
    }

    protected void purgeRemoved() {
        for (Entity e : new ArrayList<>(entities)) {
            if (e.m_213877_() || e.m_9236_() != this) removeEntity(e);
        }
    }

    /** players */
    public abstract List<? extends Player> m_6907_();

    /** getPlayerByUUID */
    @Nullable
    public Player m_46003_(UUID uuid) {
        for (Player p : m_6907_()) {
            if (p.m_20148_().equals(uuid)) return p;
        }
        return null;
    }

    /** getEntity(id) */
    @Nullable
    public Entity m_6815_(int id) {
        for (Entity e : entities) {
            if (e.m_19879_() == id && !e.m_213877_()) return e;
        }
        return null;
    }

    /** getEntities(except, box, filter) */
    public List<Entity> m_6249_(@Nullable Entity except, AABB box, Predicate<? super Entity> filter) {
        List<Entity> out = new ArrayList<>();
        for (Entity e : entities) {
            // Unlike Minecraft, the parts of multipart entities such as the ender dragon are never
            // listed here.
            if (e != except && !e.m_213877_() && e.m_20191_().m_82381_(box) && filter.test(e)) out.add(e);
        }
        return out;
    }

    /** getEntities(except, box) */
    public List<Entity> m_45933_(@Nullable Entity except, AABB box) {
        return m_6249_(except, box, e -> true);
    }

    /** getEntitiesOfClass(class, box, filter) */
    public <T extends Entity> List<T> m_6443_(Class<T> type, AABB box, Predicate<? super T> filter) {
        List<T> out = new ArrayList<>();
        for (Entity e : entities) {
            if (type.isInstance(e) && !e.m_213877_() && e.m_20191_().m_82381_(box)) {
                T t = type.cast(e);
                if (filter.test(t)) out.add(t);
            }
        }
        return out;
    }

    // ---------------------------------------------------------------- explosions

    public enum ExplosionInteraction { NONE, BLOCK, MOB, TNT }

    /**
     * explode: posts ExplosionEvent.Start (cancel → nothing happens), works out the blocks and
     * entities hit, posts ExplosionEvent.Detonate (listeners may drop entries), then breaks the
     * blocks (with drops) and hurts the entities.
     */
    public Explosion m_254849_(@Nullable Entity source, double x, double y, double z, float radius, ExplosionInteraction interaction) {
        // Minecraft picks the block interaction from game rules, so mob griefing can make MOB keep
        // blocks and the drop-decay rules can choose DESTROY_WITH_DECAY; this stub maps every type
        // but NONE to DESTROY.
        Explosion explosion = new Explosion(this, source, x, y, z, radius, interaction == ExplosionInteraction.NONE ? Explosion.BlockInteraction.KEEP : Explosion.BlockInteraction.DESTROY);
        if (MinecraftForge.EVENT_BUS.post(new ExplosionEvent.Start(this, explosion))) return explosion;
        explosion.m_46061_();
        explosion.m_46075_(true);
        return explosion;
    }

}
