// Stand-in for the host (Minecraft 1.20.1): a wolf; tamed wolves have 20 health.
package net.minecraft.world.entity.animal;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;

public class Wolf extends TamableAnimal {
    public Wolf(EntityType<? extends Wolf> type, Level level) {
        super(type, level);
    }

    @Override
    protected AttributeSupplier.Builder createAttributes() {
        // Starts from an empty builder, not the game's shared mob attributes.
        return AttributeSupplier.m_22244_().m_22268_(Attributes.f_22279_, 0.3).m_22268_(Attributes.f_22276_, 8.0)
                .m_22268_(Attributes.f_22281_, 2.0);
    }

    @Override
    public void m_7105_(boolean tame) {
        super.m_7105_(tame);
        m_21051_(Attributes.f_22276_).m_22100_(tame ? 20.0 : 8.0);
        if (tame) m_21153_(20.0F);
        m_21051_(Attributes.f_22281_).m_22100_(4.0);
    }
}
