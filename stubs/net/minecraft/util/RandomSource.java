// Stand-in for the host (Minecraft 1.20.1): the game's random number source.
package net.minecraft.util;

import java.util.Random;

/**
 * Declares only six of vanilla RandomSource's methods, and its create() wraps java.util.Random
 * where vanilla builds a LegacyRandomSource.
 */
public interface RandomSource {
    /** create() */
    static RandomSource m_216327_() { return new JavaRandom(new Random()); }

    int m_188503_(int bound);    // nextInt(bound)
    boolean m_188499_();         // nextBoolean
    float m_188501_();           // nextFloat
    double m_188500_();          // nextDouble
    double m_188583_();          // nextGaussian
    void m_188584_(long seed);   // setSeed

    /** A RandomSource over java.util.Random. */
    final class JavaRandom implements RandomSource {
        private final Random random;
        JavaRandom(Random random) { this.random = random; }
        @Override public int m_188503_(int bound) {
            if (bound <= 0) throw new IllegalArgumentException("Bound must be positive");
            return random.nextInt(bound);
        }
        @Override public boolean m_188499_() { return random.nextBoolean(); }
        @Override public float m_188501_() { return random.nextFloat(); }
        @Override public double m_188500_() { return random.nextDouble(); }
        @Override public double m_188583_() { return random.nextGaussian(); }
        @Override public void m_188584_(long seed) { random.setSeed(seed); }
    }
}
