// Stand-in for the host (Minecraft 1.21.1): a namespaced id.
package net.minecraft.resources;

public record ResourceLocation(String getNamespace, String getPath) {
    public static ResourceLocation fromNamespaceAndPath(String namespace, String path) {
        // Unlike the game, this stub does not validate the namespace or path here.
        return new ResourceLocation(namespace, path);
    }

    public static ResourceLocation withDefaultNamespace(String path) {
        return new ResourceLocation("minecraft", path);
    }

    /** "ns:path", or "minecraft:path" without a colon; throws on characters the game refuses. */
    public static ResourceLocation parse(String id) {
        int colon = id.indexOf(':');
        ResourceLocation location = colon < 0 ? withDefaultNamespace(id) : new ResourceLocation(id.substring(0, colon), id.substring(colon + 1));
        if (!location.getNamespace().matches("[a-z0-9_.-]+") || !location.getPath().matches("[a-z0-9_./-]+")) {
            throw new IllegalArgumentException("Non [a-z0-9/._-] character in id " + id);
        }
        return location;
    }

    @Override
    public String toString() {
        return getNamespace + ":" + getPath;
    }
}
