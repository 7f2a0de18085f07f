// Stand-in for the host (Minecraft 1.20.1): arrow ammunition.
package net.minecraft.world.item;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.level.Level;

public class ArrowItem extends Item {
    public ArrowItem(Item.Properties props) {
        super(props);
    }

    /** createArrow */
    public AbstractArrow m_6394_(Level level, ItemStack stack, LivingEntity shooter) {
        // The stack is ignored; Minecraft copies its potion effects onto the arrow.
        return new Arrow(level, shooter);
    }
}
