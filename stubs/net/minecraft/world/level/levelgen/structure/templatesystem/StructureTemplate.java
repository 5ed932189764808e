// Stand-in for the host (Minecraft 1.21.1): a structure template read from the game's structure NBT (size, palette, blocks).
package net.minecraft.world.level.levelgen.structure.templatesystem;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Vec3i;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Loads a template's size and blocks; unlike the game, palette Properties, block entity data and
 * entities are dropped, so each block takes its default state.
 */
public class StructureTemplate {
    private Vec3i size = new Vec3i(0, 0, 0);
    private final Map<BlockPos, BlockState> blocks = new LinkedHashMap<>();

    public Vec3i getSize() {
        return size;
    }

    /** Unknown block names become air, as in the game. */
    public void load(CompoundTag tag) {
        ListTag sizeTag = tag.getList("size", Tag.TAG_INT);
        size = new Vec3i(sizeTag.getInt(0), sizeTag.getInt(1), sizeTag.getInt(2));
        ListTag palette = tag.getList("palette", Tag.TAG_COMPOUND);
        ListTag blockList = tag.getList("blocks", Tag.TAG_COMPOUND);
        blocks.clear();
        for (int i = 0; i < blockList.size(); i++) {
            CompoundTag entry = blockList.getCompound(i);
            ListTag pos = entry.getList("pos", Tag.TAG_INT);
            Block block = BuiltInRegistries.BLOCK.get(ResourceLocation.parse(palette.getCompound(entry.getInt("state")).getString("Name")));
            blocks.put(new BlockPos(pos.getInt(0), pos.getInt(1), pos.getInt(2)), (block == null ? Blocks.AIR : block).defaultBlockState());
        }
    }

    /**
     * Pivot, settings and random are ignored here, unlike the game.
     */
    public boolean placeInWorld(ServerLevelAccessor level, BlockPos pos, BlockPos pivot, StructurePlaceSettings settings, RandomSource random, int flags) {
        if (blocks.isEmpty()) return false;
        blocks.forEach((offset, state) -> level.setBlock(pos.offset(offset.getX(), offset.getY(), offset.getZ()), state, flags));
        return true;
    }
}
