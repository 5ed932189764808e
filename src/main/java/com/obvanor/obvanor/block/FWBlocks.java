/*
 * Registers three marker blocks and their block items through NeoForge deferred registers, which
 * create the objects only when the mod's registries fire. Both registers must be attached to the
 * mod event bus for any of these entries to exist.
 */
package com.obvanor.obvanor.block;

import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Registers the three marker blocks under the "obvanor" namespace, each paired with a block item
 * of the same name so it can be held and placed.
 */
public final class FWBlocks {
    /**
     * The block and item registers share one namespace, so each block item's id equals its block's
     * id.
     */
    public static final DeferredRegister.Blocks BLOCKS = DeferredRegister.createBlocks("obvanor");
    public static final DeferredRegister.Items ITEMS = DeferredRegister.createItems("obvanor");

    /**
     * All three blocks use 3.0 for both hardness and resistance, and no occlusion, so neighbouring
     * faces still render around them.
     */
    public static final DeferredBlock<UnloadingMarkerBlock> UNLOADING_MARKER = BLOCKS.register(
            "unloading_marker",
            () -> new UnloadingMarkerBlock(BlockBehaviour.Properties.of().strength(3.0F).noOcclusion())
    );
    /**
     * The supplier calls UNLOADING_MARKER.get() only when items are registered, which happens
     * after blocks, so the block already exists by then.
     */
    public static final DeferredItem<BlockItem> UNLOADING_MARKER_ITEM =
            ITEMS.register("unloading_marker", () -> new BlockItem(UNLOADING_MARKER.get(), new Item.Properties()));

    public static final DeferredBlock<LoadingMarkerBlock> LOADING_MARKER = BLOCKS.register(
            "loading_marker",
            () -> new LoadingMarkerBlock(BlockBehaviour.Properties.of().strength(3.0F).noOcclusion())
    );
    public static final DeferredItem<BlockItem> LOADING_MARKER_ITEM =
            ITEMS.register("loading_marker", () -> new BlockItem(LOADING_MARKER.get(), new Item.Properties()));

    public static final DeferredBlock<DeliveryMarkerBlock> DELIVERY_MARKER = BLOCKS.register(
            "delivery_marker",
            () -> new DeliveryMarkerBlock(BlockBehaviour.Properties.of().strength(3.0F).noOcclusion())
    );
    public static final DeferredItem<BlockItem> DELIVERY_MARKER_ITEM =
            ITEMS.register("delivery_marker", () -> new BlockItem(DELIVERY_MARKER.get(), new Item.Properties()));

    private FWBlocks() {
    }
}
