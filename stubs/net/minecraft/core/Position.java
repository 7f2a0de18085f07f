// Stand-in for the host (Minecraft 1.20.1): something with x, y, z double coordinates (Vec3 implements it).
package net.minecraft.core;

public interface Position {
    double m_7096_(); // x
    double m_7098_(); // y
    double m_7094_(); // z
}
