// Stand-in for the host (Minecraft 1.20.1): works out which blocks a piston move pushes (a straight line, at most 12).
package net.minecraft.world.level.block.piston;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public class PistonStructureResolver {
    public static final int MAX_PUSH_DEPTH = 12;

    private final Level level;
    private final BlockPos pistonPos;
    private final boolean extending;
    private final BlockPos startPos;
    private final Direction pushDirection;
    private final List<BlockPos> toPush = new ArrayList<>();
    private final List<BlockPos> toDestroy = new ArrayList<>();

    public PistonStructureResolver(Level level, BlockPos pistonPos, Direction pistonDirection, boolean extending) {
        this.level = level;
        this.pistonPos = pistonPos;
        this.extending = extending;
        if (extending) {
            this.pushDirection = pistonDirection;
            this.startPos = pistonPos.m_121945_(pistonDirection);
        } else {
            this.pushDirection = pistonDirection.m_122424_();
            this.startPos = pistonPos.m_5484_(pistonDirection, 2);
        }
    }

    /** Blocks a piston cannot move: unbreakable ones, obsidian-like ones and blocks with block entities. */
    public static boolean isPushable(BlockState state) {
        if (state.m_60800_(null, null) < 0) return false;
        if (state.m_60713_(Blocks.f_50080_) || state.m_60713_(Blocks.f_50723_)) return false;
        return !state.m_155947_();
    }

    /**
     * resolve: lists the blocks to push; false when the line is longer than 12 or meets a block
     * that cannot move. A plain (not sticky) piston pulls nothing back when it retracts.
     */
    public boolean m_60422_() {
        toPush.clear();
        toDestroy.clear();
        // Retraction always resolves to nothing moved in this stub, unlike Minecraft, whose
        // resolver gathers the blocks a sticky piston pulls from this start.
        if (!extending) return true;
        BlockPos p = startPos;
        while (true) {
            BlockState state = level.m_8055_(p);
            if (state.m_60795_() || state.m_278721_()) return true;
            // Any block that does not block motion is destroyed here, where Minecraft decides by
            // the block's push reaction; slime and honey sticking are also absent.
            if (!state.m_280555_()) {
                toDestroy.add(p);
                return true;
            }
            if (!isPushable(state) || p.equals(pistonPos)) return false;
            if (toPush.size() >= MAX_PUSH_DEPTH) return false;
            toPush.add(p);
            p = p.m_121945_(pushDirection);
            if (level.m_151570_(p)) return false;
        }
    }

    /** getToPush */
    public List<BlockPos> m_60436_() {
        return toPush;
    }

    /** getToDestroy */
    public List<BlockPos> m_60437_() {
        return toDestroy;
    }

    /** getPushDirection */
    public Direction m_155942_() {
        return pushDirection;
    }
}
