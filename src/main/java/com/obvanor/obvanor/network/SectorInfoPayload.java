/*
 * Carries one string of sector data with a hand-written codec: encode writes the UTF-8 byte count
 * as a 4-byte int and then the bytes, and decode reads them back in that order.
 */
package com.obvanor.obvanor.network;

import io.netty.buffer.ByteBuf;

import java.nio.charset.StandardCharsets;

import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record SectorInfoPayload(String encodedData) implements CustomPacketPayload {

  public static final Type<SectorInfoPayload> TYPE =
      new Type<>(ResourceLocation.fromNamespaceAndPath("obvanor", "sector_info"));

  public static final StreamCodec<ByteBuf, SectorInfoPayload> STREAM_CODEC = StreamCodec.of(
      (buffer, payload) -> encode(buffer, payload),
      buffer -> decode(buffer));

  @Override
  public Type<? extends CustomPacketPayload> type() {
    return TYPE;
  }

  private static void encode(ByteBuf buffer, SectorInfoPayload payload) {
    // A null string is sent as length 0 and so arrives as an empty string; "ab" is sent as 2
    // followed by two bytes.
    byte[] bytes = payload.encodedData == null ? new byte[0] : payload.encodedData.getBytes(StandardCharsets.UTF_8);
    buffer.writeInt(bytes.length);
    buffer.writeBytes(bytes);
  }

  private static SectorInfoPayload decode(ByteBuf buffer) {
    int length = buffer.readInt();
    // Zero or negative counts decode to an empty string without reading any further bytes.
    if (length <= 0) {
      return new SectorInfoPayload("");
    }
    // A count larger than what remains, such as 100 with only 40 readable bytes, throws instead of
    // reading past the buffer.
    if (length > buffer.readableBytes()) {
      throw new IndexOutOfBoundsException(
          "Sector info length " + length + " exceeds readable bytes " + buffer.readableBytes());
    }
    byte[] bytes = new byte[length];
    buffer.readBytes(bytes);
    return new SectorInfoPayload(new String(bytes, StandardCharsets.UTF_8));
  }
}
