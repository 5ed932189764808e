// Stand-in for the host (Mojang brigadier): the source and text of a running command.
package com.mojang.brigadier.context;

public record CommandContext<S>(S getSource, String getInput) {
}
