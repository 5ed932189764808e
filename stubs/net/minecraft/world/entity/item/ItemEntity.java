// Stand-in for the host (Minecraft 1.21.1): an item stack lying in a level.
package net.minecraft.world.entity.item;

import java.util.UUID;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ItemEntity extends Entity {
    private final ItemStack item;

    public ItemEntity(Level level, double posX, double posY, double posZ, ItemStack itemStack) {
        super(level, UUID.randomUUID());
        setPos(posX, posY, posZ);
        this.item = itemStack;
    }

    public ItemStack getItem() {
        return item;
    }
}
