// Stand-in for the host (Minecraft 1.21.1): how a structure template is placed.
package net.minecraft.world.level.levelgen.structure.templatesystem;

import net.minecraft.world.level.block.Rotation;

public class StructurePlaceSettings {
    /** Templates are placed unrotated; NONE is the only rotation there is here. */
    public StructurePlaceSettings setRotation(Rotation rotation) {
        return this;
    }
}
