// Stand-in for the host (Minecraft 1.20.1): the attributes of one living entity.
package net.minecraft.world.entity.ai.attributes;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;

public class AttributeMap {
    private final Map<Attribute, AttributeInstance> attributes = new LinkedHashMap<>();
    private final AttributeSupplier supplier;

    public AttributeMap(AttributeSupplier supplier) {
        this.supplier = supplier;
        for (AttributeInstance template : supplier.instances()) {
            AttributeInstance inst = new AttributeInstance(template.m_22099_(), i -> {});
            inst.m_22102_(template);
            attributes.put(template.m_22099_(), inst);
        }
    }

    /** getInstance: an attribute the entity lacks is added with its default value. */
    public AttributeInstance m_22146_(Attribute attribute) {
        if (attribute == null) return null;
        // Any attribute gets an instance here, made at its default base value and kept in the map;
        // the game returns null for an attribute the entity's type lacks and stores nothing.
        return attributes.computeIfAbsent(attribute, a -> new AttributeInstance(a, i -> {}));
    }

    /** hasAttribute */
    public boolean m_22171_(Attribute attribute) {
        return attributes.containsKey(attribute);
    }

    /** getValue */
    public double m_22181_(Attribute attribute) {
        // Never throws here; the game throws IllegalArgumentException for an attribute the type
        // lacks.
        return m_22146_(attribute).m_22135_();
    }

    /** getBaseValue */
    public double m_22185_(Attribute attribute) {
        return m_22146_(attribute).m_22115_();
    }

    /** getModifierValue */
    public double m_22173_(Attribute attribute, java.util.UUID id) {
        AttributeModifier m = m_22146_(attribute).m_22111_(id);
        return m == null ? 0 : m.m_22218_();
    }

    public Collection<AttributeInstance> all() {
        return attributes.values();
    }

    /** assignValues */
    public void m_22159_(AttributeMap other) {
        for (AttributeInstance inst : other.attributes.values()) m_22146_(inst.m_22099_()).m_22102_(inst);
    }

    /** save */
    public ListTag m_22180_() {
        ListTag list = new ListTag();
        for (AttributeInstance inst : attributes.values()) list.add(inst.m_22136_());
        return list;
    }

    /** load */
    public void m_22168_(ListTag list) {
        for (int i = 0; i < list.size(); i++) {
            CompoundTag tag = list.m_128728_(i);
            Attribute attribute = ForgeRegistries.ATTRIBUTES.getValue(new ResourceLocation(tag.m_128461_("Name")));
            if (attribute != null) m_22146_(attribute).m_22113_(tag);
        }
    }
}
