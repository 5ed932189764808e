/*
 * Sends a single string, encodedData, framed as a four-byte length plus UTF-8 bytes; nothing here
 * parses its contents.
 */
package com.obvanor.obvanor.network;

import io.netty.buffer.ByteBuf;

import java.nio.charset.StandardCharsets;

import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record CargoMenuPayload(String encodedData) implements CustomPacketPayload {
    public static final Type<CargoMenuPayload> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("obvanor", "cargo_menu"));
    public static final StreamCodec<ByteBuf, CargoMenuPayload> STREAM_CODEC = StreamCodec.of(CargoMenuPayload::encode, CargoMenuPayload::decode);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    private static void encode(ByteBuf buffer, CargoMenuPayload payload) {
        // Null data is written as length zero, which the decoder turns back into an empty string.
        byte[] bytes = payload.encodedData == null ? new byte[0] : payload.encodedData.getBytes(StandardCharsets.UTF_8);
        buffer.writeInt(bytes.length);
        buffer.writeBytes(bytes);
    }

    private static CargoMenuPayload decode(ByteBuf buffer) {
        int length = buffer.readInt();
        // A length of zero or below produces an empty payload without reading more bytes.
        if (length <= 0) {
            return new CargoMenuPayload("");
        }
        // A length past the readable bytes throws IndexOutOfBoundsException before allocating, so
        // the message fails to decode.
        if (length > buffer.readableBytes()) {
            throw new IndexOutOfBoundsException("length " + length + " exceeds readable bytes " + buffer.readableBytes());
        }
        byte[] bytes = new byte[length];
        buffer.readBytes(bytes);
        return new CargoMenuPayload(new String(bytes, StandardCharsets.UTF_8));
    }
}
