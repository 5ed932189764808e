// Stand-in for the host (Minecraft 1.21.1): the vanilla items the mod and the stand-in game name.
package net.minecraft.world.item;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.level.block.Blocks;

public class Items {
    public static final Item AIR = register("air", new Item.Properties());
    public static final Item NETHERITE_INGOT = register("netherite_ingot", new Item.Properties());
    public static final Item NETHERITE_SCRAP = register("netherite_scrap", new Item.Properties());
    public static final Item DIAMOND = register("diamond", new Item.Properties());
    public static final Item DIAMOND_SWORD = register("diamond_sword", new Item.Properties().stacksTo(1));
    public static final Item BOW = register("bow", new Item.Properties().stacksTo(1));
    public static final Item EMERALD = register("emerald", new Item.Properties());
    public static final Item BLAZE_ROD = register("blaze_rod", new Item.Properties());
    public static final Item TOTEM_OF_UNDYING = register("totem_of_undying", new Item.Properties().stacksTo(1));
    public static final Item IRON_BLOCK = register("iron_block", new BlockItem(Blocks.IRON_BLOCK, new Item.Properties()));
    public static final Item IRON_ORE = register("iron_ore", new BlockItem(Blocks.IRON_ORE, new Item.Properties()));
    public static final Item DIAMOND_ORE = register("diamond_ore", new BlockItem(Blocks.DIAMOND_ORE, new Item.Properties()));
    public static final Item STONE = register("stone", new BlockItem(Blocks.STONE, new Item.Properties()));
    /**
     * This, shulker box, sculk catalyst and cake are plain items here, while in the game they are
     * block items that place their block.
     */
    public static final Item GOLD_BLOCK = register("gold_block", new Item.Properties());
    public static final Item EXPERIENCE_BOTTLE = register("experience_bottle", new Item.Properties());
    public static final Item WRITABLE_BOOK = register("writable_book", new Item.Properties().stacksTo(1));
    public static final Item ENCHANTED_BOOK = register("enchanted_book", new Item.Properties().stacksTo(1));
    public static final Item CAKE = register("cake", new Item.Properties().stacksTo(1));
    public static final Item ELYTRA = register("elytra", new Item.Properties().stacksTo(1));
    public static final Item SHULKER_BOX = register("shulker_box", new Item.Properties().stacksTo(1));
    public static final Item SCULK_CATALYST = register("sculk_catalyst", new Item.Properties());
    public static final Item BREAD = register("bread", new Item.Properties().food(new FoodProperties(5, 6.0F)));
    public static final Item GOLDEN_CARROT = register("golden_carrot", new Item.Properties().food(new FoodProperties(6, 14.4F)));
    /**
     * In the game both golden apples also give status effects and can be eaten when full, but
     * these properties carry only nutrition and saturation.
     */
    public static final Item GOLDEN_APPLE = register("golden_apple", new Item.Properties().food(new FoodProperties(4, 9.6F)));
    public static final Item ENCHANTED_GOLDEN_APPLE = register("enchanted_golden_apple", new Item.Properties().food(new FoodProperties(4, 9.6F)));

    private static Item register(String name, Item.Properties properties) {
        return register(name, new Item(properties));
    }

    private static Item register(String name, Item item) {
        return Registry.register(BuiltInRegistries.ITEM, ResourceLocation.withDefaultNamespace(name), item);
    }
}
