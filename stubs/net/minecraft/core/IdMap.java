// Stand-in for the host (Minecraft 1.20.1): objects with stable integer ids.
package net.minecraft.core;

public interface IdMap<T> {
    /** getId: -1 when unknown */
    int m_7447_(T value);

    /** byId: null when unknown */
    T m_7942_(int id);
}
