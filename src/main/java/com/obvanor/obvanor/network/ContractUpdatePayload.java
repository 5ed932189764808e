/*
 * Describes a player's contract state in one message: whether one is active, its id, type index,
 * progress, target, title, reward money and reward item. The anonymous codec writes each field
 * with the library's bool, UTF-8 string and var-int codecs and reads them back in the same order.
 * empty() supplies the form used when there is no contract.
 */
package com.obvanor.obvanor.network;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record ContractUpdatePayload(
        boolean hasActive,
        String contractId,
        int typeIndex,
        int progress,
        int target,
        String title,
        int rewardMoney,
        String rewardItem
) implements CustomPacketPayload {
    public static final Type<ContractUpdatePayload> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("obvanor", "contract_update"));
    /**
     * Nothing in the stream tags the fields, so any change to field order or types has to be made
     * in both decode and encode.
     */
    public static final StreamCodec<ByteBuf, ContractUpdatePayload> STREAM_CODEC = new StreamCodec<>() {
        @Override
        public ContractUpdatePayload decode(ByteBuf buffer) {
            // Java evaluates constructor arguments left to right, so each decode call takes the
            // next field in the order encode wrote it.
            return new ContractUpdatePayload(
                    ByteBufCodecs.BOOL.decode(buffer),
                    ByteBufCodecs.STRING_UTF8.decode(buffer),
                    ByteBufCodecs.VAR_INT.decode(buffer),
                    ByteBufCodecs.VAR_INT.decode(buffer),
                    ByteBufCodecs.VAR_INT.decode(buffer),
                    ByteBufCodecs.STRING_UTF8.decode(buffer),
                    ByteBufCodecs.VAR_INT.decode(buffer),
                    ByteBufCodecs.STRING_UTF8.decode(buffer)
            );
        }

        @Override
        public void encode(ByteBuf buffer, ContractUpdatePayload value) {
            ByteBufCodecs.BOOL.encode(buffer, value.hasActive());
            ByteBufCodecs.STRING_UTF8.encode(buffer, value.contractId());
            // Var-ints take fewer bytes for small non-negative numbers, while any negative value
            // takes five.
            ByteBufCodecs.VAR_INT.encode(buffer, value.typeIndex());
            ByteBufCodecs.VAR_INT.encode(buffer, value.progress());
            ByteBufCodecs.VAR_INT.encode(buffer, value.target());
            ByteBufCodecs.STRING_UTF8.encode(buffer, value.title());
            ByteBufCodecs.VAR_INT.encode(buffer, value.rewardMoney());
            ByteBufCodecs.STRING_UTF8.encode(buffer, value.rewardItem());
        }
    };

    /**
     * All strings are empty and numbers zero, with hasActive false telling the receiver there is
     * no contract to show.
     */
    public static ContractUpdatePayload empty() {
        return new ContractUpdatePayload(false, "", 0, 0, 0, "", 0, "");
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
