// Stand-in for the host (Minecraft 1.21.1): a server world; ticks its game time and block entity tickers and keeps its saved data.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.progress.ChunkProgressListener;
import net.minecraft.world.RandomSequences;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.CustomSpawner;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.dimension.LevelStem;
import net.minecraft.world.level.saveddata.DimensionDataStorage;
import net.minecraft.world.level.storage.LevelStorageSource;
import net.minecraft.world.level.storage.ServerLevelData;

public class ServerLevel extends Level implements ServerLevelAccessor {
    private final MinecraftServer server;
    private final long biomeZoomSeed;
    private final DimensionDataStorage dataStorage;
    private final StructureManager structureManager = new StructureManager();
    private final Map<BlockPos, Runnable> tickers = new LinkedHashMap<>();
    private long gameTime;

    /** The flat stand-in world uses the server, the storage folder, the dimension and keeps the biome zoom seed; the rest is taken as given. */
    public ServerLevel(MinecraftServer server, Executor dispatcher, LevelStorageSource.LevelStorageAccess levelStorageAccess,
                       ServerLevelData serverLevelData, ResourceKey<Level> dimension, LevelStem levelStem, ChunkProgressListener progressListener,
                       boolean isDebug, long biomeZoomSeed, List<CustomSpawner> customSpawners, boolean tickTime, RandomSequences randomSequences) {
        super(dimension);
        this.server = server;
        this.biomeZoomSeed = biomeZoomSeed;
        this.dataStorage = new DimensionDataStorage(levelStorageAccess.getDimensionPath(dimension).resolve("data"), server.registryAccess());
    }

    public MinecraftServer getServer() {
        return server;
    }

    /** Stand-in only: the seed the level was created with, which the game keeps in its biome manager. */
    public long biomeZoomSeed() {
        return biomeZoomSeed;
    }

    public DimensionDataStorage getDataStorage() {
        return dataStorage;
    }

    public StructureManager structureManager() {
        return structureManager;
    }

    /**
     * The game reads the spawn from the level data; this stub always gives x 0, z 0 at SURFACE_Y.
     */
    public BlockPos getSharedSpawnPos() {
        return new BlockPos(0, SURFACE_Y, 0);
    }

    @Override
    public long getGameTime() {
        return gameTime;
    }

    @Override
    public RegistryAccess registryAccess() {
        return server.registryAccess();
    }

    public Iterable<Entity> getAllEntities() {
        return entities;
    }

    @Override
    public List<ServerPlayer> players() {
        return server.getPlayerList().getPlayers().stream().filter(player -> player.serverLevel() == this).toList();
    }

    @Override
    protected void onBlockEntityAdded(EntityBlock block, BlockState state, BlockEntity blockEntity) {
        addTicker(block, state, blockEntity);
    }

    private <T extends BlockEntity> void addTicker(EntityBlock block, BlockState state, T blockEntity) {
        @SuppressWarnings("unchecked")
        BlockEntityType<T> type = (BlockEntityType<T>) blockEntity.getType();
        BlockEntityTicker<T> ticker = block.getTicker(this, state, type);
        if (ticker != null) {
            tickers.put(blockEntity.getBlockPos(), () -> ticker.tick(this, blockEntity.getBlockPos(), state, blockEntity));
        }
    }

    @Override
    protected void onBlockEntityRemoved(BlockPos pos) {
        tickers.remove(pos);
    }

    public void tick() {
        // Unlike the game, this advances even when the level was created with tickTime false, and
        // each level keeps its own count rather than reading the level data.
        gameTime++;
        new ArrayList<>(tickers.values()).forEach(Runnable::run);
    }

    /** Stand-in only: the block maps a client view of this level shares. */
    public Map<BlockPos, BlockState> blockMap() {
        return blocks;
    }

    public Map<BlockPos, BlockEntity> blockEntityMap() {
        return blockEntities;
    }
}
