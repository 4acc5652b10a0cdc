package app.bridge.util;

import java.util.Random;

public class RandomUtils {
    private static final Random random = new Random();

    /**
     * A random int from min to max, both included.
     */
    public static int randomInt(int min, int max) {
        // For min 3 and max 5, nextInt(3) gives 0 to 2, so 3 to 5; max below min throws.
        return min + random.nextInt(max - min + 1);
    }
}
