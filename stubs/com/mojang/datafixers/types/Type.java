// Stand-in for the host (Mojang DataFixerUpper): a data-fixer type; block entity types are built with null.
package com.mojang.datafixers.types;

public abstract class Type<A> {
}
