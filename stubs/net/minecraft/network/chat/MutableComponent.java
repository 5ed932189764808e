// Stand-in for the host (Minecraft 1.21.1): a component with appended siblings and a style.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;
import java.util.function.UnaryOperator;

public class MutableComponent implements Component {
    private final String text;
    private final List<Component> siblings = new ArrayList<>();
    private Style style = Style.EMPTY;

    MutableComponent(String text) {
        this.text = text;
    }

    public MutableComponent append(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    public MutableComponent withStyle(UnaryOperator<Style> update) {
        style = update.apply(style);
        return this;
    }

    @Override
    public Style getStyle() {
        return style;
    }

    @Override
    public String getString() {
        StringBuilder builder = new StringBuilder(text);
        siblings.forEach(sibling -> builder.append(sibling.getString()));
        return builder.toString();
    }

    @Override
    public String toString() {
        // The game's toString gives a debug form with contents and siblings; this stub returns
        // plain text.
        return getString();
    }
}
