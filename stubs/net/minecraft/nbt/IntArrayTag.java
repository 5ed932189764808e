// Stand-in for the host (Minecraft 1.21.1): the NBT int array tag.
package net.minecraft.nbt;

import java.io.*;
import java.util.*;

public final class IntArrayTag implements Tag {
    private final int[] data;
    public IntArrayTag(int[] data) { this.data = data; }
    public int[] getAsIntArray() { return data; }
    @Override public byte getId() { return TAG_INT_ARRAY; }
    @Override public IntArrayTag copy() { return new IntArrayTag(data.clone()); }
    @Override public void write(DataOutput out) throws IOException { out.writeInt(data.length); for (int v : data) out.writeInt(v); }

    @Override
    public String getAsString() {
        StringJoiner j = new StringJoiner(",", "[I;", "]");
        for (int v : data) j.add(v + "");
        return j.toString();
    }

    @Override public String toString() { return getAsString(); }
    @Override public boolean equals(Object o) { return o instanceof IntArrayTag t && Arrays.equals(t.data, data); }
    @Override public int hashCode() { return Arrays.hashCode(data); }
}
