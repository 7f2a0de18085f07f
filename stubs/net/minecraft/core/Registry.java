// Stand-in for the host (Minecraft 1.20.1): a registry of objects by id.
package net.minecraft.core;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import org.jetbrains.annotations.Nullable;

import java.util.Optional;
import java.util.Set;

public interface Registry<T> extends IdMap<T> {
    /** key: this registry's own key */
    ResourceKey<? extends Registry<T>> m_123023_();

    /** getKey */
    @Nullable ResourceLocation m_7981_(T value);

    /** getResourceKey */
    Optional<ResourceKey<T>> m_7854_(T value);

    /** get */
    @Nullable T m_7745_(@Nullable ResourceLocation id);

    /** containsKey */
    boolean m_7804_(ResourceLocation id);

    /** keySet */
    Set<ResourceLocation> m_6566_();

    /** register(registry, id, value) */
    static <V, T extends V> T m_122965_(Registry<V> registry, ResourceLocation id, T value) {
        ((MappedRegistry<V>) registry).register(id, value);
        return value;
    }

    /** register(registry, "ns:path", value) */
    static <V, T extends V> T m_122961_(Registry<V> registry, String id, T value) {
        return m_122965_(registry, new ResourceLocation(id), value);
    }
}
