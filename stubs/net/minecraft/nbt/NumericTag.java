// Stand-in for the host (Minecraft 1.21.1): the shared base of the numeric NBT tags.
package net.minecraft.nbt;

public abstract class NumericTag implements Tag {
    protected NumericTag() {}
    public abstract long getAsLong();
    public abstract double getAsDouble();
    public int getAsInt() { return (int) getAsLong(); }
    public byte getAsByte() { return (byte) getAsInt(); }
}
