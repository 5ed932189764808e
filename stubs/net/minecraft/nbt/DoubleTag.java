// Stand-in for the host (Minecraft 1.21.1): the NBT double tag.
package net.minecraft.nbt;

import java.io.*;

public final class DoubleTag extends NumericTag {
    private final double data;
    private DoubleTag(double data) { this.data = data; }
    /**
     * Builds a new tag; the game reuses a shared zero tag.
     */
    public static DoubleTag valueOf(double data) { return new DoubleTag(data); }
    @Override public byte getId() { return TAG_DOUBLE; }
    @Override public void write(DataOutput out) throws IOException { out.writeDouble(data); }
    @Override public long getAsLong() { return (long) Math.floor(data); }
    @Override public double getAsDouble() { return data; }
    @Override public int getAsInt() { return (int) Math.floor(data); }
}
