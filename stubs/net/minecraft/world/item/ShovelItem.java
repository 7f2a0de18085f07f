// Stand-in for the host (Minecraft 1.20.1): a shovel, mining what the shovel tag holds.
package net.minecraft.world.item;

import net.minecraft.tags.BlockTags;

/**
 * Unlike Minecraft's shovel, this stub has no use-on action, so using it on grass never makes a
 * path.
 */
public class ShovelItem extends DiggerItem {
    public ShovelItem(Tier tier, float attackDamage, float attackSpeed, Item.Properties props) {
        super(attackDamage, attackSpeed, tier, BlockTags.f_144283_, props);
    }
}
