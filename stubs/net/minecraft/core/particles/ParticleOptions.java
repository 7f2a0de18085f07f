// Stand-in for the host (Minecraft 1.20.1): a particle type with its options, sendable over the network.
package net.minecraft.core.particles;

import net.minecraft.network.FriendlyByteBuf;

public interface ParticleOptions {
    /** getType */
    ParticleType<?> m_6012_();

    /** writeToNetwork */
    void m_7711_(FriendlyByteBuf buf);

    /**
     * The game's deserializer also parses options from command text; this one reads only from the
     * network.
     */
    interface Deserializer<T extends ParticleOptions> {
        /** fromNetwork */
        T m_6507_(ParticleType<T> type, FriendlyByteBuf buf);
    }
}
