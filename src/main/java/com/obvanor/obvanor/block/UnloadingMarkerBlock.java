/*
 * Block for the unloading marker; each placed block gets an UnloadingMarkerBlockEntity, and that
 * entity's static serverTick is hooked up as the ticker.
 */
package com.obvanor.obvanor.block;

import com.obvanor.obvanor.block.entity.FWBlockEntities;
import com.obvanor.obvanor.block.entity.UnloadingMarkerBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Marker whose block entity opens the cargo menu for a nearby member; ticks on the server only.
 */
public class UnloadingMarkerBlock extends Block implements EntityBlock {
    public UnloadingMarkerBlock(Properties properties) {
        super(properties);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new UnloadingMarkerBlockEntity(pos, state);
    }

    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // Returning null attaches no ticker. Comparing against the registered unloading marker
        // type is what makes the cast inside the lambda hold.
        return level.isClientSide || type != FWBlockEntities.UNLOADING_MARKER.get() ? null
                : (tickLevel, pos, tickState, blockEntity) -> UnloadingMarkerBlockEntity.serverTick(tickLevel, pos, tickState, (UnloadingMarkerBlockEntity) blockEntity);
    }
}
