// Stand-in for the host (Minecraft 1.21.1): the style of a component (bold is the only part the mod sets).
package net.minecraft.network.chat;

public record Style(boolean isBold) {
    public static final Style EMPTY = new Style(false);

    public Style withBold(Boolean bold) {
        return new Style(Boolean.TRUE.equals(bold));
    }
}
