// Stand-in for the host (Minecraft 1.21.1): a folder inside the world save.
package net.minecraft.world.level.storage;

public record LevelResource(String id) {
    public static final LevelResource ROOT = new LevelResource(".");
}
