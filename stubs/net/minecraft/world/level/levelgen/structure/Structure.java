// Stand-in for the host (Minecraft 1.21.1): a structure type such as a stronghold.
package net.minecraft.world.level.levelgen.structure;

public class Structure {
}
