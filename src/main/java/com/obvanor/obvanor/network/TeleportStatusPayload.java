/*
 * Carries a teleport status message and a flag marking it as an error. The codec writes the
 * message as UTF-8 and then the flag as a boolean, and reads them back in the same order into the
 * constructor.
 */
package com.obvanor.obvanor.network;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record TeleportStatusPayload(String message, boolean error) implements CustomPacketPayload {

  public static final Type<TeleportStatusPayload> TYPE =
      new Type<>(ResourceLocation.fromNamespaceAndPath("obvanor", "teleport_status"));

  public static final StreamCodec<ByteBuf, TeleportStatusPayload> STREAM_CODEC = StreamCodec.composite(
      ByteBufCodecs.STRING_UTF8,
      TeleportStatusPayload::message,
      ByteBufCodecs.BOOL,
      TeleportStatusPayload::error,
      TeleportStatusPayload::new);

  @Override
  public Type<? extends CustomPacketPayload> type() {
    return TYPE;
  }
}
