package com.obvanor.obvanor.util;

import com.obvanor.obvanor.ObvaNorMod;

import dev.ryanhcode.sable.api.SubLevelAssemblyHelper;
import dev.ryanhcode.sable.api.sublevel.ServerSubLevelContainer;
import dev.ryanhcode.sable.api.sublevel.SubLevelContainer;
import dev.ryanhcode.sable.companion.math.BoundingBox3i;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;
import dev.ryanhcode.sable.util.SchematicLoader;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Vec3i;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructurePlaceSettings;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;

/**
 * Loads the {@code obvanor:container} schematic and assembles it as a Sable {@link ServerSubLevel}.
 */
public class ContainerUtils {

  private static final ResourceLocation CONTAINER_SCHEMATIC =
      ResourceLocation.fromNamespaceAndPath("obvanor", "container");

  /**
   * Loads the container schematic, assembles it as a physics object at (pos), and stamps in the cargo value and
   * sector label tags.
   *
   * @return the spawned ServerSubLevel, or null if the schematic failed to load or no blocks were found to assemble.
   */
  public static ServerSubLevel spawnContainer(ServerLevel world, BlockPos pos, int cargoValue, String sectorLabel) {
    StructureTemplate template = SchematicLoader.loadSchematic(world, CONTAINER_SCHEMATIC);
    if (template == null) {
      ObvaNorMod.LOGGER.error("Failed to load container schematic!");
      return null;
    }

    // Place the schematic in the world at our position.
    // The second position is the rotation pivot, which Rotation.NONE ignores; flag 2 sends the
    // changes to clients without neighbour updates.
    template.placeInWorld(world, pos, pos, new StructurePlaceSettings().setRotation(Rotation.NONE),
        world.getRandom(), 2);

    // Bounding box of the space the placed template occupies.
    Vec3i size = template.getSize();
    int minX = pos.getX();
    int minY = pos.getY();
    int minZ = pos.getZ();
    // The max corners are inclusive, so a size of 3 at x=10 spans 10 to 12.
    int maxX = minX + size.getX() - 1;
    int maxY = minY + size.getY() - 1;
    int maxZ = minZ + size.getZ() - 1;
    BoundingBox3i bb = new BoundingBox3i(minX, minY, minZ, maxX, maxY, maxZ);

    // Enumerate every non-empty block in the bounding box.
    List<BlockPos> blockPositions = new ArrayList<>();
    for (BlockPos p : BlockPos.betweenClosed(minX, minY, minZ, maxX, maxY, maxZ)) {
      // Any non-air block already inside the box is also collected, not only blocks from the
      // template.
      if (!world.isEmptyBlock(p)) {
        // betweenClosed reuses one mutable position, so each entry must be copied.
        blockPositions.add(p.immutable());
      }
    }

    // This happens, for example, when the schematic holds only air.
    if (blockPositions.isEmpty()) {
      ObvaNorMod.LOGGER.warn("No blocks found in container schematic, can't make sublevel");
      return null;
    }

    // Assemble the blocks we just placed as a physics object, using the template's bounds.
    ServerSubLevel subLevel = SubLevelAssemblyHelper.assembleBlocks(world, pos, blockPositions, bb);

    // Stamp our identity tags so we can find this sublevel again.
    CompoundTag userTag = new CompoundTag();
    userTag.putInt(ContainerTags.CARGO_VALUE, cargoValue);
    userTag.putString(ContainerTags.SECTOR_LABEL, sectorLabel);
    // Without both keys, findContainerAt will never match this sublevel.
    subLevel.setUserDataTag(userTag);

    return subLevel;
  }

  /** Scans the level's sublevels for a container whose bounding box contains (markerPos); null if none found. */
  public static ServerSubLevel findContainerAt(ServerLevel world, BlockPos markerPos) {
    SubLevelContainer container = SubLevelContainer.getContainer(world);
    if (container == null) {
      return null;
    }
    // The cast assumes a ServerLevel always yields the server-side container.
    ServerSubLevelContainer sslContainer = (ServerSubLevelContainer) container;
    for (ServerSubLevel sub : sslContainer.getAllSubLevels()) {
      CompoundTag tag = sub.getUserDataTag();
      if (tag == null || !tag.contains(ContainerTags.CARGO_VALUE) || !tag.contains(ContainerTags.SECTOR_LABEL)) {
        continue;
      }
      // The block centre is tested, so marker (4, 64, -2) is checked at (4.5, 64.5, -1.5).
      if (sub.boundingBox().contains(markerPos.getX() + 0.5, markerPos.getY() + 0.5, markerPos.getZ() + 0.5)) {
        // If boxes overlap, the first matching sublevel in iteration order wins.
        return sub;
      }
    }
    return null;
  }
}
