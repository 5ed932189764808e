/*
 * Asks for the sender to be returned to spawn; it has no fields, so the unit codec writes nothing
 * and the type id alone identifies the message.
 */
package com.obvanor.obvanor.network;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record ReturnToSpawnPayload() implements CustomPacketPayload {
    public static final Type<ReturnToSpawnPayload> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("obvanor", "return_to_spawn"));
    /**
     * Decoding hands back this one shared instance rather than building a new record each time.
     */
    public static final StreamCodec<ByteBuf, ReturnToSpawnPayload> STREAM_CODEC =
            StreamCodec.unit(new ReturnToSpawnPayload());

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
