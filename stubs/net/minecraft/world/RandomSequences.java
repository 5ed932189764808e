// Stand-in for the host (Minecraft 1.21.1): the world's named random sequences.
package net.minecraft.world;

public class RandomSequences {
}
