// Stand-in for the host (Mojang DataFixerUpper): decodes a value from data of some format.
package com.mojang.serialization;

@FunctionalInterface
public interface Codec<A> {
    <T> DataResult<A> parse(DynamicOps<T> ops, T input);
}
