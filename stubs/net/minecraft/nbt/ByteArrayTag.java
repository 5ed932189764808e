// Stand-in for the host (Minecraft 1.21.1): the NBT byte array tag.
package net.minecraft.nbt;

import java.io.*;
import java.util.*;

public final class ByteArrayTag implements Tag {
    private final byte[] data;
    public ByteArrayTag(byte[] data) { this.data = data; }
    public byte[] getAsByteArray() { return data; }
    @Override public byte getId() { return TAG_BYTE_ARRAY; }
    @Override public ByteArrayTag copy() { return new ByteArrayTag(data.clone()); }
    @Override public void write(DataOutput out) throws IOException { out.writeInt(data.length); out.write(data); }

    @Override
    public String getAsString() {
        StringJoiner j = new StringJoiner(",", "[B;", "]");
        for (byte v : data) j.add(v + "B");
        return j.toString();
    }

    @Override public String toString() { return getAsString(); }
    @Override public boolean equals(Object o) { return o instanceof ByteArrayTag t && Arrays.equals(t.data, data); }
    @Override public int hashCode() { return Arrays.hashCode(data); }
}
