// Stand-in for the host (Minecraft 1.20.1): a particle type without options (it is its own options).
package net.minecraft.core.particles;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.FriendlyByteBuf;

public class SimpleParticleType extends ParticleType<SimpleParticleType> implements ParticleOptions {
    private static final ParticleOptions.Deserializer<SimpleParticleType> DESERIALIZER = (type, buf) -> (SimpleParticleType) type;

    public SimpleParticleType(boolean overrideLimiter) { super(overrideLimiter, DESERIALIZER); }

    @Override public SimpleParticleType m_6012_() { return this; }
    @Override public void m_7711_(FriendlyByteBuf buf) {}
}
