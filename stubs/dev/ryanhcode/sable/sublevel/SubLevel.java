// Stand-in for the host (Sable physics mod): a group of blocks moving as one physics body, with a user data tag.
package dev.ryanhcode.sable.sublevel;

import dev.ryanhcode.sable.companion.math.BoundingBox3d;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.state.BlockState;

public abstract class SubLevel {
    private final Map<BlockPos, BlockState> blocks;
    private BoundingBox3d boundingBox;
    private CompoundTag userDataTag;

    protected SubLevel(Map<BlockPos, BlockState> blocks, BoundingBox3d boundingBox) {
        this.blocks = blocks;
        this.boundingBox = boundingBox;
    }

    public BoundingBox3d boundingBox() {
        return boundingBox;
    }

    public CompoundTag getUserDataTag() {
        return userDataTag;
    }

    public void setUserDataTag(CompoundTag tag) {
        userDataTag = tag;
    }

    /** Stand-in only: moves the body as physics would carry it. */
    public void move(double dx, double dy, double dz) {
        boundingBox = boundingBox.move(dx, dy, dz);
    }
}
