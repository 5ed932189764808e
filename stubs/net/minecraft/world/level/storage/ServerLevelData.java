// Stand-in for the host (Minecraft 1.21.1): a level's stored settings on the server.
package net.minecraft.world.level.storage;

public interface ServerLevelData {
}
