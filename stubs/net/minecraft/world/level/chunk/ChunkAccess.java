// Stand-in for the host (Minecraft 1.21.1): a chunk of a level.
package net.minecraft.world.level.chunk;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;

public class ChunkAccess {
    protected final Level level;
    private final ChunkPos pos;

    public ChunkAccess(Level level, ChunkPos pos) {
        this.level = level;
        this.pos = pos;
    }

    public ChunkPos getPos() {
        return pos;
    }

    public BlockState getBlockState(BlockPos blockPos) {
        return level.getBlockState(blockPos);
    }

    /** One above the highest non-air block of the column at local x, z. */
    public int getHeight(Heightmap.Types type, int localX, int localZ) {
        return level.surfaceHeight((pos.x << 4) + localX, (pos.z << 4) + localZ);
    }
}
