// Stand-in for the host (Minecraft 1.20.1): the extra data kept for blocks such as chests and shulker boxes.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.state.BlockState;

public class BlockEntity {
    private final BlockPos pos;
    private final BlockState state;
    private final CompoundTag data = new CompoundTag();

    /**
     * Takes no block entity type, unlike Minecraft's constructor.
     */
    public BlockEntity(BlockPos pos, BlockState state) {
        this.pos = pos;
        this.state = state;
    }

    public CompoundTag data() {
        return data;
    }
}
