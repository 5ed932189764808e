// Stand-in for the host (Minecraft 1.21.1): the NBT list tag.
package net.minecraft.nbt;

import java.io.*;
import java.util.*;

/**
 * Only adding is supported here; set and remove fall through to AbstractList and throw
 * UnsupportedOperationException, while the game's list allows both.
 */
public class ListTag extends AbstractList<Tag> implements Tag {
    private final List<Tag> list;
    private byte type;

    public ListTag() { this(new ArrayList<>(), TAG_END); }
    ListTag(List<Tag> list, byte type) { this.list = list; this.type = type; }

    private void checkType(Tag tag) {
        byte id = tag.getId();
        if (id != TAG_END && (type == TAG_END || list.isEmpty())) type = id;
        else if (id == TAG_END || type != id) throw new UnsupportedOperationException("Trying to add tag of type " + id + " to list of " + type);
    }

    @Override public Tag get(int index) { return list.get(index); }
    @Override public int size() { return list.size(); }
    @Override public void add(int index, Tag tag) { checkType(tag); list.add(index, tag); }

    public int getElementType() { return type; }

    private Tag at(int index) { return index >= 0 && index < size() ? get(index) : null; }

    public CompoundTag getCompound(int index) { return at(index) instanceof CompoundTag t ? t : new CompoundTag(); }
    public String getString(int index) { return at(index) instanceof StringTag t ? t.getAsString() : ""; }
    public int getInt(int index) { return at(index) instanceof IntTag t ? t.getAsInt() : 0; }
    @Override public byte getId() { return TAG_LIST; }

    @Override
    public void write(DataOutput out) throws IOException {
        out.writeByte(list.isEmpty() ? TAG_END : type);
        out.writeInt(size());
        for (Tag t : list) t.write(out);
    }

}
