// Stand-in for the host (Minecraft 1.20.1): the ender dragon.
package net.minecraft.world.entity.boss.enderdragon;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.level.Level;

public class EnderDragon extends Mob implements Enemy {
    public EnderDragon(EntityType<? extends EnderDragon> type, Level level) {
        super(type, level);
        this.f_21364_ = 500;
        m_20242_(true);
    }

    @Override
    protected AttributeSupplier.Builder createAttributes() {
        // Empty builder here; the game starts from the shared mob attributes.
        return AttributeSupplier.m_22244_().m_22268_(Attributes.f_22276_, 200.0);
    }
}
