// Stand-in for the host (Minecraft 1.21.1): something that holds item stacks.
package net.minecraft.world;

public interface Container {
    void setChanged();
}
