/*
 * Registers one block entity type per marker block, binding each type to its constructor and to
 * the single block it may attach to. The block suppliers are resolved when the types are built, so
 * the blocks must already be registered.
 */
package com.obvanor.obvanor.block.entity;

import com.obvanor.obvanor.block.FWBlocks;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class FWBlockEntities {
    /**
     * Uses the vanilla block entity type registry under the same namespace as the blocks, so each
     * type's id matches its block's id.
     */
    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES =
            DeferredRegister.create(BuiltInRegistries.BLOCK_ENTITY_TYPE, "obvanor");

    /**
     * build(null) supplies no data-fixer type, so saved data for these entities goes through no
     * vanilla fixer migration.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<UnloadingMarkerBlockEntity>> UNLOADING_MARKER =
            BLOCK_ENTITIES.register(
                    "unloading_marker",
                    () -> BlockEntityType.Builder.of(UnloadingMarkerBlockEntity::new, FWBlocks.UNLOADING_MARKER.get()).build(null)
            );

    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<LoadingMarkerBlockEntity>> LOADING_MARKER =
            BLOCK_ENTITIES.register(
                    "loading_marker",
                    () -> BlockEntityType.Builder.of(LoadingMarkerBlockEntity::new, FWBlocks.LOADING_MARKER.get()).build(null)
            );

    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<DeliveryMarkerBlockEntity>> DELIVERY_MARKER =
            BLOCK_ENTITIES.register(
                    "delivery_marker",
                    () -> BlockEntityType.Builder.of(DeliveryMarkerBlockEntity::new, FWBlocks.DELIVERY_MARKER.get()).build(null)
            );

    private FWBlockEntities() {
    }
}
