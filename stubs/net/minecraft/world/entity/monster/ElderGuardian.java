// Stand-in for the host (Minecraft 1.20.1): the elder guardian boss of ocean monuments.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;

/**
 * Extends Monster; the game's elder guardian extends Guardian.
 */
public class ElderGuardian extends Monster {
    public ElderGuardian(EntityType<? extends ElderGuardian> type, Level level) {
        super(type, level);
        this.f_21364_ = 10;
    }

    @Override
    protected AttributeSupplier.Builder createAttributes() {
        return AttributeSupplier.m_22244_().m_22268_(Attributes.f_22276_, 80.0).m_22268_(Attributes.f_22281_, 8.0)
                .m_22268_(Attributes.f_22279_, 0.3);
    }
}
