// Stand-in for the host (Sable physics mod): turns placed blocks into a physics sub-level.
package dev.ryanhcode.sable.api;

import dev.ryanhcode.sable.api.sublevel.ServerSubLevelContainer;
import dev.ryanhcode.sable.api.sublevel.SubLevelContainer;
import dev.ryanhcode.sable.companion.math.BoundingBox3d;
import dev.ryanhcode.sable.companion.math.BoundingBox3i;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public final class SubLevelAssemblyHelper {
    private SubLevelAssemblyHelper() {
    }

    /** Moves the blocks out of the level into a new sub-level whose body spans the given box. */
    public static ServerSubLevel assembleBlocks(ServerLevel level, BlockPos anchor, List<BlockPos> positions, BoundingBox3i bounds) {
        Map<BlockPos, BlockState> blocks = new LinkedHashMap<>();
        for (BlockPos pos : positions) {
            blocks.put(pos.offset(-anchor.getX(), -anchor.getY(), -anchor.getZ()), level.getBlockState(pos));
            level.setBlock(pos, Blocks.AIR.defaultBlockState(), 3);
        }
        ServerSubLevel subLevel = new ServerSubLevel(blocks, new BoundingBox3d(bounds.minX(), bounds.minY(), bounds.minZ(),
                bounds.maxX() + 1, bounds.maxY() + 1, bounds.maxZ() + 1));
        ((ServerSubLevelContainer) SubLevelContainer.getContainer(level)).add(subLevel);
        return subLevel;
    }
}
