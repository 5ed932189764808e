// Stand-in for the host (Minecraft 1.21.1): the vanilla blocks the flat world, the container and the ore rule use.
package net.minecraft.world.level.block;

import java.util.Set;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.MapColor;
import net.neoforged.neoforge.common.Tags;

public class Blocks {
    public static final Block AIR = register("air", MapColor.NONE);
    public static final Block STONE = register("stone", MapColor.STONE);
    public static final Block GRASS_BLOCK = register("grass_block", MapColor.GRASS);
    public static final Block IRON_BLOCK = register("iron_block", MapColor.METAL);
    public static final Block IRON_ORE = register("iron_ore", MapColor.STONE, Tags.Blocks.ORES);
    public static final Block DIAMOND_ORE = register("diamond_ore", MapColor.STONE, Tags.Blocks.ORES);

    @SafeVarargs
    private static Block register(String name, MapColor color, TagKey<Block>... tags) {
        // Only the given tags are set, so an ore here lacks the game's other tags, such as
        // mineable with pickaxe.
        Block block = new Block(BlockBehaviour.Properties.of().mapColor(color)).withTags(Set.of(tags));
        return Registry.register(BuiltInRegistries.BLOCK, ResourceLocation.withDefaultNamespace(name), block);
    }
}
