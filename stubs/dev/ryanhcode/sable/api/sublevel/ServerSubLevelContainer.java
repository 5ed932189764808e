// Stand-in for the host (Sable physics mod): the sub-levels of a server level.
package dev.ryanhcode.sable.api.sublevel;

import dev.ryanhcode.sable.sublevel.ServerSubLevel;
import dev.ryanhcode.sable.sublevel.SubLevel;
import dev.ryanhcode.sable.sublevel.storage.SubLevelRemovalReason;
import java.util.ArrayList;
import java.util.List;

public class ServerSubLevelContainer extends SubLevelContainer {
    private final List<ServerSubLevel> subLevels = new ArrayList<>();

    public List<ServerSubLevel> getAllSubLevels() {
        return List.copyOf(subLevels);
    }

    public void add(ServerSubLevel subLevel) {
        subLevels.add(subLevel);
    }

    @Override
    public void removeSubLevel(SubLevel subLevel, SubLevelRemovalReason reason) {
        subLevels.remove(subLevel);
    }
}
