// Stand-in for the host (Minecraft 1.21.1): a block position.
package net.minecraft.core;

import java.util.Iterator;
import java.util.NoSuchElementException;

public class BlockPos extends Vec3i {
    public BlockPos(int x, int y, int z) {
        super(x, y, z);
    }

    public static BlockPos containing(double x, double y, double z) {
        return new BlockPos((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
    }

    /**
     * Always a new position, where the game returns this same instance for a zero offset.
     */
    public BlockPos offset(int dx, int dy, int dz) {
        return new BlockPos(x + dx, y + dy, z + dz);
    }

    public BlockPos above() {
        return offset(0, 1, 0);
    }

    public BlockPos immutable() {
        return this;
    }

    /** Every position of the box, reusing one mutable position as the game does. */
    public static Iterable<BlockPos> betweenClosed(int x1, int y1, int z1, int x2, int y2, int z2) {
        return () -> new Iterator<>() {
            private final MutableBlockPos cursor = new MutableBlockPos();
            private int index;
            private final int sizeX = x2 - x1 + 1;
            private final int sizeY = y2 - y1 + 1;
            private final int total = sizeX * sizeY * (z2 - z1 + 1);

            @Override
            public boolean hasNext() {
                return index < total;
            }

            @Override
            public BlockPos next() {
                if (!hasNext()) throw new NoSuchElementException();
                int i = index++;
                return cursor.set(x1 + i % sizeX, y1 + i / sizeX % sizeY, z1 + i / (sizeX * sizeY));
            }
        };
    }

    public static class MutableBlockPos extends BlockPos {
        public MutableBlockPos() {
            super(0, 0, 0);
        }

        public MutableBlockPos set(int x, int y, int z) {
            this.x = x;
            this.y = y;
            this.z = z;
            return this;
        }

        @Override
        public BlockPos immutable() {
            return new BlockPos(x, y, z);
        }
    }
}
