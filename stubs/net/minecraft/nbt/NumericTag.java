// Stand-in for the host (Minecraft 1.21.1): the shared base of the numeric NBT tags.
package net.minecraft.nbt;

public abstract class NumericTag implements Tag {
    protected NumericTag() {}
    public abstract long getAsLong();
    public abstract double getAsDouble();
    public abstract Number getAsNumber();
    public int getAsInt() { return (int) getAsLong(); }
    public short getAsShort() { return (short) getAsInt(); }
    public byte getAsByte() { return (byte) getAsInt(); }
    public float getAsFloat() { return (float) getAsDouble(); }
    @Override public String toString() { return getAsString(); }
    // Same tag class and same boxed value (Float/Double.equals compare bit patterns).
    @Override public boolean equals(Object o) { return o != null && o.getClass() == getClass() && ((NumericTag) o).getAsNumber().equals(getAsNumber()); }
    @Override public int hashCode() { return getAsNumber().hashCode(); }
}
