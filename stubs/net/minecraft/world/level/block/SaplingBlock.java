// Stand-in for the host (Minecraft 1.20.1): a sapling: two growth stages, then a small tree.
package net.minecraft.world.level.block;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockState;

public class SaplingBlock extends Block {
    private final Supplier<Block> log;
    private final Supplier<Block> leaves;

    public SaplingBlock(Supplier<Block> log, Supplier<Block> leaves, Settings settings) {
        super(settings.stages(2));
        this.log = log;
        this.leaves = leaves;
    }

    /** advanceTree: stage 0 goes to stage 1, stage 1 grows the tree */
    public void m_222000_(ServerLevel level, BlockPos pos, BlockState state, RandomSource random) {
        if (state.stage() == 0) {
            level.m_7731_(pos, stateWithStage(1), 4);
            return;
        }
        // Grows a fixed log column and leaf layers in the stub itself, unlike Minecraft, where
        // stage 1 hands growth to the sapling's tree grower and its configured feature.
        int height = 4 + random.m_188503_(3);
        for (int dy = 1; dy <= height; dy++) {
            if (!level.m_8055_(pos.m_6630_(dy)).m_60795_()) return;
        }
        BlockState leafState = leaves.get().m_49966_();
        for (int dy = height - 2; dy <= height + 1; dy++) {
            int r = dy > height - 1 ? 1 : 2;
            for (int dx = -r; dx <= r; dx++) {
                for (int dz = -r; dz <= r; dz++) {
                    BlockPos p = pos.m_7918_(dx, dy, dz);
                    if (level.m_8055_(p).m_60795_()) level.m_7731_(p, leafState, 3);
                }
            }
        }
        BlockState logState = log.get().m_49966_();
        for (int dy = 0; dy < height; dy++) {
            level.m_7731_(pos.m_6630_(dy), logState, 3);
        }
    }
}
