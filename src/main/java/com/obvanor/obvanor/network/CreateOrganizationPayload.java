/*
 * Asks for an organization to be created with a name and a type index, written by the composite
 * codec as a UTF-8 string followed by a var-int.
 */
package com.obvanor.obvanor.network;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record CreateOrganizationPayload(String name, int typeIndex) implements CustomPacketPayload {
    public static final Type<CreateOrganizationPayload> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("obvanor", "create_organization"));
    /**
     * Name is written before typeIndex and both are passed to the constructor in that same order
     * on decode.
     */
    public static final StreamCodec<ByteBuf, CreateOrganizationPayload> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.STRING_UTF8,
            CreateOrganizationPayload::name,
            ByteBufCodecs.VAR_INT,
            CreateOrganizationPayload::typeIndex,
            CreateOrganizationPayload::new
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
