/*
 * Draws a translucent yellow square frame around the edges of the marker block's own one-block
 * footprint, using the same walls-of-thin-boxes method as the other marker frames. render obtains
 * a translucent buffer and calls cuboid once per wall. cuboid turns each box into six quads, and
 * vertex writes every corner with the shared colour, light, overlay and a face normal.
 */
package com.obvanor.obvanor.client.renderer;

import com.obvanor.obvanor.block.entity.UnloadingMarkerBlockEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.resources.ResourceLocation;

/**
 * 在「卸货」方块表面画一圈黄色细高亮（与装载/送达标记同构，配色区分）。
 */
public class UnloadingMarkerRenderer implements BlockEntityRenderer<UnloadingMarkerBlockEntity> {

    /**
     * Wall thickness, 1/16 block; e.g. the east wall spans x = 15/16 to 1.
     */
    private static final float THICKNESS = 1f / 16f;
    /**
     * Wall height, 3/16 block, measured up from the bottom of the block.
     */
    private static final float HEIGHT = 3f / 16f;
    /**
     * Read only at UV (0, 0), so one texel is sampled and the vertex colour supplies the yellow.
     */
    private static final ResourceLocation WHITE
            = ResourceLocation.withDefaultNamespace("textures/block/white_concrete.png");

    /**
     * Unused context; the signature lets the constructor serve as a BlockEntityRendererProvider.
     */
    public UnloadingMarkerRenderer(BlockEntityRendererProvider.Context ctx) {
    }

    @Override
    public void render(UnloadingMarkerBlockEntity blockEntity, float partialTick, PoseStack poseStack,
            MultiBufferSource bufferSource, int packedLight, int packedOverlay) {
        // Alpha-blended entity render type that also uses lightmap and overlay, which each vertex
        // below provides.
        VertexConsumer buf = bufferSource.getBuffer(RenderType.entityTranslucent(WHITE));
        PoseStack.Pose pose = poseStack.last();
        // Full red plus full green gives yellow; alpha 160 is about 63% opacity (160 / 255).
        final int r = 255, g = 255, b = 0, a = 160;

        // Walls sit on the block's four edges: two 1-block walls at x = 0 and x = 1, then two at z
        // = 0 and z = 1, leaving an inner opening of 14/16 by 14/16.
        cuboid(buf, pose, 0, 0, 0, THICKNESS, HEIGHT, 1, r, g, b, a, packedLight, packedOverlay);
        cuboid(buf, pose, 1 - THICKNESS, 0, 0, 1, HEIGHT, 1, r, g, b, a, packedLight, packedOverlay);
        cuboid(buf, pose, 0, 0, 0, 1, HEIGHT, THICKNESS, r, g, b, a, packedLight, packedOverlay);
        cuboid(buf, pose, 0, 0, 1 - THICKNESS, 1, HEIGHT, 1, r, g, b, a, packedLight, packedOverlay);
    }

    /**
     * Writes one corner; the pose transforms both position and normal, keeping lighting consistent
     * with any rotation on the stack.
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
     * Produces the box between the two corners as six quads of four vertices (24 total), each face
     * with its outward axis normal and corners walked around its perimeter in order.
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

        // Faces at y1 (+Y) and y0 (-Y) use the same X-Z corners at different heights.
        vertex(buf, pose, x0, y1, z1, 0, 1, 0, r, g, b, a, packedLight, packedOverlay);
        vertex(buf, pose, x1, y1, z1, 0, 1, 0, r, g, b, a, packedLight, packedOverlay);
        vertex(buf, pose, x1, y1, z0, 0, 1, 0, r, g, b, a, packedLight, packedOverlay);
        vertex(buf, pose, x0, y1, z0, 0, 1, 0, r, g, b, a, packedLight, packedOverlay);

        vertex(buf, pose, x0, y0, z0, 0, -1, 0, r, g, b, a, packedLight, packedOverlay);
        vertex(buf, pose, x1, y0, z0, 0, -1, 0, r, g, b, a, packedLight, packedOverlay);
        vertex(buf, pose, x1, y0, z1, 0, -1, 0, r, g, b, a, packedLight, packedOverlay);
        vertex(buf, pose, x0, y0, z1, 0, -1, 0, r, g, b, a, packedLight, packedOverlay);

        // Faces at z1 (+Z) and z0 (-Z) close the box along Z.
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
