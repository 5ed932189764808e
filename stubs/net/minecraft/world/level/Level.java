// Stand-in for the host (Minecraft 1.21.1): a flat world of blocks by position (grass at y 63, stone below).
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;

public abstract class Level implements LevelAccessor {
    public static final ResourceKey<Level> OVERWORLD = ResourceKey.create(Registries.DIMENSION, ResourceLocation.withDefaultNamespace("overworld"));
    public static final int SURFACE_Y = 64;

    public final boolean isClientSide;
    private final ResourceKey<Level> dimension;
    protected final Map<BlockPos, BlockState> blocks;
    protected final Map<BlockPos, BlockEntity> blockEntities;
    private final RandomSource random = RandomSource.create();
    protected final List<Entity> entities = new ArrayList<>();

    protected Level(ResourceKey<Level> dimension, boolean isClientSide, Map<BlockPos, BlockState> blocks, Map<BlockPos, BlockEntity> blockEntities) {
        this.dimension = dimension;
        this.isClientSide = isClientSide;
        this.blocks = blocks;
        this.blockEntities = blockEntities;
    }

    protected Level(ResourceKey<Level> dimension) {
        this(dimension, false, new HashMap<>(), new HashMap<>());
    }

    public ResourceKey<Level> dimension() {
        return dimension;
    }

    public abstract long getGameTime();

    public abstract RegistryAccess registryAccess();

    public abstract List<? extends Player> players();

    public boolean addFreshEntity(Entity entity) {
        return entities.add(entity);
    }

    public RandomSource getRandom() {
        return random;
    }

    public int getMinBuildHeight() {
        return -64;
    }

    public int getHeight() {
        return 384;
    }

    @Override
    public BlockState getBlockState(BlockPos pos) {
        BlockState placed = blocks.get(pos);
        if (placed != null) return placed;
        // The game gives void air outside the build range, while this gives plain air there and
        // generates nothing above the flat surface.
        if (pos.getY() >= SURFACE_Y || pos.getY() < getMinBuildHeight()) return Blocks.AIR.defaultBlockState();
        return (pos.getY() == SURFACE_Y - 1 ? Blocks.GRASS_BLOCK : Blocks.STONE).defaultBlockState();
    }

    public boolean isEmptyBlock(BlockPos pos) {
        return getBlockState(pos).isAir();
    }

    /** Replaces the block; an entity block gets a fresh block entity, as placement does in the game. */
    @Override
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        BlockPos key = pos.immutable();
        blocks.put(key, state);
        blockEntities.remove(key);
        onBlockEntityRemoved(key);
        if (state.getBlock() instanceof EntityBlock entityBlock) {
            BlockEntity blockEntity = entityBlock.newBlockEntity(key, state);
            if (blockEntity != null) {
                blockEntity.setLevel(this);
                blockEntities.put(key, blockEntity);
                onBlockEntityAdded(entityBlock, state, blockEntity);
            }
        }
        // This always returns true and ignores the flags, while the game returns false outside the
        // build range or when the state is unchanged, keeping the old block entity.
        return true;
    }

    public boolean removeBlock(BlockPos pos, boolean isMoving) {
        // isMoving is ignored here, while the game leaves the block's fluid, such as water, in its
        // place.
        return setBlock(pos, Blocks.AIR.defaultBlockState(), 3);
    }

    protected void onBlockEntityAdded(EntityBlock block, BlockState state, BlockEntity blockEntity) {
    }

    protected void onBlockEntityRemoved(BlockPos pos) {
    }

    public BlockEntity getBlockEntity(BlockPos pos) {
        return blockEntities.get(pos);
    }

    /** Stand-in only: the block entities of this level. */
    public Iterable<BlockEntity> blockEntities() {
        return blockEntities.values();
    }

    public LevelChunk getChunk(int chunkX, int chunkZ) {
        return new LevelChunk(this, new ChunkPos(chunkX, chunkZ));
    }

    /** Stand-in only: one above the highest non-air block of a column. */
    public int surfaceHeight(int x, int z) {
        int top = SURFACE_Y;
        for (BlockPos pos : blocks.keySet()) {
            if (pos.getX() == x && pos.getZ() == z && pos.getY() >= top && !blocks.get(pos).isAir()) top = pos.getY() + 1;
        }
        while (top > getMinBuildHeight() && getBlockState(new BlockPos(x, top - 1, z)).isAir()) top--;
        return top;
    }

    public Player getNearestPlayer(double x, double y, double z, double distance, boolean creativePlayers) {
        Player nearest = null;
        double best = distance < 0 ? Double.MAX_VALUE : distance * distance;
        // The flag is ignored here and spectators count, while the game skips spectators and, with
        // the flag set, creative players too.
        for (Player player : players()) {
            double d = player.distanceToSqr(x, y, z);
            if (d < best) {
                best = d;
                nearest = player;
            }
        }
        return nearest;
    }
}
