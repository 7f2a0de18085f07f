// Stand-in for the host (Minecraft 1.20.1): render-side clock.
package com.mojang.blaze3d;

public class Blaze3D {
    /**
     * Counts from the arbitrary origin of System.nanoTime, while the game returns glfwGetTime,
     * seconds since GLFW started.
     */
    public static double m_83640_() {
        return System.nanoTime() / 1.0E9;
    }
}
