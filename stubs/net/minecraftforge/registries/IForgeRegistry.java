// Stand-in for the host (Forge 1.20.1): a registry of game objects keyed by ResourceLocation.
package net.minecraftforge.registries;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public class IForgeRegistry<V> {
    private final ResourceLocation name;
    private final Map<ResourceLocation, V> byKey = new LinkedHashMap<>();
    private final Map<V, ResourceLocation> keyOf = new LinkedHashMap<>();

    public IForgeRegistry(ResourceLocation name) {
        this.name = name;
    }

    public ResourceLocation getRegistryName() {
        return name;
    }

    public void register(ResourceLocation key, V value) {
        if (byKey.containsKey(key)) throw new IllegalStateException("Duplicate registration " + key + " in " + name);
        byKey.put(key, value);
        keyOf.put(value, key);
    }

    public void register(String key, V value) {
        register(new ResourceLocation(key), value);
    }

    public ResourceLocation getKey(V value) {
        return keyOf.get(value);
    }

    public V getValue(ResourceLocation key) {
        // An unknown key gives null here for every registry. Forge's defaulted registries, such as
        // items and blocks, give their default entry (air) instead.
        return byKey.get(key);
    }

    public boolean containsKey(ResourceLocation key) {
        return byKey.containsKey(key);
    }

    public Collection<V> getValues() {
        return byKey.values();
    }
}
