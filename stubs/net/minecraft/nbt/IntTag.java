// Stand-in for the host (Minecraft 1.21.1): the NBT int tag.
package net.minecraft.nbt;

import java.io.*;

public final class IntTag extends NumericTag {
    private final int data;
    private IntTag(int data) { this.data = data; }
    /**
     * Builds a new tag; the game caches small values.
     */
    public static IntTag valueOf(int data) { return new IntTag(data); }
    @Override public byte getId() { return TAG_INT; }
    @Override public void write(DataOutput out) throws IOException { out.writeInt(data); }
    @Override public long getAsLong() { return data; }
    @Override public double getAsDouble() { return data; }
}
