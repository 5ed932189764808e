// Stand-in for the host (Minecraft 1.21.1): text that can be measured and split into lines.
package net.minecraft.network.chat;

public interface FormattedText {
    String getString();
}
