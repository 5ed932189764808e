// Stand-in for the host (Sable physics mod): the sub-levels of a level.
package dev.ryanhcode.sable.api.sublevel;

import dev.ryanhcode.sable.sublevel.SubLevel;
import dev.ryanhcode.sable.sublevel.storage.SubLevelRemovalReason;
import java.util.Map;
import java.util.WeakHashMap;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;

public abstract class SubLevelContainer {
    private static final Map<Level, ServerSubLevelContainer> CONTAINERS = new WeakHashMap<>();

    /** The server container of a server level; the stand-in client keeps none. */
    public static SubLevelContainer getContainer(Level level) {
        return level instanceof ServerLevel ? CONTAINERS.computeIfAbsent(level, key -> new ServerSubLevelContainer()) : null;
    }

    public abstract void removeSubLevel(SubLevel subLevel, SubLevelRemovalReason reason);
}
