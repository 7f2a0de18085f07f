// Stand-in for the host (Minecraft 1.20.1): vanilla particle types, registered into BuiltInRegistries.
package net.minecraft.core.particles;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

/**
 * Registers only two particle types, end_rod and electric_spark, where vanilla registers many
 * more.
 */
public final class ParticleTypes {
    private ParticleTypes() {}

    public static final SimpleParticleType f_123810_ = register("end_rod");
    public static final SimpleParticleType f_175828_ = register("electric_spark");

    private static SimpleParticleType register(String id) {
        return BuiltInRegistries.f_257034_.register(new ResourceLocation("minecraft", id), new SimpleParticleType(false));
    }
}
