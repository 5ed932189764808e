// Stand-in for the host (Minecraft 1.21.1): the NBT byte tag.
package net.minecraft.nbt;

import java.io.*;

public final class ByteTag extends NumericTag {
    private final byte data;
    private ByteTag(byte data) { this.data = data; }
    /**
     * Builds a new tag; the game reuses cached ones.
     */
    public static ByteTag valueOf(byte data) { return new ByteTag(data); }
    @Override public byte getId() { return TAG_BYTE; }
    @Override public void write(DataOutput out) throws IOException { out.writeByte(data); }
    @Override public long getAsLong() { return data; }
    @Override public double getAsDouble() { return data; }
}
