// Stand-in for the host (Minecraft 1.21.1): the GUI font, drawn with Java2D; legacy § colour codes apply as in the game.
package net.minecraft.client.gui;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.util.FormattedCharSequence;

public class Font {
    /**
     * Only colour codes, §l and §r take effect in this stub; §o, §n, §m and §k are dropped, though
     * the game renders them.
     */
    private static final int[] CODE_COLORS = {0x000000, 0x0000AA, 0x00AA00, 0x00AAAA, 0xAA0000, 0xAA00AA, 0xFFAA00, 0xAAAAAA,
            0x555555, 0x5555FF, 0x55FF55, 0x55FFFF, 0xFF5555, 0xFF55FF, 0xFFFF55, 0xFFFFFF};
    /**
     * Widths come from Java2D sans-serif metrics, not the game's glyph widths.
     */
    private static final java.awt.Font PLAIN = new java.awt.Font(java.awt.Font.SANS_SERIF, java.awt.Font.PLAIN, 8);
    private static final java.awt.Font BOLD = PLAIN.deriveFont(java.awt.Font.BOLD);

    private final Graphics2D metrics = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB).createGraphics();

    public Font() {
        metrics.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
    }

    public int width(String text) {
        return draw(null, text, 0, 0, 0, false);
    }

    public int width(FormattedText text) {
        return width(text.getString());
    }

    public int width(FormattedCharSequence text) {
        return width(text.text());
    }

    /** Wraps at spaces so that each line fits maxWidth, as far as single words allow. */
    public List<FormattedCharSequence> split(FormattedText text, int maxWidth) {
        List<FormattedCharSequence> lines = new ArrayList<>();
        for (String paragraph : text.getString().split("\n", -1)) {
            StringBuilder line = new StringBuilder();
            for (String word : paragraph.split(" ")) {
                String candidate = line.isEmpty() ? word : line + " " + word;
                if (!line.isEmpty() && width(candidate) > maxWidth) {
                    // Lines carry a null style here, so the source text's colours and bold are
                    // lost, unlike the game's wrapping.
                    lines.add(FormattedCharSequence.forward(line.toString(), null));
                    line = new StringBuilder(word);
                } else {
                    line = new StringBuilder(candidate);
                }
            }
            lines.add(FormattedCharSequence.forward(line.toString(), null));
        }
        return lines;
    }

    /** Stand-in only: draws (or, with no graphics, measures) text whose § codes set colour and bold; returns its width. */
    int draw(Graphics2D graphics, String text, int x, int y, int color, boolean bold) {
        Color current = new Color((color & 0xFC000000) == 0 ? color | 0xFF000000 : color, true);
        boolean isBold = bold;
        int cursor = 0;
        String[] runs = text.split("§", -1);
        for (int i = 0; i < runs.length; i++) {
            String run = runs[i];
            if (i > 0 && !run.isEmpty()) {
                char code = Character.toLowerCase(run.charAt(0));
                run = run.substring(1);
                if (Character.digit(code, 16) >= 0) {
                    current = new Color(CODE_COLORS[Character.digit(code, 16)] | current.getAlpha() << 24, true);
                    isBold = bold;
                } else if (code == 'l') {
                    isBold = true;
                } else if (code == 'r') {
                    current = new Color(color, true);
                    isBold = bold;
                }
            }
            java.awt.Font font = isBold ? BOLD : PLAIN;
            if (graphics != null) {
                graphics.setFont(font);
                graphics.setColor(current);
                graphics.drawString(run, x + cursor, y + 7);
            }
            cursor += (int) Math.ceil(metrics.getFontMetrics(font).getStringBounds(run, metrics).getWidth());
        }
        return cursor;
    }
}
