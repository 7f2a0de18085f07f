// Stand-in for the host (Minecraft 1.20.1): a registry keeping objects by id and by number in registration order.
package net.minecraft.core;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

import java.util.*;

public class MappedRegistry<T> implements Registry<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Map<ResourceLocation, T> byId = new LinkedHashMap<>();
    private final Map<T, ResourceLocation> byValue = new IdentityHashMap<>();
    private final List<T> byNumber = new ArrayList<>();
    private final Map<T, Integer> toNumber = new IdentityHashMap<>();

    public MappedRegistry(ResourceKey<? extends Registry<T>> key) { this.key = key; }

    /** Host: registers value under id; a new id gets the next number. */
    public synchronized T register(ResourceLocation id, T value) {
        if (byId.containsKey(id)) throw new IllegalStateException("Duplicate registration " + id + " in " + key);
        byId.put(id, value);
        byValue.put(value, id);
        toNumber.put(value, byNumber.size());
        byNumber.add(value);
        return value;
    }

    @Override public ResourceKey<? extends Registry<T>> m_123023_() { return key; }
    @Override public ResourceLocation m_7981_(T value) { return byValue.get(value); }
    @Override public Optional<ResourceKey<T>> m_7854_(T value) {
        ResourceLocation id = byValue.get(value);
        return id == null ? Optional.empty() : Optional.of(ResourceKey.m_135785_(key, id));
    }
    @Override public T m_7745_(ResourceLocation id) { return id == null ? null : byId.get(id); }
    @Override public boolean m_7804_(ResourceLocation id) { return byId.containsKey(id); }
    @Override public Set<ResourceLocation> m_6566_() { return Collections.unmodifiableSet(byId.keySet()); }
    @Override public int m_7447_(T value) { Integer n = toNumber.get(value); return n == null ? -1 : n; }
    @Override public T m_7942_(int id) { return id >= 0 && id < byNumber.size() ? byNumber.get(id) : null; }
    @Override public Iterator<T> iterator() { return Collections.unmodifiableList(byNumber).iterator(); }
    @Override public String toString() { return "Registry[" + key.m_135782_() + "]"; }
}
