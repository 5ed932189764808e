// Stand-in for the host (Minecraft 1.21.1): a region file; the stand-in world keeps no chunks on disk, so it holds none.
package net.minecraft.world.level.chunk.storage;

import java.io.DataInputStream;
import java.io.IOException;
import java.nio.file.Path;
import net.minecraft.world.level.ChunkPos;

public class RegionFile implements AutoCloseable {
    public RegionFile(RegionStorageInfo info, Path path, Path directory, boolean sync) throws IOException {
    }

    public DataInputStream getChunkDataInputStream(ChunkPos pos) throws IOException {
        return null;
    }

    @Override
    public void close() throws IOException {
    }
}
