// Stand-in for the host (Minecraft 1.21.1): keeps the vertices a renderer adds, in world space, with their colour.
package com.mojang.blaze3d.vertex;

import java.util.ArrayList;
import java.util.List;
import org.joml.Matrix4f;
import org.joml.Vector3f;

public class BufferBuilder implements VertexConsumer {
    public record Vertex(Vector3f position, int argb) {
    }

    private final List<Vertex> vertices = new ArrayList<>();
    private Vector3f pending;

    /** Stand-in only: the vertices added so far. */
    public List<Vertex> vertices() {
        return vertices;
    }

    @Override
    public VertexConsumer addVertex(Matrix4f pose, float x, float y, float z) {
        pending = pose.transformPosition(new Vector3f(x, y, z));
        return this;
    }

    @Override
    public VertexConsumer setColor(int red, int green, int blue, int alpha) {
        // Unlike Minecraft's builder, a vertex is kept only once its colour is set, and UV,
        // overlay, light and normal are discarded.
        vertices.add(new Vertex(pending, alpha << 24 | red << 16 | green << 8 | blue));
        return this;
    }

    @Override
    public VertexConsumer setUv(float u, float v) {
        return this;
    }

    @Override
    public VertexConsumer setOverlay(int overlay) {
        return this;
    }

    @Override
    public VertexConsumer setLight(int light) {
        return this;
    }

    @Override
    public VertexConsumer setNormal(PoseStack.Pose pose, float x, float y, float z) {
        return this;
    }
}
