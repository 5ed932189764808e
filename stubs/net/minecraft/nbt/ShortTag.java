// Stand-in for the host (Minecraft 1.21.1): the NBT short tag.
package net.minecraft.nbt;

import java.io.*;

public final class ShortTag extends NumericTag {
    private final short data;
    private ShortTag(short data) { this.data = data; }
    /**
     * Builds a new tag; the game caches small values.
     */
    public static ShortTag valueOf(short data) { return new ShortTag(data); }
    @Override public byte getId() { return TAG_SHORT; }
    @Override public void write(DataOutput out) throws IOException { out.writeShort(data); }
    @Override public long getAsLong() { return data; }
    @Override public double getAsDouble() { return data; }
}
