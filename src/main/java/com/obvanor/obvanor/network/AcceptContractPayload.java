/*
 * Carries the id of a contract the sender wants to accept as one UTF-8 string, sent under the
 * "obvanor:accept_contract" type.
 */
package com.obvanor.obvanor.network;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record AcceptContractPayload(String contractId) implements CustomPacketPayload {
    public static final Type<AcceptContractPayload> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("obvanor", "accept_contract"));
    /**
     * The composite codec writes only contractId and rebuilds the record through its constructor
     * on decode.
     */
    public static final StreamCodec<ByteBuf, AcceptContractPayload> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.STRING_UTF8,
            AcceptContractPayload::contractId,
            AcceptContractPayload::new
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
