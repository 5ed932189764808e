/*
 * Requests sector info with a payload that has no fields; the codec writes nothing and decodes
 * every read as a new empty instance.
 */
package com.obvanor.obvanor.network;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record SectorInfoRequestPayload() implements CustomPacketPayload {

  public static final Type<SectorInfoRequestPayload> TYPE =
      new Type<>(ResourceLocation.fromNamespaceAndPath("obvanor", "sector_info_request"));

  /**
   * Zero bytes go on the wire, so the type id alone tells this request apart.
   */
  public static final StreamCodec<ByteBuf, SectorInfoRequestPayload> STREAM_CODEC =
      StreamCodec.of((buf, payload) -> {}, buf -> new SectorInfoRequestPayload());

  @Override
  public Type<? extends CustomPacketPayload> type() {
    return TYPE;
  }
}
