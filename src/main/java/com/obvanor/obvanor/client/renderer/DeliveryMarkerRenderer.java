/*
 * Draws a translucent green rectangular frame, six blocks along X by three along Z, anchored at
 * the marker block's origin, and widens the culling box to match. render picks a tinted
 * translucent buffer and calls cuboid once per wall. cuboid turns each box into six quads, and
 * vertex writes every corner with the shared colour, light, overlay and a face normal. The same
 * extents appear in render and in getRenderBoundingBox, so the two must change together.
 */
package com.obvanor.obvanor.client.renderer;

import com.obvanor.obvanor.block.entity.DeliveryMarkerBlockEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.AABB;

/**
 * 在「送到」方块表面画一圈绿色细高亮（用极薄实体拼成）。
 */
public class DeliveryMarkerRenderer implements BlockEntityRenderer<DeliveryMarkerBlockEntity> {

    /**
     * Wall thickness in blocks; each far wall is inset by it, e.g. the east wall spans x = 6 -
     * 1/16 = 5.9375 to 6.
     */
    private static final float THICKNESS = 1f / 16f;
    /**
     * Wall height in blocks, measured up from y = 0 of the block position; it is also the top of
     * the culling box.
     */
    private static final float HEIGHT = 3f / 16f;
    /**
     * Every vertex uses UV (0, 0), so only one texel of this texture is read and the vertex colour
     * multiplied onto it gives the visible tint.
     */
    private static final ResourceLocation WHITE
            = ResourceLocation.withDefaultNamespace("textures/block/white_concrete.png");

    /**
     * The context is not needed; the signature only matches BlockEntityRendererProvider so the
     * class can be registered by constructor reference.
     */
    public DeliveryMarkerRenderer(BlockEntityRendererProvider.Context ctx) {
    }

    @Override
    public void render(DeliveryMarkerBlockEntity blockEntity, float partialTick, PoseStack poseStack,
            MultiBufferSource bufferSource, int packedLight, int packedOverlay) {
        // This render type blends by alpha and applies lightmap and overlay, so each vertex below
        // must fill in colour, UV, overlay, light and normal.
        VertexConsumer buf = bufferSource.getBuffer(RenderType.entityTranslucent(WHITE));
        PoseStack.Pose pose = poseStack.last();
        // Pure green at alpha 160, about 63% opacity (160 / 255).
        final int r = 0, g = 255, b = 0, a = 160;

        // West and east walls run the full 3 blocks along Z at x = 0 and x = 6; the north and
        // south walls then run the full 6 along X at z = 0 and z = 3, leaving an inner opening of
        // 5.875 by 2.875 blocks.
        cuboid(buf, pose, 0, 0, 0, THICKNESS, HEIGHT, 3, r, g, b, a, packedLight, packedOverlay);
        cuboid(buf, pose, 6 - THICKNESS, 0, 0, 6, HEIGHT, 3, r, g, b, a, packedLight, packedOverlay);
        cuboid(buf, pose, 0, 0, 0, 6, HEIGHT, THICKNESS, r, g, b, a, packedLight, packedOverlay);
        cuboid(buf, pose, 0, 0, 3 - THICKNESS, 6, HEIGHT, 3, r, g, b, a, packedLight, packedOverlay);
    }

    /**
     * The culling bounds cover the whole frame, not only the marker block, so the frame is drawn
     * while any part of it is in view.
     */
    @Override
    public AABB getRenderBoundingBox(DeliveryMarkerBlockEntity blockEntity) {
        // The 6, HEIGHT and 3 offsets mirror the outermost coordinates passed to cuboid in render,
        // shifted into world space by the block position.
        BlockPos pos = blockEntity.getBlockPos();
        return new AABB(pos.getX(), pos.getY(), pos.getZ(), pos.getX() + 6, pos.getY() + HEIGHT, pos.getZ() + 3);
    }

    /**
     * Writes one corner; the position goes through the pose matrix and setNormal takes the pose
     * too, so shading follows any rotation on the stack.
     */
    private static void vertex(VertexConsumer buf, PoseStack.Pose pose, float x, float y, float z,
            float nx, float ny, float nz, int r, int g, int b, int a, int packedLight, int packedOverlay) {
        buf.addVertex(pose.pose(), x, y, z)
                .setColor(r, g, b, a)
                .setUv(0f, 0f)
                .setOverlay(packedOverlay)
                .setLight(packedLight)
                .setNormal(pose, nx, ny, nz);
    }

    /**
     * Emits the box from (x0, y0, z0) to (x1, y1, z1) as six quads of four vertices, 24 in all,
     * each face with its outward axis normal; corners walk the face perimeter in order, since
     * swapping two would give a crossed quad.
     */
    private static void cuboid(VertexConsumer buf, PoseStack.Pose pose,
            float x0, float y0, float z0, float x1, float y1, float z1,
            int r, int g, int b, int a, int packedLight, int packedOverlay) {
        vertex(buf, pose, x1, y0, z0, 1, 0, 0, r, g, b, a, packedLight, packedOverlay);
        vertex(buf, pose, x1, y1, z0, 1, 0, 0, r, g, b, a, packedLight, packedOverlay);
        vertex(buf, pose, x1, y1, z1, 1, 0, 0, r, g, b, a, packedLight, packedOverlay);
        vertex(buf, pose, x1, y0, z1, 1, 0, 0, r, g, b, a, packedLight, packedOverlay);

        vertex(buf, pose, x0, y0, z1, -1, 0, 0, r, g, b, a, packedLight, packedOverlay);
        vertex(buf, pose, x0, y1, z1, -1, 0, 0, r, g, b, a, packedLight, packedOverlay);
        vertex(buf, pose, x0, y1, z0, -1, 0, 0, r, g, b, a, packedLight, packedOverlay);
        vertex(buf, pose, x0, y0, z0, -1, 0, 0, r, g, b, a, packedLight, packedOverlay);

        // Top face at y1 faces +Y; the next quad reuses the same corners at y0 facing -Y.
        vertex(buf, pose, x0, y1, z1, 0, 1, 0, r, g, b, a, packedLight, packedOverlay);
        vertex(buf, pose, x1, y1, z1, 0, 1, 0, r, g, b, a, packedLight, packedOverlay);
        vertex(buf, pose, x1, y1, z0, 0, 1, 0, r, g, b, a, packedLight, packedOverlay);
        vertex(buf, pose, x0, y1, z0, 0, 1, 0, r, g, b, a, packedLight, packedOverlay);

        vertex(buf, pose, x0, y0, z0, 0, -1, 0, r, g, b, a, packedLight, packedOverlay);
        vertex(buf, pose, x1, y0, z0, 0, -1, 0, r, g, b, a, packedLight, packedOverlay);
        vertex(buf, pose, x1, y0, z1, 0, -1, 0, r, g, b, a, packedLight, packedOverlay);
        vertex(buf, pose, x0, y0, z1, 0, -1, 0, r, g, b, a, packedLight, packedOverlay);

        // The last two quads close the box at z1 (+Z) and z0 (-Z).
        vertex(buf, pose, x0, y0, z1, 0, 0, 1, r, g, b, a, packedLight, packedOverlay);
        vertex(buf, pose, x1, y0, z1, 0, 0, 1, r, g, b, a, packedLight, packedOverlay);
        vertex(buf, pose, x1, y1, z1, 0, 0, 1, r, g, b, a, packedLight, packedOverlay);
        vertex(buf, pose, x0, y1, z1, 0, 0, 1, r, g, b, a, packedLight, packedOverlay);

        vertex(buf, pose, x1, y0, z0, 0, 0, -1, r, g, b, a, packedLight, packedOverlay);
        vertex(buf, pose, x0, y0, z0, 0, 0, -1, r, g, b, a, packedLight, packedOverlay);
        vertex(buf, pose, x0, y1, z0, 0, 0, -1, r, g, b, a, packedLight, packedOverlay);
        vertex(buf, pose, x1, y1, z0, 0, 0, -1, r, g, b, a, packedLight, packedOverlay);
    }
}
