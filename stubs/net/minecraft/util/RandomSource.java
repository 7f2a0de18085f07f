// Stand-in for the host (Minecraft 1.20.1): the game's random number source.
package net.minecraft.util;

public interface RandomSource {
    /** create() */
    static RandomSource m_216327_() { return new JavaRandom(new java.util.Random()); }
    /** create(seed) */
    static RandomSource m_216335_(long seed) { return new JavaRandom(new java.util.Random(seed)); }

    void m_188584_(long seed);   // setSeed
    int m_188502_();             // nextInt()
    int m_188503_(int bound);    // nextInt(bound)
    long m_188505_();            // nextLong
    boolean m_188499_();         // nextBoolean
    float m_188501_();           // nextFloat
    double m_188500_();          // nextDouble
    double m_188583_();          // nextGaussian

    /** nextInt(min, maxExclusive) */
    default int m_216339_(int min, int max) {
        if (min >= max) throw new IllegalArgumentException("bound - origin is non positive");
        return min + m_188503_(max - min);
    }
    /** nextIntBetweenInclusive */
    default int m_216332_(int min, int max) { return m_188503_(max - min + 1) + min; }
    /** triangle(mid, spread) */
    default double m_216328_(double mid, double spread) { return mid + spread * (m_188500_() - m_188500_()); }

    /** A RandomSource over java.util.Random. */
    final class JavaRandom implements RandomSource {
        private final java.util.Random random;
        JavaRandom(java.util.Random random) { this.random = random; }
        @Override public void m_188584_(long seed) { random.setSeed(seed); }
        @Override public int m_188502_() { return random.nextInt(); }
        @Override public int m_188503_(int bound) {
            if (bound <= 0) throw new IllegalArgumentException("Bound must be positive");
            return random.nextInt(bound);
        }
        @Override public long m_188505_() { return random.nextLong(); }
        @Override public boolean m_188499_() { return random.nextBoolean(); }
        @Override public float m_188501_() { return random.nextFloat(); }
        @Override public double m_188500_() { return random.nextDouble(); }
        @Override public double m_188583_() { return random.nextGaussian(); }
    }
}
