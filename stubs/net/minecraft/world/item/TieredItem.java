// Stand-in for the host (Minecraft 1.20.1): an item made of a tool material.
package net.minecraft.world.item;

public class TieredItem extends Item {
    private final Tier tier;

    public TieredItem(Tier tier, Item.Properties props) {
        super(props.maxDamage == 0 ? props.m_41503_(tier.m_6609_()) : props);
        this.tier = tier;
    }

    /** getTier */
    public Tier m_43314_() {
        return tier;
    }
}
