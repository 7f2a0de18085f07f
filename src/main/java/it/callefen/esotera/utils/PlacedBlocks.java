/*
 * Keeps a saved set of block positions for each level, holding blocks that pass isTrackable and
 * were placed by a player for whom m_7500_ is false. The set is updated as those blocks are
 * broken, caught in explosions, moved by pistons or turned into falling blocks. Positions are
 * stored as m_121878_ longs in the "Blocks" long array. mark and consume are the only writers and
 * call m_77762_ only when the set changed; isPlaced is the read other code uses.
 */
package it.callefen.esotera.utils;

import it.unimi.dsi.fastutil.longs.LongOpenHashSet;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.entity.item.FallingBlockEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.piston.PistonStructureResolver;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraftforge.common.Tags;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.EntityLeaveLevelEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.event.level.ExplosionEvent;
import net.minecraftforge.event.level.PistonEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber
public class PlacedBlocks extends SavedData {
    private static final String DATA_NAME = "esotera_placed_blocks";

    /**
     * One entry per packed position, so marking a position twice has no extra effect.
     */
    private final LongOpenHashSet blocks = new LongOpenHashSet();

    public static PlacedBlocks load(CompoundTag tag) {
        PlacedBlocks data = new PlacedBlocks();
        for (long l : tag.m_128467_("Blocks")) {
            data.blocks.add(l);
        }
        return data;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        tag.m_128388_("Blocks", blocks.toLongArray());
        return tag;
    }

    private static PlacedBlocks get(ServerLevel level) {
        // Passes load, the no-arg constructor and DATA_NAME to m_164861_ on every call; callers do
        // not keep the instance.
        return level.m_8895_().m_164861_(PlacedBlocks::load, PlacedBlocks::new, DATA_NAME);
    }

    public static boolean isPlaced(ServerLevel level, BlockPos pos) {
        return get(level).blocks.contains(pos.m_121878_());
    }

    public static void mark(ServerLevel level, BlockPos pos) {
        PlacedBlocks data = get(level);
        if (data.blocks.add(pos.m_121878_())) {
            data.m_77762_();
        }
    }

    public static boolean consume(ServerLevel level, BlockPos pos) {
        PlacedBlocks data = get(level);
        boolean removed = data.blocks.remove(pos.m_121878_());
        if (removed) {
            data.m_77762_();
        }
        return removed;
    }

    private static boolean isTrackable(BlockState state) {
        // States with m_155947_ true are never tracked; the rest count only if they are in
        // Tags.Blocks.ORES or one of the three BlockTags.
        if (state.m_155947_()) return false;

        return state.m_204336_(Tags.Blocks.ORES)
                || state.m_204336_(BlockTags.f_144282_)
                || state.m_204336_(BlockTags.f_144283_)
                || state.m_204336_(BlockTags.f_144280_);
    }


    /**
     * LOWEST priority plus the isCanceled check, so a placement cancelled by an earlier listener
     * is not recorded.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onBlockPlace(BlockEvent.EntityPlaceEvent event) {
        if (event.isCanceled()) return;

        if (!(event.getLevel() instanceof ServerLevel level)) return;
        if (!isTrackable(event.getPlacedBlock())) return;

        // Placements by entities other than players are not recorded.
        if (event.getEntity() instanceof Player player && !player.m_7500_()) {
            mark(level, event.getPos());
        }
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onBlockBreak(BlockEvent.BreakEvent event) {
        if (!(event.getLevel() instanceof ServerLevel level)) return;

        // There is no isCanceled check here, so the position is consumed whatever earlier
        // listeners decided.
        consume(level, event.getPos());
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onExplosion(ExplosionEvent.Detonate event) {
        if (!(event.getLevel() instanceof ServerLevel level)) return;

        // Every affected position is consumed; consume does nothing for unmarked ones.
        for (BlockPos pos : event.getAffectedBlocks()) {
            consume(level, pos);
        }
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onPistonPre(PistonEvent.Pre event) {
        if (event.isCanceled()) return;

        if (!(event.getLevel() instanceof ServerLevel level)) return;
        PistonStructureResolver helper = event.getStructureHelper();
        if (helper == null) return;
        // If m_60422_ is false, no mark moves.
        if (!helper.m_60422_()) return;

        Direction dir = helper.m_155942_();
        List<BlockPos> movedTargets = new ArrayList<>();

        // Two passes: all moved positions are consumed first, then their targets are marked. In
        // one pass, a mark written at a target that is itself in the moved list would be consumed
        // again, as with two stacked marked blocks pushed one step.
        for (BlockPos pos : helper.m_60436_()) {
            if (consume(level, pos)) {
                movedTargets.add(pos.m_121945_(dir));
            }
        }

        for (BlockPos target : movedTargets) {
            mark(level, target);
        }
    }

    @SubscribeEvent
    public static void onEntityJoin(EntityJoinLevelEvent event) {
        if (!(event.getLevel() instanceof ServerLevel level)) return;
        if (!(event.getEntity() instanceof FallingBlockEntity falling)) return;

        // The mark leaves the level's set when a falling block spawns on a marked position, and
        // travels as the EsoteraPlaced flag in the entity's persistent data.
        if (consume(level, falling.m_20183_())) {
            falling.getPersistentData().m_128379_("EsoteraPlaced", true);
        }
    }

    @SubscribeEvent
    public static void onEntityLeave(EntityLeaveLevelEvent event) {
        if (!(event.getLevel() instanceof ServerLevel level)) return;
        if (!(event.getEntity() instanceof FallingBlockEntity falling)) return;

        if (!falling.getPersistentData().m_128471_("EsoteraPlaced")) return;

        BlockPos landPos = falling.m_20183_();
        // The landing position is marked again only if the block there is the falling entity's
        // block; otherwise the mark is lost.
        if (level.m_8055_(landPos).m_60713_(falling.m_31980_().m_60734_())) {
            mark(level, landPos);
        }
    }
}
