// Stand-in for the host (Minecraft 1.21.1): the settings of an extra level, read through to the world's and its overworld's.
package net.minecraft.world.level.storage;

public class DerivedLevelData implements ServerLevelData {
    public DerivedLevelData(WorldData worldData, ServerLevelData wrapped) {
    }
}
