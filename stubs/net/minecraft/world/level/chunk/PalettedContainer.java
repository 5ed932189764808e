// Stand-in for the host (Minecraft 1.21.1): a chunk section's block palette; only read from saved chunks, which the stand-in does not write.
package net.minecraft.world.level.chunk;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import net.minecraft.core.IdMapper;

public class PalettedContainer<T> {
    public enum Strategy {
        SECTION_STATES
    }

    public T get(int x, int y, int z) {
        throw new UnsupportedOperationException();
    }

    public static <T> Codec<PalettedContainer<T>> codecRW(IdMapper<T> registry, Codec<T> codec, Strategy strategy, T defaultValue) {
        return new Codec<>() {
            @Override
            public <D> DataResult<PalettedContainer<T>> parse(DynamicOps<D> ops, D input) {
                return DataResult.error(() -> "saved chunk sections are not decoded by the stand-in");
            }
        };
    }
}
