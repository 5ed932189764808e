// Stand-in for the host (Minecraft 1.21.1): client options.
package net.minecraft.client;

public class Options {
    private final int renderDistance = 12;

    public int getEffectiveRenderDistance() {
        return renderDistance;
    }
}
