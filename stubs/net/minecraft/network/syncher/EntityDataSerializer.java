// Stand-in for the host (Minecraft 1.20.1): how a synced entity value is copied.
package net.minecraft.network.syncher;

/**
 * No write or read here, unlike the game's serializers.
 */
public interface EntityDataSerializer<T> {
    /** copy */
    default T m_7020_(T value) {
        return value;
    }

    /** createAccessor */
    default EntityDataAccessor<T> m_135021_(int id) {
        return new EntityDataAccessor<>(id, this);
    }
}
