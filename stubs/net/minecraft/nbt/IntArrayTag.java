// Stand-in for the host (Minecraft 1.21.1): the NBT int array tag.
package net.minecraft.nbt;

import java.io.*;

public final class IntArrayTag implements Tag {
    private final int[] data;
    public IntArrayTag(int[] data) { this.data = data; }
    @Override public byte getId() { return TAG_INT_ARRAY; }
    @Override public void write(DataOutput out) throws IOException { out.writeInt(data.length); for (int v : data) out.writeInt(v); }

}
