// Stand-in for the host (Minecraft 1.21.1): GUI drawing into a Java2D image at GUI scale, which can be saved as a PNG.
package net.minecraft.client.gui;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

public class GuiGraphics {
    private final Graphics2D graphics;
    private final int guiWidth;
    private final int guiHeight;
    private final Deque<Rectangle> scissors = new ArrayDeque<>();

    public GuiGraphics(BufferedImage image, int guiScale) {
        graphics = image.createGraphics();
        graphics.scale(guiScale, guiScale);
        graphics.setComposite(AlphaComposite.SrcOver);
        graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        graphics.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
        guiWidth = image.getWidth() / guiScale;
        guiHeight = image.getHeight() / guiScale;
    }

    public void fill(int x1, int y1, int x2, int y2, int color) {
        graphics.setColor(new Color(color, true));
        graphics.fillRect(Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1));
    }

    public void fillGradient(int x1, int y1, int x2, int y2, int colorFrom, int colorTo) {
        graphics.setPaint(new GradientPaint(0, y1, new Color(colorFrom, true), 0, y2, new Color(colorTo, true)));
        graphics.fillRect(x1, y1, x2 - x1, y2 - y1);
    }

    public int drawString(Font font, String text, int x, int y, int color, boolean dropShadow) {
        return drawString(font, text, x, y, color, dropShadow, false);
    }

    public int drawString(Font font, Component text, int x, int y, int color, boolean dropShadow) {
        // Only the top-level bold flag is used; the style's colour and sibling styles are ignored,
        // though the game draws them.
        return drawString(font, text.getString(), x, y, color, dropShadow, text.getStyle().isBold());
    }

    public int drawString(Font font, FormattedCharSequence text, int x, int y, int color, boolean dropShadow) {
        return drawString(font, text.text(), x, y, color, dropShadow, false);
    }

    public int drawString(Font font, Component text, int x, int y, int color) {
        return drawString(font, text, x, y, color, true);
    }

    public void drawCenteredString(Font font, Component text, int centerX, int y, int color) {
        drawString(font, text, centerX - font.width(text) / 2, y, color);
    }

    private int drawString(Font font, String text, int x, int y, int color, boolean dropShadow, boolean bold) {
        if (dropShadow) {
            int shadow = (color & 0xFF000000) | (color & 0xFCFCFC) >> 2;
            // The shadow here drops colour codes, so every part gets one darkened base colour; the
            // game darkens each coloured part's own colour.
            font.draw(graphics, text.replaceAll("§[0-9a-fA-F]", ""), x + 1, y + 1, shadow, bold);
        }
        return x + font.draw(graphics, text, x, y, color, bold) + (dropShadow ? 1 : 0);
    }

    public void enableScissor(int x1, int y1, int x2, int y2) {
        Rectangle area = new Rectangle(x1, y1, x2 - x1, y2 - y1);
        if (!scissors.isEmpty()) area = area.intersection(scissors.peek());
        scissors.push(area);
        graphics.setClip(area);
    }

    public void disableScissor() {
        scissors.pop();
        graphics.setClip(scissors.peek());
    }

    public void renderComponentTooltip(Font font, List<Component> lines, int mouseX, int mouseY) {
        int width = lines.stream().mapToInt(font::width).max().orElse(0);
        int height = lines.size() * 10 - 2;
        // The tooltip is only clamped to the screen here; the game's default positioner moves an
        // overflowing tooltip to the cursor's left.
        int x = Math.min(mouseX + 12, guiWidth - width - 4);
        int y = Math.max(4, Math.min(mouseY - 12, guiHeight - height - 4));
        fill(x - 3, y - 3, x + width + 3, y + height + 3, 0xF0100010);
        fillGradient(x - 3, y - 3, x + width + 3, y + height + 3, 0x505000FF, 0x5028007F);
        fill(x - 2, y - 2, x + width + 2, y + height + 2, 0xF0100010);
        for (int i = 0; i < lines.size(); i++) drawString(font, lines.get(i), x, y + i * 10, 0xFFFFFFFF, true);
    }
}
