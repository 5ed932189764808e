/*
 * On the server, every tenth game tick each delivery marker looks for a container sub-level at its
 * position. It credits that container's cargo value to the sector label stored in its user data,
 * then removes the container.
 */
package com.obvanor.obvanor.block.entity;

import com.obvanor.obvanor.saveddata.ObvaNorCargoData;
import com.obvanor.obvanor.util.ContainerTags;
import com.obvanor.obvanor.util.ContainerUtils;

import dev.ryanhcode.sable.api.sublevel.SubLevelContainer;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;
import dev.ryanhcode.sable.sublevel.storage.SubLevelRemovalReason;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class DeliveryMarkerBlockEntity extends BlockEntity {
    /**
     * Interval in game ticks. Because of the modulo check below, all markers run their check on
     * the same ticks.
     */
    private static final int CHECK_INTERVAL = 10;

    public DeliveryMarkerBlockEntity(BlockPos pos, BlockState state) {
        super(FWBlockEntities.DELIVERY_MARKER.get(), pos, state);
    }

    public static void serverTick(Level level, BlockPos pos, BlockState state, DeliveryMarkerBlockEntity be) {
        if (!(level instanceof ServerLevel serverLevel)) return;
        if (level.getGameTime() % CHECK_INTERVAL != 0) return;

        ServerSubLevel subLevel = ContainerUtils.findContainerAt(serverLevel, pos);
        if (subLevel == null) return;

        CompoundTag tag = subLevel.getUserDataTag();
        int value = tag.getInt(ContainerTags.CARGO_VALUE);
        String sectorLabel = tag.getString(ContainerTags.SECTOR_LABEL);
        // A missing key reads as 0 or as an empty string, so containers without a cargo value or a
        // sector are left in place.
        if (value <= 0 || sectorLabel.isEmpty()) return;

        ObvaNorCargoData cargoData = ObvaNorCargoData.get(serverLevel.getServer());
        cargoData.deliverCargo(serverLevel.getServer(), sectorLabel, value, null);

        SubLevelContainer container = SubLevelContainer.getContainer(serverLevel);
        // Removal comes after crediting, so the same container cannot be delivered again on a
        // later check.
        container.removeSubLevel(subLevel, SubLevelRemovalReason.REMOVED);
    }
}
