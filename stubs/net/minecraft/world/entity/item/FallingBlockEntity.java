// Stand-in for the host (Minecraft 1.20.1): a block falling as an entity; it becomes a block again where it lands.
package net.minecraft.world.entity.item;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.registries.ForgeRegistries;

public class FallingBlockEntity extends Entity {
    private BlockState blockState = Blocks.f_50016_.m_49966_();
    /** time */
    public int f_31942_;

    public FallingBlockEntity(EntityType<? extends FallingBlockEntity> type, Level level) {
        super(type, level);
    }

    private FallingBlockEntity(Level level, double x, double y, double z, BlockState state) {
        this(EntityType.f_20450_, level);
        this.blockState = state;
        m_6034_(x, y, z);
        m_20256_(net.minecraft.world.phys.Vec3.f_82478_);
        m_146867_();
    }

    /** fall: the block at pos turns into a falling entity */
    public static FallingBlockEntity m_201971_(Level level, BlockPos pos, BlockState state) {
        FallingBlockEntity entity = new FallingBlockEntity(level, pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5, state);
        // Always leaves air; the game leaves the block's fluid and unwaterlogs the falling state.
        level.m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
        level.m_7967_(entity);
        return entity;
    }

    /** getBlockState */
    public BlockState m_31980_() {
        return blockState;
    }

    @Override
    protected void m_8097_() {
    }

    @Override
    public void m_8119_() {
        if (blockState.m_60795_()) {
            m_146870_();
            return;
        }
        f_31942_++;
        if (!m_20068_()) m_20256_(m_20184_().m_82520_(0.0, -0.04, 0.0));
        m_6478_(MoverType.SELF, m_20184_());
        if (!m_9236_().f_46443_) {
            BlockPos pos = m_20183_();
            if (m_20096_()) {
                // Lands only into air and drops no item otherwise; the game also takes replaceable
                // blocks and drops the block.
                if (m_9236_().m_8055_(pos).m_60795_()) m_9236_().m_7731_(pos, blockState, 3);
                m_146870_();
            } else if (f_31942_ > 600 || pos.m_123342_() < -64) {
                m_146870_();
            }
        }
        m_20256_(m_20184_().m_82490_(0.98));
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        // Only the block id is saved, losing its properties; the game saves the full state as
        // BlockState.
        tag.m_128359_("Block", String.valueOf(ForgeRegistries.BLOCKS.getKey(blockState.m_60734_())));
        tag.m_128405_("Time", f_31942_);
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        f_31942_ = tag.m_128451_("Time");
        Block block = ForgeRegistries.BLOCKS.getValue(new ResourceLocation(tag.m_128461_("Block")));
        if (block != null) blockState = block.m_49966_();
    }
}
