// Stand-in for the host (Minecraft 1.21.1): the NBT string tag.
package net.minecraft.nbt;

import java.io.*;

public final class StringTag implements Tag {
    private final String data;
    private StringTag(String data) { this.data = java.util.Objects.requireNonNull(data); }
    /**
     * Always builds a new tag, where the game hands back one shared tag for an empty string.
     */
    public static StringTag valueOf(String data) { return new StringTag(data); }
    public String getAsString() { return data; }
    @Override public byte getId() { return TAG_STRING; }
    @Override public void write(DataOutput out) throws IOException { out.writeUTF(data); }
}
