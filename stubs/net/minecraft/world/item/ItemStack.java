// Stand-in for the host (Minecraft 1.21.1): an item and a count.
package net.minecraft.world.item;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack(null, 0);

    private final Item item;
    private int count;

    public ItemStack(Item item) {
        this(item, 1);
    }

    public ItemStack(Item item, int count) {
        this.item = item;
        this.count = count;
    }

    public boolean isEmpty() {
        return item == null || count <= 0;
    }

    public Item getItem() {
        return isEmpty() ? Items.AIR : item;
    }

    public boolean is(Item other) {
        return !isEmpty() && item == other;
    }

    public int getCount() {
        return isEmpty() ? 0 : count;
    }

    public int getMaxStackSize() {
        // An itemless stack reports 64 here, while the game reads the max-stack-size component,
        // which an empty stack lacks, and so gets 1.
        return item == null ? 64 : item.getMaxStackSize();
    }

    public void grow(int amount) {
        count += amount;
    }

    public void shrink(int amount) {
        if (this != EMPTY) count -= amount;
    }

    public ItemStack split(int amount) {
        int taken = Math.min(amount, getCount());
        ItemStack part = new ItemStack(item, taken);
        shrink(taken);
        return part;
    }

    @Override
    public String toString() {
        return getCount() + " " + item;
    }
}
