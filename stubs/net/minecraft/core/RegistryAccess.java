// Stand-in for the host (Minecraft 1.21.1): the world's registries, looked up by key.
package net.minecraft.core;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class RegistryAccess implements HolderLookup.Provider {
    private final Map<ResourceLocation, Registry<?>> registries = new HashMap<>();

    /**
     * Unknown keys get a new empty registry here; the game throws.
     */
    @SuppressWarnings("unchecked")
    public <E> Registry<E> registryOrThrow(ResourceKey<? extends Registry<? extends E>> key) {
        return (Registry<E>) registries.computeIfAbsent(key.location(), id -> new MappedRegistry<>((ResourceKey<Registry<E>>) key));
    }
}
