// Stand-in for the host (Minecraft 1.21.1): one saved data instance per name, kept in <name>.dat (gzip NBT) in the data folder.
package net.minecraft.world.level.saveddata;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtAccounter;
import net.minecraft.nbt.NbtIo;

/**
 * Caches one SavedData per name, read on first request and written by save() when dirty; unlike
 * the game, nothing loaded is upgraded by the DataFixer.
 */
public class DimensionDataStorage {
    private final Map<String, SavedData> cache = new HashMap<>();
    private final Path dataFolder;
    private final HolderLookup.Provider registries;

    public DimensionDataStorage(Path dataFolder, HolderLookup.Provider registries) {
        this.dataFolder = dataFolder;
        this.registries = registries;
    }

    @SuppressWarnings("unchecked")
    public <T extends SavedData> T computeIfAbsent(SavedData.Factory<T> factory, String name) {
        return (T) cache.computeIfAbsent(name, key -> {
            Path file = dataFolder.resolve(key + ".dat");
            if (!Files.exists(file)) return factory.constructor().get();
            try {
                return factory.deserializer().apply(NbtIo.readCompressed(file, NbtAccounter.unlimitedHeap()).getCompound("data"), registries);
            } catch (IOException exception) {
                // The game logs a read failure and starts fresh data; this stub throws.
                throw new UncheckedIOException("Error loading saved data: " + key, exception);
            }
        });
    }

    public void save() {
        for (Map.Entry<String, SavedData> entry : cache.entrySet()) {
            if (!entry.getValue().isDirty()) continue;
            CompoundTag root = new CompoundTag();
            root.put("data", entry.getValue().save(new CompoundTag(), registries));
            root.putInt("DataVersion", 3955);
            try {
                Files.createDirectories(dataFolder);
                NbtIo.writeCompressed(root, dataFolder.resolve(entry.getKey() + ".dat"));
            } catch (IOException exception) {
                throw new UncheckedIOException("Could not save data " + entry.getKey(), exception);
            }
            entry.getValue().setDirty(false);
        }
    }
}
