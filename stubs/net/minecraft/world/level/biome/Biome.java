// Stand-in for the host (Minecraft 1.20.1): a biome, known by its id.
package net.minecraft.world.level.biome;

import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/**
 * Any id gets a holder on first request, unlike the game, whose biome holders come only from the
 * loaded registry.
 */
public class Biome {
    private static final Map<ResourceLocation, Holder<Biome>> HOLDERS = new ConcurrentHashMap<>();

    private final ResourceKey<Biome> key;

    private Biome(ResourceKey<Biome> key) {
        this.key = key;
    }

    /** Host: the holder of the biome with this id (one per id), which knows its key. */
    public static Holder<Biome> holder(ResourceLocation id) {
        return HOLDERS.computeIfAbsent(id, k -> {
            ResourceKey<Biome> key = ResourceKey.m_135785_(Registries.f_256952_, k);
            Biome biome = new Biome(key);
            return new Holder<Biome>() {
                @Override
                public Biome m_203334_() {
                    return biome;
                }

                @Override
                public Optional<ResourceKey<Biome>> m_203543_() {
                    return Optional.of(key);
                }
            };
        });
    }

    @Override
    public String toString() {
        return "Biome[" + key.m_135782_() + "]";
    }
}
