// Stand-in for the host (Minecraft 1.20.1): a status effect kind: its attribute modifiers and its per-tick work.
package net.minecraft.world.effect;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraftforge.registries.ForgeRegistries;

public class MobEffect {
    private final Map<Attribute, AttributeModifier> attributeModifiers = new LinkedHashMap<>();
    private final MobEffectCategory category;
    private final int color;

    protected MobEffect(MobEffectCategory category, int color) {
        this.category = category;
        this.color = color;
    }

    /** applyEffectTick */
    public void m_6742_(LivingEntity entity, int amplifier) {
        // Only regeneration, poison and wither act per tick here, whereas the game's version also
        // handles hunger, saturation and instant health and damage.
        if (this == MobEffects.f_19605_) {
            if (entity.m_21223_() < entity.m_21233_()) entity.m_5634_(1.0F);
        } else if (this == MobEffects.f_19614_) {
            if (entity.m_21223_() > 1.0F) entity.m_6469_(entity.m_269291_().m_269264_(), 1.0F);
        } else if (this == MobEffects.f_19615_) {
            entity.m_6469_(entity.m_269291_().m_269251_(), 1.0F);
        }
    }

    /** applyInstantenousEffect */
    public void m_19461_(Entity source, Entity indirectSource, LivingEntity entity, int amplifier, double health) {
        m_6742_(entity, amplifier);
    }

    /** isDurationEffectTick */
    public boolean m_6584_(int duration, int amplifier) {
        int interval;
        if (this == MobEffects.f_19605_) interval = 50 >> amplifier;
        else if (this == MobEffects.f_19614_) interval = 25 >> amplifier;
        else if (this == MobEffects.f_19615_) interval = 40 >> amplifier;
        else return false;
        return interval <= 0 || duration % interval == 0;
    }

    /** isInstantenous */
    public boolean m_8093_() {
        return false;
    }

    /** isBeneficial */
    public boolean m_19486_() {
        return category == MobEffectCategory.BENEFICIAL;
    }

    /** getCategory */
    public MobEffectCategory m_19483_() {
        return category;
    }

    /** getColor */
    public int m_19484_() {
        return color;
    }

    /** getDescriptionId */
    public String m_19481_() {
        var key = ForgeRegistries.MOB_EFFECTS.getKey(this);
        // An unregistered effect gives "effect.unknown" here, whereas the game's makeDescriptionId
        // gives "effect.unregistered_sadface".
        return key == null ? "effect.unknown" : "effect." + key.m_135827_() + "." + key.m_135815_();
    }

    /** addAttributeModifier */
    public MobEffect m_19472_(Attribute attribute, String uuid, double amount, AttributeModifier.Operation operation) {
        attributeModifiers.put(attribute, new AttributeModifier(UUID.fromString(uuid), uuid, amount, operation));
        return this;
    }

    /** getAttributeModifiers */
    public Map<Attribute, AttributeModifier> m_19485_() {
        return attributeModifiers;
    }

    /** removeAttributeModifiers */
    public void m_6386_(LivingEntity entity, AttributeMap map, int amplifier) {
        for (Map.Entry<Attribute, AttributeModifier> e : attributeModifiers.entrySet()) {
            AttributeInstance inst = map.m_22146_(e.getKey());
            if (inst != null) inst.m_22120_(e.getValue().m_22209_());
        }
    }

    /** addAttributeModifiers */
    public void m_6385_(LivingEntity entity, AttributeMap map, int amplifier) {
        for (Map.Entry<Attribute, AttributeModifier> e : attributeModifiers.entrySet()) {
            AttributeInstance inst = map.m_22146_(e.getKey());
            if (inst == null) continue;
            AttributeModifier template = e.getValue();
            inst.m_22120_(template.m_22209_());
            inst.m_22125_(new AttributeModifier(template.m_22209_(), m_19481_() + " " + amplifier,
                    m_7048_(amplifier, template), template.m_22217_()));
        }
    }

    /** getAttributeModifierValue */
    public double m_7048_(int amplifier, AttributeModifier modifier) {
        return modifier.m_22218_() * (amplifier + 1);
    }

    @Override
    public String toString() {
        return m_19481_();
    }

    /** Absorption: grants extra hearts while it lasts. */
    static class Absorption extends MobEffect {
        Absorption(MobEffectCategory category, int color) {
            super(category, color);
        }

        @Override
        public void m_6386_(LivingEntity entity, AttributeMap map, int amplifier) {
            entity.m_7911_(entity.m_6103_() - (float) (4 * (amplifier + 1)));
            super.m_6386_(entity, map, amplifier);
        }

        @Override
        public void m_6385_(LivingEntity entity, AttributeMap map, int amplifier) {
            entity.m_7911_(entity.m_6103_() + (float) (4 * (amplifier + 1)));
            super.m_6385_(entity, map, amplifier);
        }
    }
}
