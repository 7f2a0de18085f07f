// Stand-in for the host (Minecraft 1.20.1): ice, which leaves water when broken over something solid or liquid.
package net.minecraft.world.level.block;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Ice broken without silk touch vanishes or, over solid or liquid, turns to water; here, unlike
 * the game, light never melts it.
 */
public class IceBlock extends Block {
    public IceBlock(Settings settings) {
        super(settings);
    }

    @Override
    public void m_6240_(Level level, Player player, BlockPos pos, BlockState state, @Nullable BlockEntity blockEntity, ItemStack tool) {
        super.m_6240_(level, player, pos, state, blockEntity, tool);
        if (EnchantmentHelper.getTagEnchantmentLevel(Enchantments.f_44985_, tool) == 0) {
            if (level.m_6042_().f_63857_()) {
                level.m_7471_(pos, false);
                return;
            }
            BlockState below = level.m_8055_(pos.m_7495_());
            if (below.m_280555_() || below.m_278721_()) {
                level.m_7731_(pos, Blocks.f_49990_.m_49966_(), 3);
            }
        }
    }
}
