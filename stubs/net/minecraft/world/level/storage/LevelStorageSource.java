// Stand-in for the host (Minecraft 1.21.1): the world saves; an access is one open world folder.
package net.minecraft.world.level.storage;

import java.nio.file.Path;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

public class LevelStorageSource {
    public static class LevelStorageAccess {
        private final Path levelDirectory;

        public LevelStorageAccess(Path levelDirectory) {
            this.levelDirectory = levelDirectory;
        }

        public Path getLevelPath(LevelResource resource) {
            return levelDirectory.resolve(resource.id()).normalize();
        }

        /** The overworld keeps the world folder; other levels live under dimensions/NAMESPACE/PATH. */
        public Path getDimensionPath(ResourceKey<Level> dimension) {
            return dimension.equals(Level.OVERWORLD) ? levelDirectory : levelDirectory.resolve("dimensions")
                    .resolve(dimension.location().getNamespace()).resolve(dimension.location().getPath());
        }
    }
}
