// Stand-in for the host (Minecraft 1.21.1): the math helpers the mod calls.
package net.minecraft.util;

public final class Mth {
    public static int floor(double value) {
        return (int) Math.floor(value);
    }

    public static int clamp(int value, int min, int max) {
        return Math.min(Math.max(value, min), max);
    }

    public static float clamp(float value, float min, float max) {
        return value < min ? min : Math.min(value, max);
    }

    /** Bits needed for values 0..value-1, e.g. ceillog2(385) = 9. */
    public static int ceillog2(int value) {
        return value <= 1 ? 0 : 32 - Integer.numberOfLeadingZeros(value - 1);
    }

    private Mth() {
    }
}
