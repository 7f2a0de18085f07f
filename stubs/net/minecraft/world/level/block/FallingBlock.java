// Stand-in for the host (Minecraft 1.20.1): a block that falls when nothing solid is under it (sand, gravel).
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.item.FallingBlockEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Placing it schedules a tick two ticks later, which makes it a falling entity when the block
 * below is free.
 */
public class FallingBlock extends Block {
    public FallingBlock(Settings settings) {
        super(settings);
    }

    /** isFree: the block below lets a falling block through (air, fluids, plants) */
    public static boolean m_53241_(BlockState state) {
        return state.m_60795_() || state.m_278721_() || !state.m_280555_();
    }

    @Override
    public void onPlace(Level level, BlockPos pos, BlockState state) {
        level.scheduleTick(pos, this, 2);
    }

    @Override
    public void tick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        if (m_53241_(level.m_8055_(pos.m_7495_())) && pos.m_123342_() >= level.m_141937_()) {
            FallingBlockEntity.m_201971_(level, pos, state);
        }
    }
}
