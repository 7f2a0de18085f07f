// Stand-in for the host (Minecraft 1.20.1): a tool material.
package net.minecraft.world.item;

/**
 * Unlike Minecraft's Tier, this stub has no enchantment value and no repair ingredient.
 */
public interface Tier {
    /** getUses */
    int m_6609_();
    /** getSpeed */
    float m_6624_();
    /** getAttackDamageBonus */
    float m_6631_();
    /** getLevel: 0 wood/gold, 1 stone, 2 iron, 3 diamond, 4 netherite */
    int m_6604_();
}
