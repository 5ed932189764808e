/*
 * Signals that the sender wants to leave an organization and holds no fields, so only its type id
 * marks the message.
 */
package com.obvanor.obvanor.network;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record LeaveOrganizationPayload() implements CustomPacketPayload {
    public static final Type<LeaveOrganizationPayload> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("obvanor", "leave_organization"));
    /**
     * The unit codec writes nothing and decodes to the single instance given here; any other
     * instance of this empty record is equal to it and encodes fine.
     */
    public static final StreamCodec<ByteBuf, LeaveOrganizationPayload> STREAM_CODEC =
            StreamCodec.unit(new LeaveOrganizationPayload());

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
