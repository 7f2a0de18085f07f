/*
 * Scores block breaks per tool into PICKAXE, AXE and SHOVEL XP. Each handler first skips positions
 * that PlacedBlocks reports as placed, then adds a base amount, block-category bonuses and a depth
 * bonus. Pickaxe ore breaks also feed a timed vein-chain streak, and certain blocks earn a
 * one-time reward per chunk. Both are kept in player persistent data under EsoteraOreStreak,
 * EsoteraLastOreTime and EsoteraChunkGeo.
 */
package it.callefen.esotera.leveling.utils;

import it.callefen.esotera.leveling.data.MiniBranch;
import it.callefen.esotera.utils.EsoteraParticles;
import it.callefen.esotera.utils.PlacedBlocks;

import java.util.Arrays;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.Tags;

public class MiningExpUtils
{
    public static void processPickaxeBreak(Player player, BlockState state, BlockPos pos, boolean hasSilkTouch) {
        // The placed check runs only when the level is a ServerLevel, so on any other level placed
        // blocks still score.
        if (player.m_9236_() instanceof ServerLevel serverLevel && PlacedBlocks.isPlaced(serverLevel, pos)) return;

        // These blocks give no XP when they touch lava
        if (state.m_60713_(Blocks.f_50652_) || state.m_60713_(Blocks.f_50069_) || state.m_60713_(Blocks.f_50137_)) {
            if (hasAdjacentLava(player.m_9236_(), pos)) return;
        }

        int xp = 3;

        if (state.m_204336_(Tags.Blocks.ORES)) {
            // Silk-touched ores give a flat 3 with no depth, chain or chunk bonus, and they leave
            // the vein streak untouched.
            if (hasSilkTouch) {
                SkillsUtils.addXp(player, MiniBranch.PICKAXE, 3);
                return;
            }

            // For example, an ore in the 24 tier, second in a chain and mined at y = -10, gives 24
            // + 6 + 3 = 33 plus any chunk bonus.
            xp = getBaseOreXp(state);
            xp += processVeinChain(player, pos);
        }

        xp += calculateDepthBonus(pos.m_123342_());
        // This runs for ores and non-ores alike, since it filters by block itself.
        xp += processChunkExploration(player, state, pos);

        SkillsUtils.addXp(player, MiniBranch.PICKAXE, xp);
    }

    public static void processAxeBreak(Player player, BlockState state, BlockPos pos) {
        if (player.m_9236_() instanceof ServerLevel serverLevel && PlacedBlocks.isPlaced(serverLevel, pos)) return;

        // Breaking any of these blocks gives no axe XP at all.
        if (state.m_60713_(Blocks.f_50571_) || state.m_60713_(Blocks.f_50570_) || state.m_60713_(Blocks.f_50186_) ||
                state.m_60713_(Blocks.f_50133_) || state.m_60713_(Blocks.f_50143_) || state.m_60713_(Blocks.f_50144_) || state.m_60713_(Blocks.f_50262_)) {
                return;
        }

        int xp = 3;

        if (state.m_204336_(BlockTags.f_13106_)) {
            // A tagged block gives 12 before the depth bonus.
            xp += 9;
        }

        xp += calculateDepthBonus(pos.m_123342_());

        SkillsUtils.addXp(player, MiniBranch.AXE, xp);
    }

    public static void processShovelBreak(Player player, BlockState state, BlockPos pos) {
        if (player.m_9236_() instanceof ServerLevel serverLevel && PlacedBlocks.isPlaced(serverLevel, pos)) return;

        int xp = 1;

        if (state.m_204336_(BlockTags.f_144274_) || state.m_204336_(BlockTags.f_13029_) ||
                state.m_204336_(Tags.Blocks.GRAVEL) || state.m_60713_(Blocks.f_50129_) ||
                state.m_60713_(Blocks.f_50135_) || state.m_60713_(Blocks.f_50136_) ||
                state.m_60713_(Blocks.f_220864_)) {
                
            // Matching blocks give 3 instead of 1 before the depth bonus.
            xp += 2;
        }

        xp += calculateDepthBonus(pos.m_123342_());

        SkillsUtils.addXp(player, MiniBranch.SHOVEL, xp);
    }

    // Ores broken within 80 ticks of each other build up a streak that raises the bonus
    private static int processVeinChain(Player player, BlockPos pos) {
        CompoundTag data = player.getPersistentData();
        long now = player.m_9236_().m_46467_();
        long lastBreakTime = data.m_128454_("EsoteraLastOreTime");

        int streak = 0;
        if (now - lastBreakTime <= 80L) {
            streak = data.m_128451_("EsoteraOreStreak") + 1;
        }

        data.m_128405_("EsoteraOreStreak", streak);
        data.m_128356_("EsoteraLastOreTime", now);

        if (streak > 0) {
            Vec3 center = pos.m_252807_();
            EsoteraParticles.send(player.m_9236_(), center, "spawnVeinResonance", center, streak);
        }

        if (streak >= 3) {
            // The pitch rises 0.1 per streak step and reaches its 2.0 cap at streak 8.
            player.m_9236_().m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                    SoundEvents.f_144243_, SoundSource.BLOCKS, 2.5f, 1.2f + Math.min(0.8f, streak * 0.1f));
        }

        // The stored streak keeps growing, but the bonus stops at 18 from streak 3.
        return switch (streak) {
            case 0 -> 0;
            case 1 -> 6;
            case 2 -> 12;
            default -> 18;
        };
    }

    private static int calculateDepthBonus(int y) {
        // y below -55 gives 6, y from -55 to -1 gives 3, and y of 0 or higher gives 0.
        if (y < -55) return 6;
        if (y < 0) return 3;
        return 0;
    }

    // Rewards the first find of these blocks in a chunk; the last 128 chunks are remembered
    private static int processChunkExploration(Player player, BlockState state, BlockPos pos) {
        if (!state.m_60713_(Blocks.f_152490_) && !state.m_60713_(Blocks.f_50080_) && !state.m_60713_(Blocks.f_50723_)) return 0;
        long chunkKey = new ChunkPos(pos).m_45588_();

        CompoundTag data = player.getPersistentData();
        long[] visited = data.m_128467_("EsoteraChunkGeo");

        for (long id : visited) {
            // A chunk already in the list pays nothing, but one pushed out of the list can pay
            // again.
            if (id == chunkKey) return 0;
        }

        final int max = 128;
        long[] updated;

        if (visited.length >= max) {
            updated = new long[max];
            // When full, this keeps the newest 127 keys and appends the new one. With 128 stored,
            // indices 1 to 127 move to 0 to 126, and the new key goes to 127.
            System.arraycopy(visited, visited.length - max + 1, updated, 0, max - 1);
            updated[max - 1] = chunkKey;
        } else {
            updated = Arrays.copyOf(visited, visited.length + 1);
            updated[visited.length] = chunkKey;
        }

        data.m_128388_("EsoteraChunkGeo", updated);
        player.m_9236_().m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                SoundEvents.f_12275_, SoundSource.PLAYERS, 0.4f, 2.0f);
        // The 45 rewards the first qualifying break in each remembered chunk.
        return 45;
    }

    private static int getBaseOreXp(BlockState state) {
        // The checks run top-down and the first match wins, so their order sets an ore's tier, and
        // an ore matching none of them gets 12.
        if (state.m_204336_(BlockTags.f_144259_) || state.m_60713_(Blocks.f_50722_)) return 45;
        if (state.m_204336_(BlockTags.f_144263_)) return 36;
        if (state.m_204336_(BlockTags.f_13043_)) return 24;
        if (state.m_204336_(BlockTags.f_144260_)) return 18;
        if (state.m_204336_(BlockTags.f_144261_)) return 18;
        if (state.m_204336_(BlockTags.f_144258_)) return 15;
        if (state.m_204336_(BlockTags.f_144264_)) return 15;
        return 12;
    }

    private static boolean hasAdjacentLava(Level level, BlockPos pos) {
        // Checks all six neighbours, and any one matching fluid is enough.
        for (Direction dir : Direction.values()) {
            if (level.m_6425_(pos.m_121945_(dir)).m_205070_(FluidTags.f_13132_)) return true;
        }
        return false;
    }
}
