/*
 * Carries a bank action name and an integer amount with a hand-written codec: a four-byte length,
 * the action's UTF-8 bytes, then the amount as a four-byte int. Decode must read the fields in
 * exactly the order encode writes them.
 */
package com.obvanor.obvanor.network;

import io.netty.buffer.ByteBuf;

import java.nio.charset.StandardCharsets;

import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record BankActionPayload(String action, int amount) implements CustomPacketPayload {
    public static final Type<BankActionPayload> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("obvanor", "bank_action"));
    public static final StreamCodec<ByteBuf, BankActionPayload> STREAM_CODEC = StreamCodec.of(BankActionPayload::encode, BankActionPayload::decode);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    private static void encode(ByteBuf buffer, BankActionPayload payload) {
        // A null action is sent with length zero and so arrives as an empty string.
        byte[] bytes = payload.action() == null ? new byte[0] : payload.action().getBytes(StandardCharsets.UTF_8);
        buffer.writeInt(bytes.length);
        buffer.writeBytes(bytes);
        buffer.writeInt(payload.amount());
    }

    private static BankActionPayload decode(ByteBuf buffer) {
        int length = buffer.readInt();
        String action;
        // A zero or negative length yields "" without reading any bytes, and the amount is read
        // straight after.
        if (length <= 0) {
            action = "";
        } else {
            // A length larger than what remains, such as 50 with 10 readable, throws before the
            // byte array is allocated.
            if (length > buffer.readableBytes()) {
                throw new IndexOutOfBoundsException("length " + length + " exceeds readable bytes " + buffer.readableBytes());
            }
            byte[] bytes = new byte[length];
            buffer.readBytes(bytes);
            action = new String(bytes, StandardCharsets.UTF_8);
        }
        int amount = buffer.readInt();
        return new BankActionPayload(action, amount);
    }
}
