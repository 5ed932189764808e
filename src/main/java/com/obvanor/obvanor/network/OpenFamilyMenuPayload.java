/*
 * Sends everything a family menu needs in one message: an organization flag, a message, the family
 * name, type index, balance, owner, description, and four text blobs for members, roles, member
 * roles and role permissions. Encode writes a boolean, two ints and eight strings, each string
 * through writeString as a four-byte length plus UTF-8 bytes. Decode reads them back in the same
 * order with readString, so the two field lists must stay in step.
 */
package com.obvanor.obvanor.network;

import io.netty.buffer.ByteBuf;

import java.nio.charset.StandardCharsets;

import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record OpenFamilyMenuPayload(
        boolean hasOrganization,
        String message,
        String familyName,
        int typeIndex,
        int balance,
        String ownerName,
        String description,
        String membersData,
        String rolesData,
        String memberRolesData,
        String rolePermissionsData
) implements CustomPacketPayload {
    public static final Type<OpenFamilyMenuPayload> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("obvanor", "open_family_menu"));
    public static final StreamCodec<ByteBuf, OpenFamilyMenuPayload> STREAM_CODEC = StreamCodec.of(
            OpenFamilyMenuPayload::encode,
            OpenFamilyMenuPayload::decode);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    private static void encode(ByteBuf buffer, OpenFamilyMenuPayload payload) {
        buffer.writeBoolean(payload.hasOrganization);
        writeString(buffer, payload.message);
        writeString(buffer, payload.familyName);
        // These ints are fixed four-byte values, unlike the var-ints used by the composite codecs
        // elsewhere, so decode must read them with readInt.
        buffer.writeInt(payload.typeIndex);
        buffer.writeInt(payload.balance);
        writeString(buffer, payload.ownerName);
        writeString(buffer, payload.description);
        writeString(buffer, payload.membersData);
        writeString(buffer, payload.rolesData);
        writeString(buffer, payload.memberRolesData);
        writeString(buffer, payload.rolePermissionsData);
    }

    private static OpenFamilyMenuPayload decode(ByteBuf buffer) {
        // Arguments are evaluated left to right, so each read matches the write at the same
        // position in encode.
        return new OpenFamilyMenuPayload(
                buffer.readBoolean(),
                readString(buffer),
                readString(buffer),
                buffer.readInt(),
                buffer.readInt(),
                readString(buffer),
                readString(buffer),
                readString(buffer),
                readString(buffer),
                readString(buffer),
                readString(buffer)
        );
    }

    /**
     * A null value becomes a zero-length string, which readString turns into "".
     */
    private static void writeString(ByteBuf buffer, String value) {
        byte[] bytes = value == null ? new byte[0] : value.getBytes(StandardCharsets.UTF_8);
        buffer.writeInt(bytes.length);
        buffer.writeBytes(bytes);
    }

    private static String readString(ByteBuf buffer) {
        int length = buffer.readInt();
        // Zero or negative lengths give an empty string without reading any bytes.
        if (length <= 0) {
            return "";
        }
        // A length past the remaining bytes throws and the whole payload fails to decode.
        if (length > buffer.readableBytes()) {
            throw new IndexOutOfBoundsException("length " + length + " exceeds readable bytes " + buffer.readableBytes());
        }
        byte[] bytes = new byte[length];
        buffer.readBytes(bytes);
        return new String(bytes, StandardCharsets.UTF_8);
    }
}
