// Stand-in for the host (Minecraft 1.21.1): one generated structure; INVALID_START stands for none.
package net.minecraft.world.level.levelgen.structure;

/**
 * The game derives validity and the box from the pieces; here both come from the given fields.
 */
public class StructureStart {
    public static final StructureStart INVALID_START = new StructureStart(null, null);

    private final Structure structure;
    private final BoundingBox box;

    public StructureStart(Structure structure, BoundingBox box) {
        this.structure = structure;
        this.box = box;
    }

    public boolean isValid() {
        return structure != null;
    }

    public Structure getStructure() {
        return structure;
    }

    public BoundingBox getBoundingBox() {
        return box;
    }
}
