// Stand-in for the host (Minecraft 1.21.1): the registered block entity renderers and their drawing.
package net.minecraft.client.renderer.blockentity;

import com.mojang.blaze3d.vertex.PoseStack;
import java.util.HashMap;
import java.util.Map;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;

public class BlockEntityRenderers {
    private static final Map<BlockEntityType<?>, BlockEntityRendererProvider<?>> PROVIDERS = new HashMap<>();
    private static final Map<BlockEntityType<?>, BlockEntityRenderer<?>> RENDERERS = new HashMap<>();

    public static <T extends BlockEntity> void register(BlockEntityType<? extends T> type, BlockEntityRendererProvider<T> provider) {
        PROVIDERS.put(type, provider);
    }

    /** Stand-in only: draws one block entity at its position, as the level renderer does; false when it has no renderer. */
    @SuppressWarnings("unchecked")
    public static <T extends BlockEntity> boolean render(T blockEntity, PoseStack poseStack, MultiBufferSource buffers) {
        BlockEntityRendererProvider<T> provider = (BlockEntityRendererProvider<T>) PROVIDERS.get(blockEntity.getType());
        if (provider == null) return false;
        var renderer = (BlockEntityRenderer<T>) RENDERERS.computeIfAbsent(blockEntity.getType(), type -> provider.create(new BlockEntityRendererProvider.Context()));
        poseStack.pushPose();
        poseStack.translate(blockEntity.getBlockPos().getX(), blockEntity.getBlockPos().getY(), blockEntity.getBlockPos().getZ());
        renderer.render(blockEntity, 0.0F, poseStack, buffers, 0xF000F0, 0);
        poseStack.popPose();
        return true;
    }
}
