// Stand-in for the host (Minecraft 1.20.1): the attributes (and base values) an entity type starts with.
package net.minecraft.world.entity.ai.attributes;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

public class AttributeSupplier {
    private final Map<Attribute, AttributeInstance> instances;

    public AttributeSupplier(Map<Attribute, AttributeInstance> instances) {
        // Map.copyOf drops insertion order, which the game's ImmutableMap copy keeps.
        this.instances = Map.copyOf(instances);
    }

    Collection<AttributeInstance> instances() {
        return instances.values();
    }

    /** getValue */
    public double m_22245_(Attribute attribute) {
        AttributeInstance inst = instances.get(attribute);
        if (inst == null) throw new IllegalArgumentException("Can't find attribute " + attribute);
        return inst.m_22135_();
    }

    /** hasAttribute */
    public boolean m_22258_(Attribute attribute) {
        return instances.containsKey(attribute);
    }

    /** builder */
    public static Builder m_22244_() {
        return new Builder();
    }

    public static class Builder {
        private final Map<Attribute, AttributeInstance> builder = new LinkedHashMap<>();

        /** add(attribute) */
        public Builder m_22266_(Attribute attribute) {
            return m_22268_(attribute, attribute.m_22082_());
        }

        /** add(attribute, value) */
        public Builder m_22268_(Attribute attribute, double value) {
            // Built instances stay changeable; the game's throw UnsupportedOperationException on a
            // change after build.
            AttributeInstance inst = new AttributeInstance(attribute, i -> {});
            inst.m_22100_(value);
            builder.put(attribute, inst);
            return this;
        }

        /** build */
        public AttributeSupplier m_22265_() {
            return new AttributeSupplier(builder);
        }
    }
}
