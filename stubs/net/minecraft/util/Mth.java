// Stand-in for the host (Minecraft 1.20.1): math helpers.
package net.minecraft.util;

public final class Mth {
    private Mth() {}
    public static final float f_13994_ = (float) Math.PI; // PI
    public static final float f_144830_ = (float) (Math.PI / 2); // HALF_PI
    public static final float f_144831_ = (float) (Math.PI * 2); // TWO_PI
    public static final float f_13993_ = (float) (Math.PI / 180); // DEG_TO_RAD
    public static final float f_144835_ = (float) (180 / Math.PI); // RAD_TO_DEG

    public static float m_14031_(float a) { return (float) Math.sin(a); }   // sin
    public static float m_14089_(float a) { return (float) Math.cos(a); }   // cos
    public static float m_14116_(float v) { return (float) Math.sqrt(v); }  // sqrt
    public static int m_14143_(float v) { return (int) Math.floor(v); }     // floor(float)
    public static int m_14107_(double v) { return (int) Math.floor(v); }    // floor(double)
    public static long m_14134_(double v) { return (long) Math.floor(v); }  // lfloor
    public static int m_14167_(float v) { return (int) Math.ceil(v); }      // ceil(float)
    public static int m_14165_(double v) { return (int) Math.ceil(v); }     // ceil(double)
    public static float m_14154_(float v) { return Math.abs(v); }           // abs(float)
    public static int m_14040_(int v) { return Math.abs(v); }               // abs(int)
    public static int m_14045_(int v, int lo, int hi) { return v < lo ? lo : Math.min(v, hi); }       // clamp(int)
    public static long m_14053_(long v, long lo, long hi) { return v < lo ? lo : Math.min(v, hi); }   // clamp(long)
    public static float m_14036_(float v, float lo, float hi) { return v < lo ? lo : Math.min(v, hi); } // clamp(float)
    public static double m_14008_(double v, double lo, double hi) { return v < lo ? lo : Math.min(v, hi); } // clamp(double)
    public static float m_14179_(float t, float a, float b) { return a + t * (b - a); }      // lerp(float)
    public static double m_14139_(double t, double a, double b) { return a + t * (b - a); } // lerp(double)
    public static double m_14085_(double t, double a, double b) { // clampedLerp
        return t < 0 ? a : t > 1 ? b : m_14139_(t, a, b);
    }
    public static float m_144920_(float a, float b, float t) { // clampedLerp(float)
        return t < 0 ? a : t > 1 ? b : m_14179_(t, a, b);
    }
    public static float m_14187_(float v) { return v - m_14143_(v); }  // frac(float)
    public static double m_14185_(double v) { return v - m_14134_(v); } // frac(double)
    public static double m_14205_(double v) { return Math.signum(v); } // sign
    /** wrapDegrees(float) */
    public static float m_14177_(float deg) {
        float f = deg % 360.0F;
        if (f >= 180.0F) f -= 360.0F;
        if (f < -180.0F) f += 360.0F;
        return f;
    }
    /** wrapDegrees(double) */
    public static double m_14175_(double deg) {
        double d = deg % 360.0;
        if (d >= 180.0) d -= 360.0;
        if (d < -180.0) d += 360.0;
        return d;
    }
    /** rotLerp */
    public static float m_14189_(float t, float a, float b) { return a + t * m_14177_(b - a); }
    /** atan2 */
    public static double m_14136_(double y, double x) { return Math.atan2(y, x); }
    /** square */
    public static float m_144952_(float v) { return v * v; }
    public static double m_144952_(double v) { return v * v; }
    /** positiveModulo */
    public static int m_14100_(int a, int b) { return Math.floorMod(a, b); }
    /** equal */
    public static boolean m_14033_(float a, float b) { return Math.abs(b - a) < 1.0E-5F; }
    /** nextInt(random, min, maxInclusive) */
    public static int m_216271_(RandomSource r, int min, int max) { return min >= max ? min : r.m_188503_(max - min + 1) + min; }
    /** nextFloat(random, min, max) */
    public static float m_216283_(RandomSource r, float min, float max) { return min >= max ? min : r.m_188501_() * (max - min) + min; }
    /** nextDouble(random, min, max) */
    public static double m_216263_(RandomSource r, double min, double max) { return min >= max ? min : r.m_188500_() * (max - min) + min; }
    /** inverseLerp */
    public static double m_14112_(double v, double a, double b) { return (v - a) / (b - a); }
    /** hsvToRgb */
    public static int m_14169_(float h, float s, float v) {
        return java.awt.Color.HSBtoRGB(h, s, v) & 0xFFFFFF;
    }
    /** length(x, y, z) */
    public static double m_184648_(double x, double y, double z) { return Math.sqrt(x * x + y * y + z * z); }
}
