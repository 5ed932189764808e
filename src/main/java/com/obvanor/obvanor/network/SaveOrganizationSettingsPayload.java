/*
 * Carries one organization-settings save as a custom payload: a description, selected and edited
 * role names, a member name with the role assigned to it, and a permission bitmask. STREAM_CODEC
 * writes the six fields in declaration order, the strings as UTF-8 and the mask as a VarInt, and
 * decodes them in that same order into the canonical constructor, so the codec and the record
 * components must be reordered together.
 */
package com.obvanor.obvanor.network;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record SaveOrganizationSettingsPayload(
    String description,
    String selectedRoleName,
    String editedRoleName,
    String memberName,
    String assignedRole,
    int permissionsMask) implements CustomPacketPayload {

  public static final Type<SaveOrganizationSettingsPayload> TYPE =
      new Type<>(ResourceLocation.fromNamespaceAndPath("obvanor", "save_organization_settings"));

  public static final StreamCodec<ByteBuf, SaveOrganizationSettingsPayload> STREAM_CODEC = StreamCodec.composite(
      ByteBufCodecs.STRING_UTF8,
      SaveOrganizationSettingsPayload::description,
      ByteBufCodecs.STRING_UTF8,
      SaveOrganizationSettingsPayload::selectedRoleName,
      ByteBufCodecs.STRING_UTF8,
      SaveOrganizationSettingsPayload::editedRoleName,
      ByteBufCodecs.STRING_UTF8,
      SaveOrganizationSettingsPayload::memberName,
      ByteBufCodecs.STRING_UTF8,
      SaveOrganizationSettingsPayload::assignedRole,
      ByteBufCodecs.VAR_INT,
      SaveOrganizationSettingsPayload::permissionsMask,
      SaveOrganizationSettingsPayload::new);

  @Override
  public Type<? extends CustomPacketPayload> type() {
    return TYPE;
  }
}
