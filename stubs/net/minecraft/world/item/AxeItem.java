// Stand-in for the host (Minecraft 1.20.1): a axe, mining what the axe tag holds.
package net.minecraft.world.item;

import net.minecraft.tags.BlockTags;

/**
 * No stripping or scraping on use, unlike Minecraft's axe.
 */
public class AxeItem extends DiggerItem {
    public AxeItem(Tier tier, float attackDamage, float attackSpeed, Item.Properties props) {
        super(attackDamage, attackSpeed, tier, BlockTags.f_144280_, props);
    }
}
