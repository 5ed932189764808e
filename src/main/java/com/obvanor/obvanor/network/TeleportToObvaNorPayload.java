/*
 * Marker payload with no fields, told apart only by its teleport_to_obvanor type id;
 * StreamCodec.unit writes nothing and every decode yields the single instance built here.
 */
package com.obvanor.obvanor.network;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record TeleportToObvaNorPayload() implements CustomPacketPayload {

  public static final Type<TeleportToObvaNorPayload> TYPE =
      new Type<>(ResourceLocation.fromNamespaceAndPath("obvanor", "teleport_to_obvanor"));

  public static final StreamCodec<ByteBuf, TeleportToObvaNorPayload> STREAM_CODEC =
      StreamCodec.unit(new TeleportToObvaNorPayload());

  @Override
  public Type<? extends CustomPacketPayload> type() {
    return TYPE;
  }
}
