// Stand-in for the host (Minecraft 1.21.1): the game server; levels, players, commands, ticks and saving.
package net.minecraft.server;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import net.minecraft.commands.Commands;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.progress.ChunkProgressListener;
import net.minecraft.server.level.progress.ChunkProgressListenerFactory;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.BiomeManager;
import net.minecraft.world.level.dimension.LevelStem;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraft.world.level.storage.LevelStorageSource;
import net.minecraft.world.level.storage.ServerLevelData;
import net.minecraft.world.level.storage.WorldData;
import net.neoforged.fml.config.ConfigTracker;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

public abstract class MinecraftServer {
    /** Private or protected in the game; the mod's access transformer makes these three public. */
    public final Executor executor = Runnable::run;
    public final LevelStorageSource.LevelStorageAccess storageSource;
    public final ChunkProgressListenerFactory progressListenerFactory = radius -> new ChunkProgressListener() {
    };
    protected final WorldData worldData;
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final RegistryAccess registryAccess = new RegistryAccess();
    private final PlayerList playerList = new PlayerList(this);
    private final Commands commands = new Commands();
    private int tickCount;

    protected MinecraftServer(Path worldPath) {
        this.storageSource = new LevelStorageSource.LevelStorageAccess(worldPath);
        ServerLevelData overworldData = new ServerLevelData() {
        };
        this.worldData = new WorldData() {
            @Override
            public String getLevelName() {
                return worldPath.getFileName().toString();
            }

            @Override
            public ServerLevelData overworldData() {
                return overworldData;
            }
        };
        Registry.register(registryAccess.registryOrThrow(Registries.LEVEL_STEM), LevelStem.OVERWORLD.location(), new LevelStem());
    }

    /** Creates the overworld (world seed 0), loads the server configs and registers commands, as a starting server does. */
    public void startServer() {
        levels.put(Level.OVERWORLD, new ServerLevel(this, executor, storageSource, worldData.overworldData(), Level.OVERWORLD,
                registryAccess.registryOrThrow(Registries.LEVEL_STEM).get(LevelStem.OVERWORLD), progressListenerFactory.create(0), false,
                BiomeManager.obfuscateSeed(0L), List.of(), true, null));
        ConfigTracker.INSTANCE.loadConfigs(ModConfig.Type.SERVER);
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(commands.getDispatcher()));
    }

    public void tickServer() {
        tickCount++;
        new ArrayList<>(levels.values()).forEach(ServerLevel::tick);
        // The game also posts ServerTickEvent.Pre before ticking the levels; this stub posts only
        // Post.
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Post(this));
    }

    /** Writes every level's saved data, as stopping does. */
    public void stopServer() {
        // The game also saves players and world data when stopping; this stub writes only each
        // level's saved data.
        levels.values().forEach(level -> level.getDataStorage().save());
    }

    public int getTickCount() {
        return tickCount;
    }

    public ServerLevel getLevel(ResourceKey<Level> dimension) {
        return levels.get(dimension);
    }

    public ServerLevel overworld() {
        return levels.get(Level.OVERWORLD);
    }

    /** NeoForge's access to the level map, through which levels are added at run time. */
    public Map<ResourceKey<Level>, ServerLevel> forgeGetWorldMap() {
        return levels;
    }

    /** The stand-in keeps no cached level list, so there is nothing to refresh. */
    public void markWorldsDirty() {
    }

    public PlayerList getPlayerList() {
        return playerList;
    }

    public Commands getCommands() {
        return commands;
    }

    public RegistryAccess registryAccess() {
        return registryAccess;
    }

    public Path getWorldPath(LevelResource resource) {
        return storageSource.getLevelPath(resource);
    }

    public WorldData getWorldData() {
        return worldData;
    }
}
