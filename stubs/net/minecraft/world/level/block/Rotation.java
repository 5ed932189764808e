// Stand-in for the host (Minecraft 1.21.1): a structure rotation.
package net.minecraft.world.level.block;

public enum Rotation {
    NONE
}
