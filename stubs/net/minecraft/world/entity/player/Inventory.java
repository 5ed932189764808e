// Stand-in for the host (Minecraft 1.21.1): a player's 36 main inventory slots and the offhand slot.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;
import net.minecraft.world.Container;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class Inventory implements Container {
    public final List<ItemStack> items = new ArrayList<>();
    public final List<ItemStack> offhand = new ArrayList<>(List.of(ItemStack.EMPTY));

    public Inventory() {
        for (int i = 0; i < 36; i++) items.add(ItemStack.EMPTY);
    }

    public int countItem(Item item) {
        return Stream.concat(items.stream(), offhand.stream()).filter(stack -> stack.is(item)).mapToInt(ItemStack::getCount).sum();
    }

    /** Fills matching stacks first, then empty slots; what does not fit stays in the stack. */
    public boolean add(ItemStack stack) {
        // Unlike the game, merging ignores data components and does not try the selected hotbar
        // slot or the offhand first.
        for (int i = 0; i < items.size() && !stack.isEmpty(); i++) {
            ItemStack slot = items.get(i);
            if (slot.isEmpty()) continue;
            if (slot.is(stack.getItem())) {
                int moved = Math.min(stack.getCount(), stack.getMaxStackSize() - slot.getCount());
                slot.grow(moved);
                stack.shrink(moved);
            }
        }
        for (int i = 0; i < items.size() && !stack.isEmpty(); i++) {
            if (items.get(i).isEmpty()) {
                items.set(i, stack.split(stack.getMaxStackSize()));
            }
        }
        return stack.isEmpty();
    }

    /**
     * Empty here, while the game bumps a change counter.
     */
    @Override
    public void setChanged() {
    }
}
