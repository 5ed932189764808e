/*
 * Reports the outcome of creating an organization: a success flag, a message, the family name,
 * type index and balance, written by the composite codec with bool, UTF-8 string and var-int
 * codecs in that order.
 */
package com.obvanor.obvanor.network;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record OrganizationCreationResultPayload(
        boolean success,
        String message,
        String familyName,
        int typeIndex,
        int balance
) implements CustomPacketPayload {
    public static final Type<OrganizationCreationResultPayload> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("obvanor", "organization_result"));
    /**
     * Each codec is paired with the accessor after it, and the five decoded values reach the
     * constructor in declaration order; reordering the pairs changes the wire layout for both
     * sides. A negative balance still round-trips but takes five bytes as a var-int.
     */
    public static final StreamCodec<ByteBuf, OrganizationCreationResultPayload> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.BOOL,
            OrganizationCreationResultPayload::success,
            ByteBufCodecs.STRING_UTF8,
            OrganizationCreationResultPayload::message,
            ByteBufCodecs.STRING_UTF8,
            OrganizationCreationResultPayload::familyName,
            ByteBufCodecs.VAR_INT,
            OrganizationCreationResultPayload::typeIndex,
            ByteBufCodecs.VAR_INT,
            OrganizationCreationResultPayload::balance,
            OrganizationCreationResultPayload::new
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
