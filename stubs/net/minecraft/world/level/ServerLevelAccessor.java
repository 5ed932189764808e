// Stand-in for the host (Minecraft 1.21.1): a server-side world that structures are placed into.
package net.minecraft.world.level;

public interface ServerLevelAccessor extends LevelAccessor {
}
