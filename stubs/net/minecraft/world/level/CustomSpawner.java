// Stand-in for the host (Minecraft 1.21.1): a level's extra mob spawner (patrols, cats, traders); the stand-in world spawns none.
package net.minecraft.world.level;

public interface CustomSpawner {
}
