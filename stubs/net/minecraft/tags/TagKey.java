// Stand-in for the host (Minecraft 1.20.1): a named tag of one registry; the stand-in keeps each tag's members by id.
package net.minecraft.tags;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class TagKey<T> {
    private static final Map<String, TagKey<?>> VALUES = new ConcurrentHashMap<>();
    private final ResourceKey<? extends Registry<T>> registry;
    private final ResourceLocation location;
    /**
     * The key keeps its own members here, whereas in the game a TagKey only names a tag and
     * membership is bound to registry holders.
     */
    private final Set<String> entries = ConcurrentHashMap.newKeySet();

    private TagKey(ResourceKey<? extends Registry<T>> registry, ResourceLocation location) {
        this.registry = registry;
        this.location = location;
    }

    /** create */
    @SuppressWarnings("unchecked")
    public static <T> TagKey<T> m_203882_(ResourceKey<? extends Registry<T>> registry, ResourceLocation location) {
        return (TagKey<T>) VALUES.computeIfAbsent(registry.m_135782_() + " / " + location, k -> new TagKey<>(registry, location));
    }

    /** location */
    public ResourceLocation f_203868_() { return location; }

    /** Host: adds members to this tag: object ids ("stone", "minecraft:stone") or other tags of the same registry ("#minecraft:logs"). */
    public TagKey<T> add(String... ids) {
        for (String id : ids) {
            entries.add(id.startsWith("#") ? "#" + new ResourceLocation(id.substring(1)) : new ResourceLocation(id).toString());
        }
        return this;
    }

    /** Host: whether the object with this id is in the tag (nested tags followed). */
    public boolean contains(ResourceLocation id) {
        return id != null && contains(id.toString(), new HashSet<>());
    }

    private boolean contains(String id, Set<TagKey<?>> seen) {
        if (!seen.add(this)) return false;
        if (entries.contains(id)) return true;
        for (String e : entries) {
            if (e.startsWith("#") && m_203882_(registry, new ResourceLocation(e.substring(1))).contains(id, seen)) return true;
        }
        return false;
    }

    @Override public String toString() { return "TagKey[" + registry.m_135782_() + " / " + location + "]"; }
}
