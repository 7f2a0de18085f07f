// Stand-in for the host (Forge 1.20.1): events about a block in a level (breaking, placing).
package net.minecraftforge.event.level;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.eventbus.api.Cancelable;
import net.minecraftforge.eventbus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

public abstract class BlockEvent extends Event {
    private final Level level;
    private final BlockPos pos;
    private final BlockState state;

    protected BlockEvent(Level level, BlockPos pos, BlockState state) {
        this.level = level;
        this.pos = pos;
        this.state = state;
    }

    public Level getLevel() {
        return level;
    }

    public BlockPos getPos() {
        return pos;
    }

    public BlockState getState() {
        return state;
    }

    /**
     * A player is about to break a block. Cancelling keeps the block. The experience to drop is
     * worked out as the game does: none without the correct tool, else the block's own amount
     * (ores) unless silk-touched.
     */
    @Cancelable
    public static class BreakEvent extends BlockEvent implements ICancellableEvent {
        private final Player player;
        private int exp;

        public BreakEvent(Level level, BlockPos pos, BlockState state, Player player) {
            super(level, pos, state);
            this.player = player;
            ItemStack tool = player.m_21205_();
            if (state == null || (state.m_60834_() && !tool.m_41735_(state))) {
                this.exp = 0;
            } else {
                int fortune = EnchantmentHelper.getTagEnchantmentLevel(Enchantments.f_44987_, tool);
                int silk = EnchantmentHelper.getTagEnchantmentLevel(Enchantments.f_44985_, tool);
                this.exp = state.m_60734_().getExpDrop(state, level, level.f_46441_, pos, fortune, silk);
            }
        }

        public Player getPlayer() {
            return player;
        }

        public int getExpToDrop() {
            return isCanceled() ? 0 : exp;
        }

        public void setExpToDrop(int exp) {
            this.exp = exp;
        }
    }

    /** An entity placed a block (already set in the level). Cancelling puts the old block back. */
    @Cancelable
    public static class EntityPlaceEvent extends BlockEvent implements ICancellableEvent {
        @Nullable
        private final Entity entity;
        private final BlockState placedBlock;

        public EntityPlaceEvent(Level level, BlockPos pos, BlockState placedBlock, @Nullable Entity entity) {
            super(level, pos, placedBlock);
            this.entity = entity;
            this.placedBlock = placedBlock;
        }

        @Nullable
        public Entity getEntity() {
            return entity;
        }

        public BlockState getPlacedBlock() {
            return placedBlock;
        }
    }
}
