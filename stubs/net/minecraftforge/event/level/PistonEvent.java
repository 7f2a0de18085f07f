// Stand-in for the host (Forge 1.20.1): a piston is about to move blocks (Pre, cancellable) or has moved them (Post).
package net.minecraftforge.event.level;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.piston.PistonStructureResolver;
import net.minecraftforge.eventbus.api.Cancelable;
import net.neoforged.bus.api.ICancellableEvent;

public abstract class PistonEvent extends BlockEvent {
    public enum PistonMoveType {
        EXTEND(true), RETRACT(false);

        public final boolean isExtend;

        PistonMoveType(boolean isExtend) {
            this.isExtend = isExtend;
        }
    }

    private final Direction direction;
    private final PistonMoveType moveType;

    protected PistonEvent(Level level, BlockPos pos, Direction direction, PistonMoveType moveType) {
        super(level, pos, level.m_8055_(pos));
        this.direction = direction;
        this.moveType = moveType;
    }

    public Direction getDirection() {
        return direction;
    }

    /** A new resolver for the blocks this move would push; call m_60422_() on it before reading it. */
    @Nullable
    public PistonStructureResolver getStructureHelper() {
        return new PistonStructureResolver(getLevel(), getPos(), direction, moveType.isExtend);
    }

    @Cancelable
    public static class Pre extends PistonEvent implements ICancellableEvent {
        public Pre(Level level, BlockPos pos, Direction direction, PistonMoveType moveType) {
            super(level, pos, direction, moveType);
        }
    }

    public static class Post extends PistonEvent {
        public Post(Level level, BlockPos pos, Direction direction, PistonMoveType moveType) {
            super(level, pos, direction, moveType);
        }
    }
}
