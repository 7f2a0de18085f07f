// Stand-in for the host (Minecraft 1.20.1): vanilla particle types, registered into BuiltInRegistries.
package net.minecraft.core.particles;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;

public final class ParticleTypes {
    private ParticleTypes() {}

    public static final SimpleParticleType f_123810_ = register("end_rod", false);
    public static final SimpleParticleType f_175828_ = register("electric_spark", true);

    private static SimpleParticleType register(String id, boolean overrideLimiter) {
        return Registry.m_122961_(BuiltInRegistries.f_257034_, id, new SimpleParticleType(overrideLimiter));
    }
}
