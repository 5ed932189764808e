// Stand-in for the host (Minecraft 1.21.1): NBT as a data format for codecs.
package net.minecraft.nbt;

import com.mojang.serialization.DynamicOps;

public class NbtOps implements DynamicOps<Tag> {
    public static final NbtOps INSTANCE = new NbtOps();
}
