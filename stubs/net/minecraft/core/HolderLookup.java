// Stand-in for the host (Minecraft 1.21.1): access to registries while reading or writing data.
package net.minecraft.core;

public interface HolderLookup {
    interface Provider {
    }
}
