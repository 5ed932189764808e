// Stand-in for the host (Minecraft 1.21.1): the basic wire codecs (VarInt, bool, VarInt-prefixed UTF-8).
package net.minecraft.network.codec;

import io.netty.buffer.ByteBuf;
import java.nio.charset.StandardCharsets;

public interface ByteBufCodecs {
    StreamCodec<ByteBuf, Boolean> BOOL = StreamCodec.of(ByteBuf::writeBoolean, ByteBuf::readBoolean);

    StreamCodec<ByteBuf, Integer> VAR_INT = StreamCodec.of((buffer, value) -> {
        int rest = value;
        while ((rest & ~0x7F) != 0) {
            buffer.writeByte(rest & 0x7F | 0x80);
            rest >>>= 7;
        }
        buffer.writeByte(rest);
    }, buffer -> {
        int value = 0;
        for (int shift = 0; ; shift += 7) {
            if (shift >= 35) throw new IllegalArgumentException("VarInt too big");
            byte next = buffer.readByte();
            value |= (next & 0x7F) << shift;
            if ((next & 0x80) == 0) return value;
        }
    });

    /** At most 32767 characters, as the game's default string codec. */
    StreamCodec<ByteBuf, String> STRING_UTF8 = StreamCodec.of((buffer, value) -> {
        if (value.length() > 32767) throw new IllegalArgumentException("String too big (was " + value.length() + " characters, max 32767)");
        byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
        VAR_INT.encode(buffer, bytes.length);
        buffer.writeBytes(bytes);
    }, buffer -> {
        int length = VAR_INT.decode(buffer);
        if (length > 32767 * 3 || length < 0) throw new IllegalArgumentException("The received encoded string buffer length is not allowed: " + length);
        if (length > buffer.readableBytes()) throw new IllegalArgumentException("Not enough bytes in buffer, expected " + length);
        byte[] bytes = new byte[length];
        buffer.readBytes(bytes);
        // Unlike the game, which refuses decoded strings over 32767 characters, this stub returns
        // any decoded length.
        return new String(bytes, StandardCharsets.UTF_8);
    });
}
