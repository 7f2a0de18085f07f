// Stand-in for the host (Minecraft 1.20.1): something with a serialized lowercase name.
package net.minecraft.util;

public interface StringRepresentable {
    /** getSerializedName */
    String m_7912_();
}
