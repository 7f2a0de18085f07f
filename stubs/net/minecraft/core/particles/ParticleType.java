// Stand-in for the host (Minecraft 1.20.1): a kind of particle and how its options are read back.
package net.minecraft.core.particles;

public class ParticleType<T extends ParticleOptions> {
    private final ParticleOptions.Deserializer<T> deserializer;

    /**
     * overrideLimiter is dropped here; the game keeps it and reports it through
     * getOverrideLimiter.
     */
    public ParticleType(boolean overrideLimiter, ParticleOptions.Deserializer<T> deserializer) {
        this.deserializer = deserializer;
    }

    /** getDeserializer */
    public ParticleOptions.Deserializer<T> m_123743_() { return deserializer; }
}
