/*
 * Binds the loading marker to its registered type and adds no fields or tick logic to the base
 * block entity.
 */
package com.obvanor.obvanor.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class LoadingMarkerBlockEntity extends BlockEntity {
    public LoadingMarkerBlockEntity(BlockPos pos, BlockState state) {
        super(FWBlockEntities.LOADING_MARKER.get(), pos, state);
    }
}
