// Stand-in for the author's helper library ethecore: shared random numbers.
package it.callefen.ethecore.utils;

import java.util.Random;

public final class RandomUtils {
    private static final Random RANDOM = new Random();

    private RandomUtils() {}

    /** The shared random source. */
    public static Random random() { return RANDOM; }
}
