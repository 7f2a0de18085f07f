// Stand-in for the host (Minecraft 1.20.1): a registry keeping objects by id and by number in registration order.
package net.minecraft.core;

import net.minecraft.resources.ResourceLocation;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

public class MappedRegistry<T> implements Registry<T> {
    private final Map<T, ResourceLocation> keys = new IdentityHashMap<>();
    private final List<T> byNumber = new ArrayList<>();

    /** Host: registers value under id; it gets the next number. */
    public synchronized <V extends T> V register(ResourceLocation id, V value) {
        if (keys.containsValue(id)) throw new IllegalStateException("Duplicate registration " + id);
        keys.put(value, id);
        byNumber.add(value);
        return value;
    }

    /** getKey */
    public ResourceLocation m_7981_(T value) { return keys.get(value); }
    @Override public int m_7447_(T value) { return keys.containsKey(value) ? byNumber.indexOf(value) : -1; }
    @Override public T m_7942_(int id) { return id >= 0 && id < byNumber.size() ? byNumber.get(id) : null; }
}
