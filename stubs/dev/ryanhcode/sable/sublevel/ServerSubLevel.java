// Stand-in for the host (Sable physics mod): a sub-level on the server.
package dev.ryanhcode.sable.sublevel;

import dev.ryanhcode.sable.companion.math.BoundingBox3d;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

public class ServerSubLevel extends SubLevel {
    public ServerSubLevel(Map<BlockPos, BlockState> blocks, BoundingBox3d boundingBox) {
        super(blocks, boundingBox);
    }
}
