// Stand-in for the host (Minecraft 1.20.1): a pickaxe, mining what the pickaxe tag holds.
package net.minecraft.world.item;

import net.minecraft.tags.BlockTags;

public class PickaxeItem extends DiggerItem {
    public PickaxeItem(Tier tier, float attackDamage, float attackSpeed, Item.Properties props) {
        super(attackDamage, attackSpeed, tier, BlockTags.f_144282_, props);
    }
}
