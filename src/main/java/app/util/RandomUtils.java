/*
 * Draws uniform random ints from one shared Random; bound must be positive, or nextInt throws.
 */
package app.util;

import java.util.Random;

public class RandomUtils {
    private static final Random RANDOM = new Random();

    /**
     * A random number from 0 to bound - 1.
     */
    public static long random(int bound) {
        return RANDOM.nextInt(bound);
    }
}
