// Stand-in for the host (Minecraft 1.21.1): the NBT end tag.
package net.minecraft.nbt;

import java.io.DataOutput;

public final class EndTag implements Tag {
    public static final EndTag INSTANCE = new EndTag();

    private EndTag() {}

    @Override public byte getId() { return TAG_END; }
    @Override public void write(DataOutput out) {}
}
