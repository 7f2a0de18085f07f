// Stand-in for the host (Minecraft 1.20.1): built-in registries kept by the stand-in (particle types; the rest live in ForgeRegistries).
package net.minecraft.core.registries;

import net.minecraft.core.MappedRegistry;
import net.minecraft.core.particles.ParticleType;

public final class BuiltInRegistries {
    private BuiltInRegistries() {}

    /** PARTICLE_TYPE */
    public static final MappedRegistry<ParticleType<?>> f_257034_ = new MappedRegistry<>();
}
