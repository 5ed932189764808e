// Stand-in for the host (Minecraft 1.21.1): fills the built-in registries with the vanilla blocks and items.
package net.minecraft.server;

import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;

public class Bootstrap {
    public static void bootStrap() {
        Blocks.AIR.defaultBlockState();
        Items.NETHERITE_INGOT.getMaxStackSize();
    }
}
