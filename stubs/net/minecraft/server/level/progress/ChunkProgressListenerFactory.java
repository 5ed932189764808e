// Stand-in for the host (Minecraft 1.21.1): makes the progress listener of a level being created.
package net.minecraft.server.level.progress;

public interface ChunkProgressListenerFactory {
    ChunkProgressListener create(int radius);
}
