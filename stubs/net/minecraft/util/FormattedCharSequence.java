// Stand-in for the host (Minecraft 1.21.1): one laid-out line of styled text, as Font.split returns it.
package net.minecraft.util;


public interface FormattedCharSequence {
    /** Stand-in only: the line's text with its legacy formatting codes. */
    String text();

    static FormattedCharSequence forward(String text, Object style) {
        return () -> text;
    }

}
