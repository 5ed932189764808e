// Stand-in for the host (Minecraft 1.21.1): the NBT long tag.
package net.minecraft.nbt;

import java.io.*;

public final class LongTag extends NumericTag {
    private final long data;
    private LongTag(long data) { this.data = data; }
    /**
     * Builds a new tag; the game caches small values.
     */
    public static LongTag valueOf(long data) { return new LongTag(data); }
    @Override public byte getId() { return TAG_LONG; }
    @Override public void write(DataOutput out) throws IOException { out.writeLong(data); }
    @Override public long getAsLong() { return data; }
    @Override public double getAsDouble() { return data; }
}
