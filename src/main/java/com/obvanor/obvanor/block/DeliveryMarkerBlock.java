/*
 * Block for the delivery marker; each placed block gets a DeliveryMarkerBlockEntity, and that
 * entity's static serverTick is hooked up as the ticker.
 */
package com.obvanor.obvanor.block;

import com.obvanor.obvanor.block.entity.DeliveryMarkerBlockEntity;
import com.obvanor.obvanor.block.entity.FWBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Marker whose block entity pays out a cargo container carried onto it; ticks on the server only.
 */
public class DeliveryMarkerBlock extends Block implements EntityBlock {
    public DeliveryMarkerBlock(Properties properties) {
        super(properties);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new DeliveryMarkerBlockEntity(pos, state);
    }

    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // A null ticker means none is attached. The type check makes the cast in the lambda hold,
        // since only the registered delivery marker type gets past it.
        return level.isClientSide || type != FWBlockEntities.DELIVERY_MARKER.get() ? null
                : (tickLevel, pos, tickState, blockEntity) -> DeliveryMarkerBlockEntity.serverTick(tickLevel, pos, tickState, (DeliveryMarkerBlockEntity) blockEntity);
    }
}
