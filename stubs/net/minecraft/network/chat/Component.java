// Stand-in for the host (Minecraft 1.21.1): chat and UI text; legacy § codes stay in the string as in the game.
package net.minecraft.network.chat;

public interface Component extends FormattedText {
    Style getStyle();

    static MutableComponent literal(String text) {
        return new MutableComponent(text);
    }

    static MutableComponent empty() {
        return new MutableComponent("");
    }
}
