/*
 * Draws a translucent red rectangular frame, six blocks along X by three along Z, anchored at the
 * marker block's origin, with the same geometry as the green delivery frame. render obtains a
 * translucent buffer and calls cuboid once per wall. cuboid splits each wall box into six quads,
 * and vertex writes every corner with the shared colour, light, overlay and a face normal.
 */
package com.obvanor.obvanor.client.renderer;

import com.obvanor.obvanor.block.entity.LoadingMarkerBlockEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.resources.ResourceLocation;

/**
 * 在「装载」方块表面画一圈红色细高亮（与送达标记同构，配色区分）。
 */
public class LoadingMarkerRenderer implements BlockEntityRenderer<LoadingMarkerBlockEntity> {

    /**
     * Wall thickness in blocks, 1/16; the far walls start this far inside the outer edge, e.g. z =
     * 3 - 0.0625 = 2.9375.
     */
    private static final float THICKNESS = 1f / 16f;
    /**
     * Wall height in blocks, rising from y = 0 of the block position.
     */
    private static final float HEIGHT = 3f / 16f;
    /**
     * Sampled at UV (0, 0) only, so a single texel is read and the vertex colour sets the red
     * tint.
     */
    private static final ResourceLocation WHITE
            = ResourceLocation.withDefaultNamespace("textures/block/white_concrete.png");

    /**
     * The context goes unused; the signature exists so the constructor fits
     * BlockEntityRendererProvider.
     */
    public LoadingMarkerRenderer(BlockEntityRendererProvider.Context ctx) {
    }

    @Override
    public void render(LoadingMarkerBlockEntity blockEntity, float partialTick, PoseStack poseStack,
            MultiBufferSource bufferSource, int packedLight, int packedOverlay) {
        // Alpha-blended entity type that also reads lightmap and overlay values, which every
        // vertex below supplies.
        VertexConsumer buf = bufferSource.getBuffer(RenderType.entityTranslucent(WHITE));
        PoseStack.Pose pose = poseStack.last();
        // Pure red at alpha 160, roughly 63% opaque (160 / 255).
        final int r = 255, g = 0, b = 0, a = 160;

        // Two 3-block walls at x = 0 and x = 6, then two 6-block walls at z = 0 and z = 3 spanning
        // the full width, so the inner opening is 5.875 by 2.875 blocks.
        cuboid(buf, pose, 0, 0, 0, THICKNESS, HEIGHT, 3, r, g, b, a, packedLight, packedOverlay);
        cuboid(buf, pose, 6 - THICKNESS, 0, 0, 6, HEIGHT, 3, r, g, b, a, packedLight, packedOverlay);
        cuboid(buf, pose, 0, 0, 0, 6, HEIGHT, THICKNESS, r, g, b, a, packedLight, packedOverlay);
        cuboid(buf, pose, 0, 0, 3 - THICKNESS, 6, HEIGHT, 3, r, g, b, a, packedLight, packedOverlay);
    }

    /**
     * Emits one corner; position and normal are both transformed with the current pose, so the
     * shading follows any rotation on the stack.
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
     * Builds the box between the two corner points as six four-vertex quads, 24 vertices, each
     * face tagged with its outward normal and its corners listed around the perimeter in order.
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

        // Faces at y1 (+Y) and y0 (-Y) share the same X-Z corners, differing only in height and
        // normal.
        vertex(buf, pose, x0, y1, z1, 0, 1, 0, r, g, b, a, packedLight, packedOverlay);
        vertex(buf, pose, x1, y1, z1, 0, 1, 0, r, g, b, a, packedLight, packedOverlay);
        vertex(buf, pose, x1, y1, z0, 0, 1, 0, r, g, b, a, packedLight, packedOverlay);
        vertex(buf, pose, x0, y1, z0, 0, 1, 0, r, g, b, a, packedLight, packedOverlay);

        vertex(buf, pose, x0, y0, z0, 0, -1, 0, r, g, b, a, packedLight, packedOverlay);
        vertex(buf, pose, x1, y0, z0, 0, -1, 0, r, g, b, a, packedLight, packedOverlay);
        vertex(buf, pose, x1, y0, z1, 0, -1, 0, r, g, b, a, packedLight, packedOverlay);
        vertex(buf, pose, x0, y0, z1, 0, -1, 0, r, g, b, a, packedLight, packedOverlay);

        // Faces at z1 (+Z) and z0 (-Z) finish the box.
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
