// Stand-in for the host (Minecraft 1.21.1): told of a level's chunk loading progress; the flat stand-in world has none to tell.
package net.minecraft.server.level.progress;

public interface ChunkProgressListener {
}
