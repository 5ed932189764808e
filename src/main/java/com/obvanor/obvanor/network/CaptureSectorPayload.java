/*
 * Carries a sector label framed as a four-byte length followed by its UTF-8 bytes, using its own
 * encode and decode instead of the library's string codec.
 */
package com.obvanor.obvanor.network;

import io.netty.buffer.ByteBuf;

import java.nio.charset.StandardCharsets;

import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record CaptureSectorPayload(String sectorLabel) implements CustomPacketPayload {
    public static final Type<CaptureSectorPayload> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("obvanor", "capture_sector"));
    public static final StreamCodec<ByteBuf, CaptureSectorPayload> STREAM_CODEC = StreamCodec.of(CaptureSectorPayload::encode, CaptureSectorPayload::decode);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    private static void encode(ByteBuf buffer, CaptureSectorPayload payload) {
        // A null label is written as length zero and decodes as an empty string, so receivers get
        // "" rather than null.
        byte[] bytes = payload.sectorLabel == null ? new byte[0] : payload.sectorLabel.getBytes(StandardCharsets.UTF_8);
        buffer.writeInt(bytes.length);
        buffer.writeBytes(bytes);
    }

    private static CaptureSectorPayload decode(ByteBuf buffer) {
        int length = buffer.readInt();
        // Zero or negative lengths decode as "" without consuming further bytes.
        if (length <= 0) {
            return new CaptureSectorPayload("");
        }
        // Throws when the stated length exceeds the bytes left, so the array is never larger than
        // the remaining input.
        if (length > buffer.readableBytes()) {
            throw new IndexOutOfBoundsException("length " + length + " exceeds readable bytes " + buffer.readableBytes());
        }
        byte[] bytes = new byte[length];
        buffer.readBytes(bytes);
        return new CaptureSectorPayload(new String(bytes, StandardCharsets.UTF_8));
    }
}
