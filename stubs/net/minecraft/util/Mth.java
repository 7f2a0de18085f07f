// Stand-in for the host (Minecraft 1.20.1): math helpers.
package net.minecraft.util;

public final class Mth {
    private Mth() {}

    /**
     * This uses the exact Math.sin and Math.cos, whereas the game's Mth reads both from a lookup
     * table, so the results differ slightly.
     */
    public static float m_14031_(float a) { return (float) Math.sin(a); }   // sin
    public static float m_14089_(float a) { return (float) Math.cos(a); }   // cos
    public static float m_14116_(float v) { return (float) Math.sqrt(v); }  // sqrt
    public static int m_14107_(double v) { return (int) Math.floor(v); }    // floor
    public static int m_14167_(float v) { return (int) Math.ceil(v); }      // ceil
    public static int m_14045_(int v, int lo, int hi) { return v < lo ? lo : Math.min(v, hi); }       // clamp(int)
    public static float m_14036_(float v, float lo, float hi) { return v < lo ? lo : Math.min(v, hi); } // clamp(float)
    public static float m_14179_(float t, float a, float b) { return a + t * (b - a); }                 // lerp
    public static float m_14187_(float v) { return v - (float) Math.floor(v); }                         // frac
}
