// Stand-in for the host (Minecraft 1.21.1): the world's stored settings.
package net.minecraft.world.level.storage;

public interface WorldData {
    String getLevelName();

    ServerLevelData overworldData();
}
