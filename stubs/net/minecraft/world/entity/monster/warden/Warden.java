// Stand-in for the host (Minecraft 1.20.1): the warden.
package net.minecraft.world.entity.monster.warden;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;

public class Warden extends Monster {
    public Warden(EntityType<? extends Monster> type, Level level) {
        super(type, level);
        this.f_21364_ = 5;
    }

    @Override
    protected AttributeSupplier.Builder createAttributes() {
        // Lacks the game's attack knockback of 1.5.
        return AttributeSupplier.m_22244_().m_22268_(Attributes.f_22276_, 500.0).m_22268_(Attributes.f_22279_, 0.3)
                .m_22268_(Attributes.f_22278_, 1.0).m_22268_(Attributes.f_22281_, 30.0);
    }
}
