package com.obvanor.obvanor.block;

import com.obvanor.obvanor.block.entity.LoadingMarkerBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Marker that collected cargo containers are spawned above; its block entity has no tick logic.
 */
public class LoadingMarkerBlock extends Block implements EntityBlock {
    public LoadingMarkerBlock(Properties properties) {
        super(properties);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new LoadingMarkerBlockEntity(pos, state);
    }
}
