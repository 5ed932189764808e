// Stand-in for the host (Minecraft 1.21.1): the structures of a level, as boxes where each one stands.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureStart;

public class StructureManager {
    private final List<StructureStart> starts = new ArrayList<>();

    /** Stand-in only: records a generated structure. */
    public void addStart(StructureStart start) {
        starts.add(start);
    }

    /** The start whose box holds the position, else StructureStart.INVALID_START, as in the game. */
    public StructureStart getStructureWithPieceAt(BlockPos pos, Structure structure) {
        for (StructureStart start : starts) {
            if (start.getStructure() == structure && start.getBoundingBox().isInside(pos)) return start;
        }
        return StructureStart.INVALID_START;
    }
}
