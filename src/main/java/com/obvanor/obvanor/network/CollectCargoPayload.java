/*
 * Carries the label of the sector to collect cargo from, as a four-byte length followed by the
 * label's UTF-8 bytes, read back in that same order.
 */
package com.obvanor.obvanor.network;

import io.netty.buffer.ByteBuf;

import java.nio.charset.StandardCharsets;

import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record CollectCargoPayload(String sectorLabel) implements CustomPacketPayload {
    public static final Type<CollectCargoPayload> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("obvanor", "collect_cargo"));
    public static final StreamCodec<ByteBuf, CollectCargoPayload> STREAM_CODEC = StreamCodec.of(CollectCargoPayload::encode, CollectCargoPayload::decode);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    private static void encode(ByteBuf buffer, CollectCargoPayload payload) {
        // Null is sent as a zero length, so the other side always sees an empty label instead.
        byte[] bytes = payload.sectorLabel == null ? new byte[0] : payload.sectorLabel.getBytes(StandardCharsets.UTF_8);
        buffer.writeInt(bytes.length);
        buffer.writeBytes(bytes);
    }

    private static CollectCargoPayload decode(ByteBuf buffer) {
        int length = buffer.readInt();
        // Zero or negative lengths return an empty label and leave the rest of the buffer
        // untouched.
        if (length <= 0) {
            return new CollectCargoPayload("");
        }
        // Rejects a length beyond the remaining bytes, e.g. 40 with 12 readable, before any array
        // is allocated.
        if (length > buffer.readableBytes()) {
            throw new IndexOutOfBoundsException("length " + length + " exceeds readable bytes " + buffer.readableBytes());
        }
        byte[] bytes = new byte[length];
        buffer.readBytes(bytes);
        return new CollectCargoPayload(new String(bytes, StandardCharsets.UTF_8));
    }
}
