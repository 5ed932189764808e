/*
 * Signals that the sender's organization should be deleted and carries no data, so the message is
 * told apart only by its type id.
 */
package com.obvanor.obvanor.network;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record DeleteOrganizationPayload() implements CustomPacketPayload {
    public static final Type<DeleteOrganizationPayload> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("obvanor", "delete_organization"));
    /**
     * The unit codec writes no bytes and every decode returns this one instance; records with no
     * components are all equal, so any new instance encodes without error.
     */
    public static final StreamCodec<ByteBuf, DeleteOrganizationPayload> STREAM_CODEC =
            StreamCodec.unit(new DeleteOrganizationPayload());

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
