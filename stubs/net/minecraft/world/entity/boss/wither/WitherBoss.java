// Stand-in for the host (Minecraft 1.20.1): the wither boss.
package net.minecraft.world.entity.boss.wither;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;

public class WitherBoss extends Monster {
    public WitherBoss(EntityType<? extends WitherBoss> type, Level level) {
        super(type, level);
        this.f_21364_ = 50;
    }

    @Override
    protected AttributeSupplier.Builder createAttributes() {
        // Lacks the game's flying speed of 0.6 and follow range of 40.
        return AttributeSupplier.m_22244_().m_22268_(Attributes.f_22276_, 300.0).m_22268_(Attributes.f_22279_, 0.6)
                .m_22268_(Attributes.f_22284_, 4.0);
    }
}
