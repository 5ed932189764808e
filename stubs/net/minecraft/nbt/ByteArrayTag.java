// Stand-in for the host (Minecraft 1.21.1): the NBT byte array tag.
package net.minecraft.nbt;

import java.io.*;

public final class ByteArrayTag implements Tag {
    private final byte[] data;
    public ByteArrayTag(byte[] data) { this.data = data; }
    @Override public byte getId() { return TAG_BYTE_ARRAY; }
    @Override public void write(DataOutput out) throws IOException { out.writeInt(data.length); out.write(data); }

}
