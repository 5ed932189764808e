// Stand-in for the host (Minecraft 1.21.1): an item type.
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.food.FoodProperties;

public class Item {
    private final Properties properties;

    public Item(Properties properties) {
        this.properties = properties;
    }

    public int getMaxStackSize() {
        return properties.maxStackSize;
    }

    /** NeoForge's per-stack food lookup; null for an item that is not food. */
    public FoodProperties getFoodProperties(ItemStack stack, LivingEntity entity) {
        // The stack and entity are ignored, while NeoForge reads the food component of the given
        // stack.
        return properties.food;
    }

    @Override
    public String toString() {
        return String.valueOf(BuiltInRegistries.ITEM.getKey(this));
    }

    public static class Properties {
        int maxStackSize = 64;
        FoodProperties food;

        public Properties stacksTo(int size) {
            maxStackSize = size;
            return this;
        }

        public Properties food(FoodProperties foodProperties) {
            food = foodProperties;
            return this;
        }
    }
}
