// Stand-in for the host (Mojang DataFixerUpper): a data format a codec reads from.
package com.mojang.serialization;

public interface DynamicOps<T> {
}
