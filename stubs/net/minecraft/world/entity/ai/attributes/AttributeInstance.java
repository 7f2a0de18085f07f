// Stand-in for the host (Minecraft 1.20.1): one attribute of one entity: base value plus modifiers.
package net.minecraft.world.entity.ai.attributes;

import java.util.Collections;
import java.util.EnumMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Consumer;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraftforge.registries.ForgeRegistries;

public class AttributeInstance {
    private final Attribute attribute;
    private final Map<AttributeModifier.Operation, Map<UUID, AttributeModifier>> byOperation = new EnumMap<>(AttributeModifier.Operation.class);
    private final Map<UUID, AttributeModifier> byId = new LinkedHashMap<>();
    private final Set<AttributeModifier> permanent = new HashSet<>();
    private final Consumer<AttributeInstance> onDirty;
    private double baseValue;

    public AttributeInstance(Attribute attribute, Consumer<AttributeInstance> onDirty) {
        this.attribute = attribute;
        this.onDirty = onDirty;
        this.baseValue = attribute.m_22082_();
        for (AttributeModifier.Operation op : AttributeModifier.Operation.values()) byOperation.put(op, new LinkedHashMap<>());
    }

    /** getAttribute */
    public Attribute m_22099_() {
        return attribute;
    }

    /** getBaseValue */
    public double m_22115_() {
        return baseValue;
    }

    /** setBaseValue */
    public void m_22100_(double value) {
        if (value == baseValue) return;
        baseValue = value;
        onDirty.accept(this);
    }

    /** getModifiers(Operation) */
    public Set<AttributeModifier> m_22104_(AttributeModifier.Operation op) {
        return Set.copyOf(byOperation.get(op).values());
    }

    /** getModifiers */
    public Set<AttributeModifier> m_22122_() {
        return Collections.unmodifiableSet(new HashSet<>(byId.values()));
    }

    /** getModifier */
    public AttributeModifier m_22111_(UUID id) {
        return byId.get(id);
    }

    /** hasModifier */
    public boolean m_22109_(AttributeModifier modifier) {
        return byId.get(modifier.m_22209_()) != null;
    }

    private void addModifier(AttributeModifier modifier) {
        if (byId.putIfAbsent(modifier.m_22209_(), modifier) != null)
            throw new IllegalArgumentException("Modifier is already applied on this attribute!");
        byOperation.get(modifier.m_22217_()).put(modifier.m_22209_(), modifier);
        onDirty.accept(this);
    }

    /** addTransientModifier */
    public void m_22118_(AttributeModifier modifier) {
        addModifier(modifier);
    }

    /** addPermanentModifier */
    public void m_22125_(AttributeModifier modifier) {
        addModifier(modifier);
        permanent.add(modifier);
    }

    /** removeModifier(AttributeModifier) */
    public void m_22130_(AttributeModifier modifier) {
        byOperation.get(modifier.m_22217_()).remove(modifier.m_22209_());
        byId.remove(modifier.m_22209_());
        permanent.remove(modifier);
        onDirty.accept(this);
    }

    /** removeModifier(UUID) */
    public void m_22120_(UUID id) {
        AttributeModifier modifier = byId.get(id);
        if (modifier != null) m_22130_(modifier);
    }

    /** removePermanentModifier */
    public boolean m_22127_(UUID id) {
        AttributeModifier modifier = byId.get(id);
        if (modifier != null && permanent.contains(modifier)) {
            m_22130_(modifier);
            return true;
        }
        return false;
    }

    /** removeModifiers */
    public void m_22132_() {
        for (AttributeModifier modifier : m_22122_()) m_22130_(modifier);
    }

    /** getValue: base + additions, then each MULTIPLY_BASE adds base-sum × amount, then each MULTIPLY_TOTAL multiplies by 1 + amount. */
    public double m_22135_() {
        // Recomputes on every call, unlike Minecraft, which caches the value and recomputes only
        // after a change marks it dirty.
        double base = baseValue;
        for (AttributeModifier m : byOperation.get(AttributeModifier.Operation.ADDITION).values()) base += m.m_22218_();
        double value = base;
        for (AttributeModifier m : byOperation.get(AttributeModifier.Operation.MULTIPLY_BASE).values()) value += base * m.m_22218_();
        for (AttributeModifier m : byOperation.get(AttributeModifier.Operation.MULTIPLY_TOTAL).values()) value *= 1.0 + m.m_22218_();
        return attribute.m_6740_(value);
    }

    /** replaceFrom */
    public void m_22102_(AttributeInstance other) {
        baseValue = other.baseValue;
        byId.clear();
        permanent.clear();
        for (Map<UUID, AttributeModifier> map : byOperation.values()) map.clear();
        for (AttributeModifier m : other.byId.values()) {
            byId.put(m.m_22209_(), m);
            byOperation.get(m.m_22217_()).put(m.m_22209_(), m);
        }
        permanent.addAll(other.permanent);
        onDirty.accept(this);
    }

    /** save: base value and the permanent modifiers */
    public CompoundTag m_22136_() {
        CompoundTag tag = new CompoundTag();
        tag.m_128359_("Name", String.valueOf(ForgeRegistries.ATTRIBUTES.getKey(attribute)));
        tag.m_128347_("Base", baseValue);
        if (!permanent.isEmpty()) {
            ListTag list = new ListTag();
            for (AttributeModifier m : permanent) list.add(m.m_22219_());
            tag.m_128365_("Modifiers", list);
        }
        return tag;
    }

    /** load */
    public void m_22113_(CompoundTag tag) {
        baseValue = tag.m_128459_("Base");
        if (tag.m_128425_("Modifiers", 9)) {
            ListTag list = tag.m_128437_("Modifiers", 10);
            for (int i = 0; i < list.size(); i++) {
                AttributeModifier m = AttributeModifier.m_22212_(list.m_128728_(i));
                if (m == null) continue;
                AttributeModifier old = byId.get(m.m_22209_());
                // The remove and add calls here fire onDirty for each loaded modifier; Minecraft's
                // load puts each modifier into its maps directly and marks dirty only once, at the
                // end.
                if (old != null) m_22130_(old);
                m_22125_(m);
            }
        }
        onDirty.accept(this);
    }
}
