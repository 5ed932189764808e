// Stand-in for the host (Minecraft 1.21.1): the NBT float tag.
package net.minecraft.nbt;

import java.io.*;

public final class FloatTag extends NumericTag {
    private final float data;
    private FloatTag(float data) { this.data = data; }
    /**
     * Builds a new tag; the game reuses a shared zero tag.
     */
    public static FloatTag valueOf(float data) { return new FloatTag(data); }
    @Override public byte getId() { return TAG_FLOAT; }
    @Override public void write(DataOutput out) throws IOException { out.writeFloat(data); }
    @Override public long getAsLong() { return (long) data; }
    @Override public double getAsDouble() { return data; }
    @Override public int getAsInt() { return (int) Math.floor(data); }
}
