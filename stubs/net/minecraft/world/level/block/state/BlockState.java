// Stand-in for the host (Minecraft 1.21.1): a block state (one per block here, no properties).
package net.minecraft.world.level.block.state;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import net.minecraft.core.BlockPos;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.material.MapColor;

public class BlockState {
    /** Only used on saved chunk data, which the stand-in never writes. */
    public static final Codec<BlockState> CODEC = new Codec<>() {
        @Override
        public <T> DataResult<BlockState> parse(DynamicOps<T> ops, T input) {
            return DataResult.error(() -> "block states are not decoded by the stand-in");
        }
    };

    private final Block block;

    public BlockState(Block block) {
        this.block = block;
    }

    public Block getBlock() {
        return block;
    }

    public boolean is(Block other) {
        return block == other;
    }

    public boolean is(TagKey<Block> tag) {
        return block.tags().contains(tag);
    }

    public boolean isAir() {
        // Only this stub's air block counts here, while the game also counts cave air and void
        // air.
        return block == Blocks.AIR;
    }

    public MapColor getMapColor(BlockGetter level, BlockPos pos) {
        return block.mapColor();
    }

    @Override
    public String toString() {
        return "Block{" + block + "}";
    }
}
