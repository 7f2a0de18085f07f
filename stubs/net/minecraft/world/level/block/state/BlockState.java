// Stand-in for the host (Minecraft 1.20.1): one state of a block; states are shared instances.
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.material.FluidState;

public final class BlockState {
    private final Block block;
    private final int stage;
    private final int id;

    /**
     * A state carries only a block, a stage and an id here, not Minecraft's property map.
     */
    public BlockState(Block block, int stage, int id) {
        this.block = block;
        this.stage = stage;
        this.id = id;
    }

    public int id() {
        return id;
    }

    /** The growth stage (0 for blocks with one state). */
    public int stage() {
        return stage;
    }

    /** getBlock */
    public Block m_60734_() {
        return block;
    }

    /** is(Block) */
    public boolean m_60713_(Block other) {
        return block == other;
    }

    /** is(TagKey) */
    public boolean m_204336_(TagKey<Block> tag) {
        return block.hasTag(tag);
    }

    /** getDestroySpeed: the block's hardness, -1 for unbreakable */
    public float m_60800_(BlockGetter level, BlockPos pos) {
        return block.hardness();
    }

    /** hasBlockEntity */
    public boolean m_155947_() {
        return block.hasBlockEntity();
    }

    /** isAir */
    public boolean m_60795_() {
        return block.isAir();
    }

    /** requiresCorrectToolForDrops */
    public boolean m_60834_() {
        return block.requiresCorrectTool();
    }

    /** blocksMotion */
    public boolean m_280555_() {
        return block.blocksMotion();
    }

    /** liquid */
    public boolean m_278721_() {
        return !block.fluid().isEmpty();
    }

    /** getFluidState */
    public FluidState m_60819_() {
        return block.fluid().m_76145_();
    }

    /**
     * getDestroyProgress: the part of the block broken per tick by this player (the player's dig
     * speed, i.e. the BreakSpeed result, over the hardness).
     */
    public float m_60625_(Player player, BlockGetter level, BlockPos pos) {
        float hardness = m_60800_(level, pos);
        if (hardness == -1.0F) return 0.0F;
        int divisor = !m_60834_() || player.m_21205_().m_41735_(this) ? 30 : 100;
        return net.minecraft.server.level.ServerPlayerGameMode.digSpeed(player, this, pos) / hardness / divisor;
    }

    @Override
    public String toString() {
        return block + (stage > 0 ? "[stage=" + stage + "]" : "");
    }
}
