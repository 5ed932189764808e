// Stand-in for the host (Minecraft 1.21.1): a block type.
package net.minecraft.world.level.block;

import java.util.Set;
import net.minecraft.core.IdMapper;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.MapColor;

public class Block extends BlockBehaviour {
    public static final IdMapper<BlockState> BLOCK_STATE_REGISTRY = new IdMapper<>();

    private final BlockState defaultState = new BlockState(this);
    private Set<TagKey<Block>> tags = Set.of();

    public Block(BlockBehaviour.Properties properties) {
        super(properties);
        BLOCK_STATE_REGISTRY.add(defaultState);
    }

    public final BlockState defaultBlockState() {
        return defaultState;
    }

    /** Stand-in only: the block's map colour from its properties. */
    public MapColor mapColor() {
        return properties.mapColor;
    }

    /** Stand-in only: the tags the game's data would put this block in. */
    public Set<TagKey<Block>> tags() {
        return tags;
    }

    Block withTags(Set<TagKey<Block>> blockTags) {
        tags = blockTags;
        return this;
    }

    @Override
    public String toString() {
        return String.valueOf(BuiltInRegistries.BLOCK.getKey(this));
    }
}
