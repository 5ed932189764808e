// Stand-in for the host (Minecraft 1.21.1): the NBT read size accounter (no limits enforced).
package net.minecraft.nbt;

public class NbtAccounter {
    private NbtAccounter() {}

    public static NbtAccounter unlimitedHeap() { return new NbtAccounter(); }
}
