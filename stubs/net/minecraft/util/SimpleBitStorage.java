// Stand-in for the host (Minecraft 1.21.1): values packed into longs, entries never crossing a long.
package net.minecraft.util;

public class SimpleBitStorage {
    private final int bits;
    private final long[] data;

    public SimpleBitStorage(int bits, int size, long[] data) {
        int perLong = 64 / bits;
        if (data.length != (size + perLong - 1) / perLong) {
            throw new IllegalArgumentException("Invalid length given for storage, got: " + data.length);
        }
        this.bits = bits;
        this.data = data;
    }

    public int get(int index) {
        int perLong = 64 / bits;
        long word = data[index / perLong];
        return (int) (word >>> (index % perLong * bits) & ((1L << bits) - 1));
    }
}
