/*
 * Draws every custom screen and the in-game war overlay of this client UI, using only filled
 * rectangles, scissor clipping and font calls on GuiGraphics. Layout helpers turn the window size
 * into one scale factor and into clamped, centred card sizes, and sc rounds each logical offset by
 * that factor. Low-level drawers such as cards, panels, bordered boxes, buttons and text fields
 * build widgets from fills layered back to front. The per-screen renderers read layout and state
 * from their screen objects and combine those drawers. Scrolling lists follow a fixed order each
 * frame: set the content height, call enableClip (which also stores the viewport height), draw the
 * rows shifted by the scroll offset, call disableClip, then renderScrollbar, which reads the
 * heights stored earlier.
 */
package com.obvanor.obvanor.client.ui;

import com.obvanor.obvanor.client.ObvaNorClient;
import com.obvanor.obvanor.client.screen.CargoMenuScreen;
import com.obvanor.obvanor.client.screen.CreateOrganizationScreen;
import com.obvanor.obvanor.client.screen.FamilyMainMenuScreen;
import com.obvanor.obvanor.client.screen.ObvaNorMapScreen;
import com.obvanor.obvanor.contract.ContractDefinition;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.util.Mth;

/**
 * Отрисовка всех кастомных элементов ObvaNor UI.
 * Макеты масштабируются по экрану через {@link #uiScale(int, int)}.
 */
public final class ObvaNorRenderer {

    /**
     * Private constructor: every member is static, so the class is never instantiated.
     */
    private ObvaNorRenderer() {}

    // ── Фон ───────────────────────────────────────────────────

    public static void fillBackground(GuiGraphics g, int sw, int sh) {
        // The flat overlay goes down first and the gradient is painted over it, so the two layers
        // stack wherever the gradient colour is not fully opaque.
        g.fill(0, 0, sw, sh, ObvaNorUi.SCREEN_OVERLAY);
        g.fillGradient(0, 0, sw, sh, ObvaNorUi.SCREEN_OVERLAY, 0xFF151922);
    }

    /** Ширина карточки как доля ширины экрана в пределах [min, max]. */
    public static int cardWidth(int sw, double ratio, int min, int max) {
        // Clamps the truncated product. Because max is applied after min, a min larger than max
        // yields max. Example: sw=1920, ratio=0.6 gives 1152, and min=400, max=900 gives 900.
        return Math.min(max, Math.max(min, (int)(sw * ratio)));
    }

    /**
     * Same clamp as cardWidth, applied to screen height.
     */
    public static int cardHeight(int sh, double ratio, int min, int max) {
        return Math.min(max, Math.max(min, (int)(sh * ratio)));
    }

    /** Ширину сайдбара считаем от ширины карточки, а не всего экрана. */
    public static int sidebarWidth(int cardW, double ratio, int min, int max) {
        // Example: cardW=900, ratio=0.22 gives 198, which stays 198 with min=150, max=240.
        return Math.min(max, Math.max(min, (int)(cardW * ratio)));
    }

    public static int screenLeft(int sw, int cardW) {
        // Integer division centres the card, and an odd leftover pixel ends up on the right. A
        // card wider than the screen gives a negative left edge.
        return (sw - cardW) / 2;
    }

    public static int screenTop(int sh, int cardH) {
        // Same centring as screenLeft, applied vertically.
        return (sh - cardH) / 2;
    }

    /** Единый scale относительно опорного макета 1280×720. */
    public static float uiScale(int sw, int sh) {
        // Uses the smaller axis ratio so a layout built for the reference size fits both
        // dimensions. Example: 854×480 gives min(0.667, 0.667) = 0.667, while 1920×1080 gives 1.5
        // before clamping.
        float s = Math.min(sw / 1280.0f, sh / 720.0f);
        // Keeps the scale within [0.60, 1.35], so 1920×1080 ends up at 1.35 and very small windows
        // never drop below 0.60.
        return Mth.clamp(s, 0.60f, 1.35f);
    }

    /** Масштабирование логического значения с округлением. */
    public static int sc(float scale, float logical) {
        // Math.round rounds halves up. Example: scale 0.6 and logical 45 gives 27.0, so 27;
        // logical 34 gives 20.4, so 20.
        return Math.round(logical * scale);
    }

    public static int sc(float scale, int logical) {
        // The int overload gives the same result; the product is computed in float before
        // rounding.
        return Math.round(logical * scale);
    }

    // ── Карточка ──────────────────────────────────────────────

    public static void drawCard(GuiGraphics g, int x, int y, int w, int h) {
        // Тень
        g.fill(x - 3, y - 2, x + w + 3, y + h + 4, ObvaNorUi.SHADOW);
        // Рамка
        g.fill(x - 1, y - 1, x + w + 1, y + h + 2, ObvaNorUi.CARD_BORDER);
        // Фон карточки
        g.fill(x, y, x + w, y + h, ObvaNorUi.CARD_BACKGROUND);
        // Акцентная полоса сверху
        g.fill(x, y, x + w, y + 3, ObvaNorUi.ACCENT_SOFT);
        // The fills above are painted back to front: a shadow 3 px wider on each side and 4 px
        // lower, a 1 px border (2 px at the bottom), the background, and a 3 px accent strip. This
        // last 1 px highlight sits inside that strip, inset 1 px from each side.
        g.fill(x + 1, y + 1, x + w - 1, y + 2, ObvaNorUi.CARD_BORDER_LIGHT);
    }

    public static void drawCardHeaderLine(GuiGraphics g, int x, int y, int w) {
        // Inset 1 px from each side so the line stays inside the card border that drawCard paints.
        g.fill(x + 1, y, x + w - 1, y + 1, ObvaNorUi.CARD_BORDER);
    }

    // ── Панели вкладок ───────────────────────────────────────

    public static void drawPanel(GuiGraphics g, int x, int y, int w, int h) {
        // The body fill comes first. After it come a light 1 px top line and border-colour bottom,
        // left and right edges, so the top edge differs from the other three.
        g.fill(x, y, x + w, y + h, 0xD91A1D22);
        // Тонкая акцентная линия сверху
        g.fill(x, y, x + w, y + 1, ObvaNorUi.CARD_BORDER_LIGHT);
        // Рамка
        g.fill(x, y + h - 1, x + w, y + h, ObvaNorUi.CARD_BORDER);
        // Left and right edges span the full height and overlap the top and bottom lines at the
        // corners.
        g.fill(x, y, x + 1, y + h, ObvaNorUi.CARD_BORDER);
        g.fill(x + w - 1, y, x + w, y + h, ObvaNorUi.CARD_BORDER);
    }

    /**
     * Paints a shadow shifted 1 px right and 2 px down, then the fill, then four 1 px edges inside
     * the w×h box. The border therefore takes up the outermost pixels of the fill rather than
     * growing the box.
     */
    public static void drawBorderedBox(GuiGraphics g, int x, int y, int w, int h, int fill, int border) {
        g.fill(x + 1, y + 2, x + w + 1, y + h + 2, ObvaNorUi.SHADOW_SOFT);
        g.fill(x, y, x + w, y + h, fill);
        g.fill(x, y, x + w, y + 1, border);
        g.fill(x, y + h - 1, x + w, y + h, border);
        g.fill(x, y, x + 1, y + h, border);
        g.fill(x + w - 1, y, x + w, y + h, border);
    }

    /**
     * Convenience overload used by widgets with no custom palette.
     */
    public static void drawBorderedBox(GuiGraphics g, int x, int y, int w, int h) {
        // По умолчанию нейтрально-серый фон и серая рамка
        drawBorderedBox(g, x, y, w, h, ObvaNorUi.SURFACE, ObvaNorUi.CARD_BORDER);
    }

    public static void drawDivider(GuiGraphics g, int x, int y, int w) {
        // A one-pixel horizontal rule in the border colour.
        g.fill(x, y, x + w, y + 1, ObvaNorUi.CARD_BORDER);
    }

    public static void drawDividerLight(GuiGraphics g, int x, int y, int w) {
        // Same rule in the lighter border colour.
        g.fill(x, y, x + w, y + 1, ObvaNorUi.CARD_BORDER_LIGHT);
    }

    // ── Текст ────────────────────────────────────────────────

    public static void drawText(GuiGraphics g, Font f, String text, int x, int y, int color) {
        // Wraps the string as a literal and draws it without a drop shadow. Section-sign
        // formatting codes inside the string still recolour it, which the bank, cargo and map
        // views rely on.
        g.drawString(f, Component.literal(text), x, y, color, false);
    }

    public static void drawText(GuiGraphics g, Font f, Component text, int x, int y, int color) {
        // Component overload with the same no-shadow drawing.
        g.drawString(f, text, x, y, color, false);
    }

    public static void drawCenteredText(GuiGraphics g, Font f, String text, int cx, int y, int color) {
        // Uses the library's centred draw, which renders with a drop shadow, unlike drawText.
        g.drawCenteredString(f, Component.literal(text), cx, y, color);
    }

    public static void drawCenteredText(GuiGraphics g, Font f, Component text, int cx, int y, int color) {
        // Component overload of the centred, shadowed draw.
        g.drawCenteredString(f, text, cx, y, color);
    }

    public static void drawWrappedText(GuiGraphics g, Font f, Component text, int x, int y, int w, int color) {
        // The font breaks the text into lines no wider than w pixels. The caller must reserve
        // vertical space, because nothing here reports the height used.
        List<FormattedCharSequence> lines = f.split(text, w);
        int cy = y;
        for (FormattedCharSequence line : lines) {
            g.drawString(f, line, x, cy, color, false);
            // Fixed 10 px line step, not scaled by uiScale, so wrapped blocks keep the same
            // spacing at every scale.
            cy += 10;
        }
    }

    public static void drawWrappedCenteredText(GuiGraphics g, Font f, Component text, int cx, int y, int w, int color) {
        List<FormattedCharSequence> lines = f.split(text, w);
        int cy = y;
        for (FormattedCharSequence line : lines) {
            // Each wrapped line is centred on its own by subtracting half of its own width, with
            // integer halving.
            g.drawString(f, line, cx - f.width(line) / 2, cy, color, false);
            cy += 10;
        }
    }

    // ── Таблица ──────────────────────────────────────────────

    public static void drawRowStripe(GuiGraphics g, int x, int y, int w, int h, int index) {
        // Alternates two translucent tints by index parity, so even rows get the first colour and
        // odd rows the second.
        g.fill(x, y, x + w, y + h,
            index % 2 == 0 ? 0x182A2E34 : 0x1022272D);
    }

    // ── Прогресс ─────────────────────────────────────────────

    public static void drawProgressBar(GuiGraphics g, int x, int y, int w, int h, float progress) {
        // Clamps progress to [0,1] before scaling, so overshoot fills the whole bar and negative
        // values fill nothing. Example: w=96, progress 0.25 gives 24 px. A NaN progress casts to
        // 0.
        int fill = (int)(w * Math.max(0, Math.min(1, progress)));
        // The full-width background is painted first so the unfilled part stays visible behind the
        // fill.
        g.fill(x, y, x + w, y + h, 0x30000000);         // фон бара (через альфу)
        // The fill starts at x and is fill pixels wide; it is zero-width when progress is 0.
        g.fill(x, y, x + fill, y + h, ObvaNorUi.SUCCESS);      // заполнение
    }

    // ── Сайдбар ──────────────────────────────────────────────

    public static void drawSidebar(GuiGraphics g, int x, int y, int w, int contentY, int bottomY) {
        // Полупрозрачная подложка сайдбара с отступами по краям
        g.fill(x + 14, contentY, x + w - 8, bottomY, 0xDD171A1E);
        // A one-pixel vertical line on the sidebar's right edge. The backdrop above is inset 14 px
        // on the left and 8 px on the right.
        g.fill(x + w, contentY, x + w + 1, bottomY, ObvaNorUi.CARD_BORDER);
    }

    /**
     * The line sits 18 px to the right of the sidebar edge, which is the same inset
     * drawContentArea uses on its left.
     */
    public static void drawSidebarDivider(GuiGraphics g, int sidebarRight, int contentY, int cardBottom) {
        // Тонкая разделительная линия между сайдбаром и контентом
        g.fill(sidebarRight + 18, contentY, sidebarRight + 18 + 1, cardBottom, ObvaNorUi.CARD_BORDER);
    }

    /**
     * The backdrop is inset 18 px on both sides, and the header underline runs 12 px below
     * contentY and ends 22 px short of the right edge. All offsets are unscaled pixels.
     */
    public static void drawContentArea(GuiGraphics g, int x, int y, int w, int contentY, int bottomY) {
        // Тонкая подложка области контента
        g.fill(x + 18, contentY, x + w - 18, bottomY, 0x12000000);
        // Тонкая линия под заголовком вкладки
        g.fill(x + 18, contentY + 12, x + w - 22, contentY + 13, 0x26FFFFFF);
    }

    // ── Кнопки ───────────────────────────────────────────────

    public static void renderButton(GuiGraphics g, Font f, int x, int y, int w, int h, boolean hovered,
                                    boolean active, boolean danger, Component message) {
        // The three colours are chosen per state below and then shared by the box and label
        // drawing.
        int fill;
        int border;
        int textColor;

        // Inside each palette the inactive state is checked first, so a disabled button ignores
        // hover.
        if (danger) {
            // Красный вариант
            fill = !active ? 0xFF2A2022 : hovered ? 0xFF5A252A : 0xFF442124;
            // The danger border brightens on hover, just as the neutral border switches to the
            // accent colour.
            border = !active ? 0xFF4A3638 : hovered ? 0xFFE07272 : 0xFFB44E57;
            // Text colour depends only on active, never on hover.
            textColor = !active ? 0xFF9B8588 : 0xFFFFF0F0;
        } else {
            // Обычный вариант
            fill = !active ? 0xFF202327 : hovered ? ObvaNorUi.SURFACE_HOVER : ObvaNorUi.SURFACE;
            // Hovered active buttons take the accent border; resting buttons keep the plain card
            // border.
            border = !active ? 0xFF34373D : hovered ? ObvaNorUi.ACCENT : ObvaNorUi.CARD_BORDER;
            // Disabled text uses a fixed grey instead of a theme constant.
            textColor = !active ? 0xFF7B7F86 : ObvaNorUi.TEXT;
        }

        // The box is drawn first so the hover highlight and the label land on top of it.
        drawBorderedBox(g, x, y, w, h, fill, border);
        // The inner top highlight appears only when the button is both hovered and active.
        if (hovered && active) {
            g.fill(x + 1, y + 1, x + w - 1, y + 2,
                danger ? 0x44FFD6D6 : ObvaNorUi.CARD_BORDER_LIGHT);
        }
        // Horizontal centring uses the label's measured width. A label wider than w starts left of
        // x and spills past both edges.
        int tw = f.width(message);
        int tx = x + (w - tw) / 2;
        // Treats the text as 8 px tall for vertical centring. Example: h=20 gives y+6.
        int ty = y + (h - 8) / 2;
        g.drawString(f, message, tx, ty, textColor, false);
    }

    public static void renderCycleButton(GuiGraphics g, Font f, int x, int y, int w, int h, boolean hovered,
                                         boolean active, Component label) {
        // Same neutral palette and precedence as renderButton's non-danger branch.
        int fill = !active ? 0xFF202327 : hovered ? ObvaNorUi.SURFACE_HOVER : ObvaNorUi.SURFACE;
        int border = !active ? 0xFF34373D : hovered ? ObvaNorUi.ACCENT : ObvaNorUi.CARD_BORDER;
        int textColor = !active ? 0xFF7B7F86 : ObvaNorUi.TEXT;
        drawBorderedBox(g, x, y, w, h, fill, border);
        // Measured only for centring the label between the two arrow glyphs.
        int tw = f.width(label);
        int ty = y + (h - 8) / 2;
        // The left arrow sits at a fixed 12 px inset, regardless of scale.
        g.drawString(f, Component.literal("◀"), x + 12, ty, textColor, false);
        g.drawString(f, label, x + (w - tw) / 2, ty, textColor, false);
        // The right arrow starts 18 px before the right edge, leaving room for the glyph itself.
        g.drawString(f, Component.literal("▶"), x + w - 18, ty, textColor, false);
    }

    public static void renderCheckbox(GuiGraphics g, Font f, int x, int y, int w, int h, boolean hovered,
                                      boolean active, boolean checked, Component label) {
        // The box is a fixed 12×12 square, centred vertically within h.
        int size = 12;
        int boxY = y + (h - size) / 2;
        int bg = hovered ? ObvaNorUi.SURFACE_HOVER : ObvaNorUi.SURFACE;
        // Checked takes priority over hover for the border, so a checked box stays accent-coloured
        // under the mouse.
        int border = checked ? ObvaNorUi.ACCENT : hovered ? ObvaNorUi.CARD_BORDER_LIGHT : ObvaNorUi.CARD_BORDER;
        // active changes only the label colour; the box still reacts to hover and check state.
        int textColor = active ? ObvaNorUi.TEXT : 0xFF7B7F86;
        // Shadow offset 1 px right and down, drawn before the box so the box covers most of it.
        g.fill(x + 1, boxY + 1, x + size + 1, boxY + size + 1, ObvaNorUi.SHADOW_SOFT);
        g.fill(x, boxY, x + size, boxY + size, bg);
        g.fill(x, boxY, x + size, boxY + 1, border);
        g.fill(x, boxY + size - 1, x + size, boxY + size, border);
        g.fill(x, boxY, x + 1, boxY + size, border);
        g.fill(x + size - 1, boxY, x + size, boxY + size, border);
        // The inner mark is inset 3 px on each side, leaving a 6×6 square.
        if (checked) {
            g.fill(x + 3, boxY + 3, x + size - 3, boxY + size - 3, ObvaNorUi.ACCENT);
        }
        // The label starts 18 px from x, leaving a 6 px gap after the 12 px box.
        g.drawString(f, label, x + 18, y + (h - 8) / 2, textColor, false);
    }

    public static void renderTextField(GuiGraphics g, Font f, int x, int y, int w, int h, boolean focused,
                                       boolean hovered, String value, Component placeholder, boolean cursorVisible) {
        // Colour precedence is focused, then hovered, then resting; the same order applies to the
        // border below.
        int fill = focused ? ObvaNorUi.SURFACE_ACTIVE : hovered ? ObvaNorUi.SURFACE_HOVER : ObvaNorUi.SURFACE;
        int border = focused ? ObvaNorUi.ACCENT : hovered ? ObvaNorUi.CARD_BORDER_LIGHT : ObvaNorUi.CARD_BORDER;
        drawBorderedBox(g, x, y, w, h, fill, border);
        // 7 px of padding on each side; if w ≤ 14 there is no room, and any value trims down to
        // empty.
        int innerW = w - 14;
        String shown = value;
        // Drops leading characters until the rest fits, so the end of the value, where the cursor
        // sits, stays visible. The loop stops once the string is empty, so it always terminates.
        while (f.width(shown) > innerW && !shown.isEmpty()) {
            shown = shown.substring(1);
        }
        int tx = x + 7;
        int ty = y + (h - 8) / 2;
        // The placeholder shows whenever the trimmed text is empty, which covers an empty value
        // and a field too narrow for any character.
        if (shown.isEmpty()) {
            g.drawString(f, placeholder, tx, ty, 0xFF787E86, false);
        } else {
            g.drawString(f, shown, tx, ty, ObvaNorUi.TEXT, false);
        }
        if (focused && cursorVisible) {
            // The cursor is always drawn at the end of the visible text, as a 1 px bar inset 5 px
            // from the top and bottom.
            int cursorX = tx + f.width(shown);
            g.fill(cursorX + 1, y + 5, cursorX + 2, y + h - 5, ObvaNorUi.TEXT);
        }
    }

    /** Кнопка сайдбара — вертикальный навигационный пункт с акцентной полосой. */
    public static void renderNavButton(GuiGraphics g, Font f, int x, int y, int w, int h,
                                       boolean hovered, boolean selected, Component label) {
        // Фон — тёмно-серый
        int fill = selected ? ObvaNorUi.SURFACE_ACTIVE : hovered ? ObvaNorUi.SURFACE_HOVER : ObvaNorUi.SURFACE;
        // Selection outranks hover for both fill and border.
        int border = selected ? ObvaNorUi.ACCENT : hovered ? ObvaNorUi.CARD_BORDER_LIGHT : ObvaNorUi.CARD_BORDER;
        // Selected and hovered both use the main text colour; only idle items are muted.
        int textColor = selected ? ObvaNorUi.TEXT : hovered ? ObvaNorUi.TEXT : ObvaNorUi.MUTED_TEXT;

        // Тень
        g.fill(x + 2, y + 3, x + w + 2, y + h + 3, ObvaNorUi.SHADOW_SOFT);
        // Кнопка
        g.fill(x, y, x + w, y + h, fill);
        // Рамка
        g.fill(x, y, x + w, y + 1, border);
        // The bottom, left and right edges follow, so the border frames the fill on all four
        // sides.
        g.fill(x, y + h - 1, x + w, y + h, border);
        g.fill(x, y, x + 1, y + h, border);
        g.fill(x + w - 1, y, x + w, y + h, border);

        // Акцентная полоса слева для активной вкладки
        if (selected) {
            // A 4 px accent bar marks the selected item; a hover-only 2 px light bar is drawn just
            // when the item is not selected.
            g.fill(x, y + 1, x + 4, y + h - 1, ObvaNorUi.ACCENT);
        } else if (hovered) {
            g.fill(x, y + 1, x + 2, y + h - 1, ObvaNorUi.CARD_BORDER_LIGHT);
        }

        // The same 8 px text-height centring as the other widgets.
        int ty = y + (h - 8) / 2;
        // Текст
        g.drawString(f, label, x + 14, ty, textColor, false);

        // Стрелка вправо для активной
        if (selected) {
            // The '>' marker is drawn only for the selected item, 12 px from its right edge.
            g.drawString(f, Component.literal(">"), x + w - 12, ty, ObvaNorUi.ACCENT, false);
        }
    }

    // ── Скролл-панели ────────────────────────────────────────

    public static void enableClip(FWScrollPanel panel, GuiGraphics g, int x, int y, int w, int h) {
        // Stores the viewport height before clipping; renderScrollbar and the panel read this
        // value, so this call must come first each frame.
        panel.setViewportHeight(h);
        // The scissor region uses GUI coordinates and clips everything drawn until disableClip.
        g.enableScissor(x, y, x + w, y + h);
    }

    public static void disableClip(GuiGraphics g) {
        // Pops the scissor pushed by enableClip, so the two calls must stay paired.
        g.disableScissor();
    }

    public static void renderScrollbar(FWScrollPanel panel, GuiGraphics g, int x, int y, int w, int h) {
        // Both heights come from the panel, so setContentHeight and enableClip must run earlier in
        // the same frame.
        int totalH = panel.getContentHeight();
        int viewH = panel.getViewportHeight();
        // No scrollbar is drawn when the content fits the viewport.
        if (totalH <= viewH) return;

        int sbW = 4;
        // A 4 px track, inset 4 px from the right edge and as tall as the clipped area.
        int sbX = x + w - sbW - 4;
        int sbY = y;
        int sbH = h;

        // Фон скроллбара
        g.fill(sbX, sbY, sbX + sbW, sbY + sbH, 0x22FFFFFF);

        // Ползунок
        int maxScroll = totalH - viewH;
        // maxScroll is positive here, so the ratio lies in [0,1] for any offset within range.
        float ratio = maxScroll > 0 ? (float) panel.getScrollOffset() / maxScroll : 0;
        // The thumb is sized to the visible fraction, with a 16 px minimum. Example: viewH=200,
        // totalH=800, sbH=200 gives 50.
        int thumbH = Math.max(16, (int)((float) viewH / totalH * sbH));
        // In that example an offset of 300 of 600 gives ratio 0.5, so thumbY = sbY + 75.
        int thumbY = sbY + (int)(ratio * (sbH - thumbH));

        g.fill(sbX, thumbY, sbX + sbW, thumbY + thumbH, ObvaNorUi.MUTED_TEXT);
    }

    // ── Меню организации ─────────────────────────────────────

    public static void renderMainMenu(FamilyMainMenuScreen screen, GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // Every coordinate below comes from the screen's own layout methods plus offsets scaled by
        // s.
        Font f = screen.getFont();
        // The scale is recomputed from the screen size each frame, so it follows window resizes.
        float s = uiScale(screen.width, screen.height);
        int left = screen.screenLeft();
        int top = screen.screenTop();
        int contentX = screen.contentX();
        int contentY = screen.contentY();
        int contentWidth = screen.contentWidth();
        // All tab renderers receive this content rectangle and draw only relative to it.
        int contentHeight = screen.contentHeight();

        fillBackground(g, screen.width, screen.height);
        drawCard(g, left, top, screen.cardWidth(), screen.cardHeight());
        // The header rule sits 45 logical units down; the sidebar and content areas start one unit
        // lower, at 46.
        drawCardHeaderLine(g, left, top + sc(s, 45), screen.cardWidth());

        // Сайдбар для кнопок вкладок
        drawSidebar(g, left, top, screen.sidebarWidth(), top + sc(s, 46), top + screen.cardHeight() - sc(s, 18));
        // The sidebar, the divider and the content backdrop all end 18 logical units above the
        // card bottom.
        drawSidebarDivider(g, left + screen.sidebarWidth(), top + sc(s, 46), top + screen.cardHeight() - sc(s, 18));

        // Подложка области контента
        drawContentArea(g, left + screen.sidebarWidth(), top + sc(s, 46),
            screen.cardWidth() - screen.sidebarWidth(), top + sc(s, 46), top + screen.cardHeight() - sc(s, 18));

        // ── Шапка ──
        drawText(g, f, "ObvaNor", left + sc(s, 20), top + sc(s, 14), ObvaNorUi.TEXT);
        // Right-aligns the family name by subtracting its width from the card's right edge minus
        // 22 logical units.
        drawText(g, f, screen.profile().familyName(), left + screen.cardWidth() - sc(s, 22) - f.width(screen.profile().familyName()), top + sc(s, 14), ObvaNorUi.TEXT);
        drawText(g, f, screen.profile().type().displayName(), left + sc(s, 20), top + sc(s, 34), ObvaNorUi.MUTED_TEXT);
        drawText(g, f, "Лидер: " + screen.profile().ownerName(), left + sc(s, 82), top + sc(s, 34), ObvaNorUi.MUTED_TEXT);
        // The balance string is built twice, once to draw and once to measure; both must stay
        // identical or the right alignment drifts.
        drawText(g, f, "Баланс: " + screen.profile().balance() + " FW", left + screen.cardWidth() - sc(s, 22) - f.width("Баланс: " + screen.profile().balance() + " FW"), top + sc(s, 34), ObvaNorUi.MUTED_TEXT);
        // The tab title is centred over the content column, not over the whole card.
        drawCenteredText(g, f, screen.selectedTab().title(), contentX + contentWidth / 2, top + sc(s, 20), ObvaNorUi.TEXT);
        drawText(g, f, "Семья", left + sc(s, 18), top + sc(s, 58), ObvaNorUi.MUTED_TEXT);
        drawText(g, f, screen.profile().familyName(), left + sc(s, 18), top + sc(s, 72), ObvaNorUi.TEXT);

        // Each tab draws only its own content; the default branch draws nothing.
        switch (screen.selectedTab()) {
            case INFORMATION -> renderMainMenuInformation(screen, g, contentX, contentY, contentWidth, contentHeight, s);
            case SHOP -> renderMainMenuShop(screen, g, contentX, contentY, contentWidth, contentHeight, s);
            case CONTRACTS -> renderMainMenuContracts(screen, g, contentX, contentY, contentWidth, contentHeight, s);
            // The family-war tab shows the map preview.
            case FAMILY_WAR -> renderMainMenuObvaNorPreview(screen, g, contentX, contentY, contentWidth, contentHeight, s);
            case BANK -> renderMainMenuBank(screen, g, contentX, contentY, contentWidth, contentHeight, s);
            case SETTINGS -> renderMainMenuSettings(screen, g, contentX, contentY, contentWidth, contentHeight, s);
            default -> {}
        }
    }

    private static void renderMainMenuInformation(FamilyMainMenuScreen screen, GuiGraphics g, int x, int y, int width, int height, float s) {
        Font f = screen.getFont();
        // The description panel has a fixed height of 92 logical units.
        drawPanel(g, x, y, width, sc(s, 92));
        drawText(g, f, "Описание", x + sc(s, 14), y + sc(s, 12), ObvaNorUi.MUTED_TEXT);
        // The description wraps to the panel width minus 14 logical units of padding on each side.
        drawWrappedText(g, f, Component.literal(screen.profile().description()), x + sc(s, 14), y + sc(s, 28), width - sc(s, 28), ObvaNorUi.TEXT);
        drawText(g, f, "Участников: " + screen.profile().members().size(), x + sc(s, 14), y + sc(s, 68), ObvaNorUi.MUTED_TEXT);
        drawText(g, f, "Ролей: " + screen.profile().roles().size(), x + sc(s, 160), y + sc(s, 68), ObvaNorUi.MUTED_TEXT);

        int infoY = y + sc(s, 106);
        // The members panel starts 106 logical units down and takes the rest of the content
        // height.
        int listHeight = height - sc(s, 106);
        drawPanel(g, x, infoY, width, listHeight);
        drawText(g, f, "Участники", x + sc(s, 14), infoY + sc(s, 12), ObvaNorUi.MUTED_TEXT);
        int rowY = infoY + sc(s, 34);
        // An empty roster draws a message and returns before the row loop.
        if (screen.profile().members().isEmpty()) {
            drawText(g, f, "Состав пока пуст.", x + sc(s, 14), rowY, ObvaNorUi.TEXT);
            return;
        }
        for (int i = 0; i < screen.profile().members().size(); i++) {
            String member = screen.profile().members().get(i);
            // Scaling i*22 as a whole rounds each row position once, so rounding error does not
            // pile up. Example: at s=0.6 row 2 sits at 26, where adding 13 per row would give 26
            // and then drift at larger indexes.
            int lineY = rowY + sc(s, i * 22);
            // The stripe begins 4 logical units above the text and is 18 units tall.
            drawRowStripe(g, x + sc(s, 12), lineY - sc(s, 4), width - sc(s, 24), sc(s, 18), i);
            drawText(g, f, member, x + sc(s, 22), lineY, ObvaNorUi.TEXT);
            // An explicit role mapping wins. Otherwise the owner is labelled creator and everyone
            // else member, matching the member name by exact equality.
            String role = screen.profile().memberRoles().getOrDefault(member, member.equals(screen.profile().ownerName()) ? "Создатель" : "Участник");
            // The role is right-aligned 22 logical units from the panel's right edge.
            drawText(g, f, role, x + width - sc(s, 22) - f.width(role), lineY, ObvaNorUi.MUTED_TEXT);
        }
    }

    private static void renderMainMenuShop(FamilyMainMenuScreen screen, GuiGraphics g, int x, int y, int width, int height, float s) {
        Font f = screen.getFont();
        // The header panel is 64 logical units tall.
        drawPanel(g, x, y, width, sc(s, 64));
        drawText(g, f, "Магазин SDMShop", x + sc(s, 14), y + sc(s, 12), ObvaNorUi.MUTED_TEXT);
        drawWrappedText(g, f, Component.literal("Все покупки производятся через SDMShop. Нажмите кнопку ниже, чтобы открыть магазин."), x + sc(s, 14), y + sc(s, 30), width - sc(s, 28), ObvaNorUi.TEXT);

        // Кнопка открытия SDMShop
        int btnW = sc(s, 200);
        // The button is 200×36 logical units, centred horizontally.
        int btnH = sc(s, 36);
        int btnX = x + (width - btnW) / 2;
        // The button is anchored 80 logical units above the content bottom, so it follows the
        // content height.
        int btnY = y + height - sc(s, 80);
        // A 2-unit shadow frames the button before its accent fill and its light and dark top and
        // bottom edges.
        g.fill(btnX - sc(s, 2), btnY - sc(s, 2), btnX + btnW + sc(s, 2), btnY + btnH + sc(s, 2), ObvaNorUi.SHADOW);
        g.fill(btnX, btnY, btnX + btnW, btnY + btnH, ObvaNorUi.ACCENT_SOFT);
        g.fill(btnX, btnY, btnX + btnW, btnY + sc(s, 1), ObvaNorUi.CARD_BORDER_LIGHT);
        g.fill(btnX, btnY + btnH - sc(s, 1), btnX + btnW, btnY + btnH, ObvaNorUi.CARD_BORDER);
        // The leading section-sign code makes the label bold; it is vertically centred using 8
        // scaled units.
        drawCenteredText(g, f, Component.literal("§lОТКРЫТЬ МАГАЗИН"), btnX + btnW / 2, btnY + (btnH - sc(s, 8)) / 2, ObvaNorUi.TEXT);
    }

    private static void renderMainMenuBank(FamilyMainMenuScreen screen, GuiGraphics g, int x, int y, int width, int height, float s) {
        Font f = screen.getFont();
        // The balance panel, 64 logical units tall.
        drawPanel(g, x, y, width, sc(s, 64));
        drawText(g, f, "Банк организации", x + sc(s, 14), y + sc(s, 12), ObvaNorUi.MUTED_TEXT);
        drawText(g, f, "Баланс", x + sc(s, 14), y + sc(s, 34), ObvaNorUi.MUTED_TEXT);
        // The inline colour codes override the colour argument for the amount and its unit.
        drawText(g, f, "§6" + screen.profile().balance() + " §7SDM Coin", x + sc(s, 80), y + sc(s, 34), ObvaNorUi.TEXT);

        // The lower panel starts at 80 and ends 16 logical units above the content bottom.
        drawPanel(g, x, y + sc(s, 80), width, height - sc(s, 96));
        drawText(g, f, "Пополнение и снятие", x + sc(s, 14), y + sc(s, 94), ObvaNorUi.MUTED_TEXT);
        // Only labels are drawn here; the amount sits next to the balance label.
        drawText(g, f, "Сумма (SDM Coin)", x + sc(s, 14), y + sc(s, 118), ObvaNorUi.MUTED_TEXT);
    }

    private static void renderMainMenuContracts(FamilyMainMenuScreen screen, GuiGraphics g, int x, int y, int width, int height, float s) {
        Font f = screen.getFont();
        // A fixed 50-unit notice panel above the list.
        drawPanel(g, x, y, width, sc(s, 50));
        drawText(g, f, "Контракты обновляются каждые 2 дня", x + sc(s, 14), y + sc(s, 12), ObvaNorUi.MUTED_TEXT);
        drawText(g, f, "Один игрок может взять только один активный контракт.", x + sc(s, 14), y + sc(s, 28), ObvaNorUi.TEXT);

        int listY = y + sc(s, 64);
        // The list panel takes the rest below 64 logical units.
        int listHeight = height - sc(s, 64);
        drawPanel(g, x, listY, width, listHeight);
        int listX = x + sc(s, 10);
        int listTop = listY + sc(s, 10);
        int listWidth = width - sc(s, 20);
        // The list is inset 10 units inside its panel on every side; these four values feed both
        // clipping and the scrollbar.
        int listViewportHeight = listHeight - sc(s, 20);

        // Row height is the screen's shared card-height constant scaled by s.
        int rowHeight = sc(s, FamilyMainMenuScreen.CONTRACT_CARD_HEIGHT);
        int rowGap = sc(s, 6);
        int acceptAnimHeight = sc(s, 30);
        // The accept button grows with the animation factor, truncated. Example: s=1 and anim 0.5
        // gives 15 px.
        int currentExtraHeight = (int)(acceptAnimHeight * screen.acceptButtonAnim());
        // Extra space is reserved only when a contract is selected and none is active; the loop
        // below uses the same condition to draw the button.
        int extraUsed = screen.selectedContractIndex() >= 0 && !screen.hasActiveContract()
            ? currentExtraHeight + rowGap : 0;
        // Content height counts each contract as row plus gap, plus the expanding button. It is
        // set each frame before the clip and the scroll offset are read.
        screen.contractsScrollPanel().setContentHeight(screen.contracts().size() * (rowHeight + rowGap) + extraUsed);
        enableClip(screen.contractsScrollPanel(), g, listX, listTop, listWidth, listViewportHeight);
        int scrollOffset = screen.contractsScrollPanel().getScrollOffset();
        // Rows start above the list top by the scroll offset; the scissor hides whatever falls
        // outside.
        int rowTop = listTop - scrollOffset;

        for (int i = 0; i < screen.contracts().size(); i++) {
            ContractDefinition contract = screen.contracts().get(i);
            // A row is active only when an active contract exists and its id matches this
            // contract's id.
            boolean active = screen.hasActiveContract() && contract.id().equals(screen.activeContractId());
            boolean selected = i == screen.selectedContractIndex();
            boolean hovered = i == screen.hoveredContractIndex();

            int rowFill;
            int rowBorder;
            // Highlight precedence is active, then selected, then hovered, then plain.
            if (active) {
                rowFill = 0xFF364236;
                rowBorder = ObvaNorUi.SUCCESS;
            } else if (selected) {
                rowFill = ObvaNorUi.SURFACE_ACTIVE;
                rowBorder = ObvaNorUi.ACCENT;
            } else if (hovered) {
                rowFill = ObvaNorUi.SURFACE_HOVER;
                rowBorder = ObvaNorUi.CARD_BORDER;
            } else {
                rowFill = ObvaNorUi.SURFACE;
                rowBorder = ObvaNorUi.CARD_BORDER;
            }
            // Rows end 10 logical units short of the list's right edge, which keeps them clear of
            // the 4 px scrollbar track drawn 8 px from that edge.
            g.fill(listX, rowTop, listX + listWidth - sc(s, 10), rowTop + rowHeight, rowFill);
            // Only top and bottom edges are drawn for rows, so there are no side borders.
            g.fill(listX, rowTop, listX + listWidth - sc(s, 10), rowTop + 1, rowBorder);
            g.fill(listX, rowTop + rowHeight - 1, listX + listWidth - sc(s, 10), rowTop + rowHeight, rowBorder);
            drawText(g, f, contract.title(), listX + sc(s, 10), rowTop + sc(s, 8), ObvaNorUi.TEXT);
            drawText(g, f, contract.description(), listX + sc(s, 10), rowTop + sc(s, 22), ObvaNorUi.MUTED_TEXT);
            // A fixed light grey for the target line, between the title and the muted text.
            drawText(g, f, "Цель: " + contract.targetLabel() + " (" + contract.targetValue() + ")", listX + sc(s, 10), rowTop + sc(s, 36), 0xFFC8CED6);
            drawText(g, f, "Награда: " + contract.rewardMoney() + " FW + " + contract.rewardItem(), listX + sc(s, 10), rowTop + sc(s, 49), ObvaNorUi.MUTED_TEXT);
            // The progress bar and counter appear only on the active contract's row.
            if (active) {
                // The bar is placed 156 logical units left of the row's right edge and is 96 wide,
                // leaving the last 52 for the counter text.
                int pbX = listX + listWidth - sc(s, 10) - sc(s, 156);
                int pbY = rowTop + sc(s, 52);
                int pbW = sc(s, 96);
                int pbH = sc(s, 7);
                // A zero target gives 0 instead of dividing by zero. Example: 3 of 12 gives 0.25,
                // so 24 px of a 96 px bar at s=1.
                float progress = screen.activeContractTarget() > 0 ? (float) screen.activeContractProgress() / screen.activeContractTarget() : 0.0F;
                drawProgressBar(g, pbX, pbY, pbW, pbH, progress);
                drawText(g, f, screen.activeContractProgress() + "/" + screen.activeContractTarget(), listX + listWidth - sc(s, 10) - sc(s, 52), rowTop + sc(s, 50), ObvaNorUi.MUTED_TEXT);
            }
            // Moves to the next slot before the optional accept button, so the button is drawn in
            // the space under the selected row.
            rowTop += rowHeight + rowGap;

            // Requires a positive height so a collapsed animation draws nothing.
            if (selected && !screen.hasActiveContract() && currentExtraHeight > 0) {
                int animBtnX = listX + sc(s, 12);
                int animBtnRight = listX + listWidth - sc(s, 10) - sc(s, 12);
                int animBtnY = rowTop;
                g.fill(animBtnX, animBtnY, animBtnRight, animBtnY + currentExtraHeight, ObvaNorUi.ACCENT_SOFT);
                // The label is centred within the button's current animated height.
                drawCenteredText(g, f, "Принять контракт", (animBtnX + animBtnRight) / 2, animBtnY + (currentExtraHeight - sc(s, 8)) / 2, ObvaNorUi.TEXT);
                // Later rows are pushed down by the button's height, so they slide as the
                // animation grows.
                rowTop += currentExtraHeight + rowGap;
            }
        }

        // The clip is removed before the scrollbar so the scrollbar itself is never clipped.
        disableClip(g);
        renderScrollbar(screen.contractsScrollPanel(), g, listX, listTop, listWidth, listViewportHeight);
    }

    private static void renderMainMenuObvaNorPreview(FamilyMainMenuScreen screen, GuiGraphics g, int x, int y, int width, int height, float s) {
        Font f = screen.getFont();
        // A 64-unit header panel with the hint text.
        drawPanel(g, x, y, width, sc(s, 64));
        drawText(g, f, "ObvaNor", x + sc(s, 14), y + sc(s, 12), ObvaNorUi.MUTED_TEXT);
        drawWrappedText(g, f, Component.literal("Карта ObvaNor открывается на M."), x + sc(s, 14), y + sc(s, 28), width - sc(s, 28), ObvaNorUi.TEXT);

        int previewY = y + sc(s, 78);
        // The preview panel starts at 78 and ends 34 logical units above the content bottom.
        int previewHeight = height - sc(s, 112);
        drawPanel(g, x, previewY, width, previewHeight);
        // The square side is the smaller of the panel's inner width and height after 16 units of
        // padding per side; it is centred in both axes.
        int previewSize = Math.min(width - sc(s, 32), previewHeight - sc(s, 32));
        int previewX = x + (width - previewSize) / 2;
        int previewTop = previewY + (previewHeight - previewSize) / 2;
        Minecraft mc = Minecraft.getInstance();
        // Floors the player position to block coordinates; without a player the map centres on
        // 0,0.
        int playerX = mc.player != null ? Mth.floor(mc.player.getX()) : 0;
        int playerZ = mc.player != null ? Mth.floor(mc.player.getZ()) : 0;
        // The same grid renderer draws the full map screen.
        ObvaNorMapRenderer.renderGridMap(g, previewX, previewTop, previewSize, playerX, playerZ);

        // A status line appears only for a non-empty message, in the error colour when flagged. It
        // is positioned from the card bottom, not from the content area.
        if (!screen.obvaNorStatusMessage().isEmpty()) {
            int statusColor = screen.obvaNorStatusError() ? ObvaNorUi.ERROR : ObvaNorUi.MUTED_TEXT;
            drawCenteredText(g, f, screen.obvaNorStatusMessage(), x + width / 2, screen.screenTop() + screen.cardHeight() - sc(s, 68), statusColor);
        }
    }

    private static void renderMainMenuSettings(FamilyMainMenuScreen screen, GuiGraphics g, int x, int y, int width, int height, float s) {
        Font f = screen.getFont();
        // Every row below is offset by the settings scroll, so all the labels move together.
        int contentY = screen.settingsContentY() - screen.settingsScrollPanel().getScrollOffset();
        int rowWidth = width - sc(s, 32);
        // The role selector is at most 180 logical units and at most a third of the row.
        int roleSelectorW = Math.min(sc(s, 180), rowWidth / 3);
        // The name field is at most 180 logical units and at most a third of what the selector
        // leaves. Example: width 600 at s=1 gives rowWidth 568, selector 180, field min(180, 129)
        // = 129.
        int nameFieldW = Math.min(sc(s, 180), (rowWidth - roleSelectorW) / 3);
        // In that example the member column starts at x + 16 + 180 + 129 + 24 = x + 349.
        int memberSelectorX = x + sc(s, 16) + roleSelectorW + nameFieldW + sc(s, 24);

        // The permissions area is at most 352 logical units and at most 65% of the width; the
        // member area takes the rest minus a 16-unit gap. Example: width 600 gives 352 and 232.
        int permsAreaWidth = Math.min(sc(s, 352), (int)(width * 0.65));
        int memberAreaWidth = width - permsAreaWidth - sc(s, 16);
        int permAreaX = x;
        // Both lower panels start 236 logical units below the scrolled content top.
        int permAreaY = contentY + sc(s, 236);
        int permHeight = sc(s, 170);
        int memberAreaX = x + permsAreaWidth + sc(s, 16);
        int memberAreaHeight = sc(s, 92);

        // The content height is scaled like the offsets drawn below.
        screen.settingsScrollPanel().setContentHeight(sc(s, FamilyMainMenuScreen.SETTINGS_CONTENT_HEIGHT));
        // The clip covers the whole content rectangle; the content height was set just above so
        // the scroll range matches the scaled layout.
        enableClip(screen.settingsScrollPanel(), g, x, y, width, height);

        // The top management panel is 132 logical units tall and holds the heading and the
        // description label.
        drawPanel(g, x, contentY, width, sc(s, 132));
        drawText(g, f, "Управление организацией", x + sc(s, 14), contentY + sc(s, 12), ObvaNorUi.MUTED_TEXT);
        drawText(g, f, "Описание", x + sc(s, 14), contentY + sc(s, 76), ObvaNorUi.MUTED_TEXT);

        // The role, name and member labels share one row at 144; the assignment label sits lower,
        // at 178.
        drawText(g, f, "Роль", x + sc(s, 14), contentY + sc(s, 144), ObvaNorUi.MUTED_TEXT);
        drawText(g, f, "Название роли", x + sc(s, 16) + roleSelectorW + sc(s, 12), contentY + sc(s, 144), ObvaNorUi.MUTED_TEXT);
        drawText(g, f, "Участник", memberSelectorX, contentY + sc(s, 144), ObvaNorUi.MUTED_TEXT);
        drawText(g, f, "Назначение", memberSelectorX, contentY + sc(s, 178), ObvaNorUi.MUTED_TEXT);

        drawPanel(g, permAreaX, permAreaY, permsAreaWidth, permHeight);
        drawText(g, f, "Права роли", permAreaX + sc(s, 14), permAreaY + sc(s, 12), ObvaNorUi.MUTED_TEXT);
        drawText(g, f, "Права сохраняются для выбранной роли.", permAreaX + sc(s, 14), permAreaY + sc(s, 26), ObvaNorUi.MUTED_TEXT);

        drawPanel(g, memberAreaX, permAreaY, memberAreaWidth, memberAreaHeight);
        drawText(g, f, "Роли участников", memberAreaX + sc(s, 14), permAreaY + sc(s, 12), ObvaNorUi.MUTED_TEXT);
        // Shows a placeholder when no member is selected; otherwise shows the member and role
        // joined by an arrow.
        drawText(g, f, screen.selectedMemberName().isEmpty() ? "Нет участников" : screen.selectedMemberName() + " -> " + screen.currentAssignedRole(), memberAreaX + sc(s, 14), permAreaY + sc(s, 30), ObvaNorUi.TEXT);

        disableClip(g);
        // The scrollbar spans the full content area, matching the clip rectangle.
        renderScrollbar(screen.settingsScrollPanel(), g, x, y, width, height);
    }

    // ── Карточка функции ─────────────────────────────────────

    public static void renderFeatureCard(GuiGraphics g, Font f, int x, int y, int w, int h, String title, String body) {
        drawPanel(g, x, y, w, h);
        // Feature cards use fixed pixel offsets, not uiScale, unlike the menu tabs.
        drawText(g, f, title, x + 14, y + 14, ObvaNorUi.TEXT);
        drawWrappedText(g, f, Component.literal(body), x + 14, y + 32, w - 28, ObvaNorUi.MUTED_TEXT);
    }

    // ── Создание организации ─────────────────────────────────

    public static void renderCreateOrganization(CreateOrganizationScreen screen, GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        Font f = screen.getFont();
        // The same scale rule as the main menu, so both screens resize alike.
        float s = uiScale(screen.width, screen.height);
        fillBackground(g, screen.width, screen.height);

        int left = screen.screenLeft();
        int top = screen.screenTop();

        drawCard(g, left, top, screen.cardWidth(), screen.cardHeight());
        // The divider runs inside the card border, 1 px in from each side, 30 logical units down.
        drawDivider(g, left + 1, top + sc(s, 30), screen.cardWidth() - 2);

        // Светлая линия-разделитель
        drawDividerLight(g, left + sc(s, 22), top + sc(s, 66), screen.cardWidth() - sc(s, 44));

        // Title and subtitle are centred on the screen's horizontal midpoint.
        drawCenteredText(g, f, screen.getTitle(), screen.width / 2, top + sc(s, 12), ObvaNorUi.TEXT);
        drawCenteredText(g, f, Component.literal("Создай семью, клан или организацию"), screen.width / 2, top + sc(s, 24), ObvaNorUi.MUTED_TEXT);

        drawText(g, f, "Название", left + sc(s, 22), top + sc(s, 62), ObvaNorUi.MUTED_TEXT);
        drawText(g, f, "Тип организации", left + sc(s, 22), top + sc(s, 108), ObvaNorUi.MUTED_TEXT);
        // The cost notice wraps to the card width minus 22 logical units per side.
        drawWrappedCenteredText(g, f, Component.literal("За создание организации будет списано 32 Незеритовых слитка"),
            screen.width / 2, top + sc(s, 214), screen.cardWidth() - sc(s, 44), ObvaNorUi.MUTED_TEXT);

        // Feedback appears only when its text is non-empty, in the success or error colour.
        if (!screen.feedback().getString().isEmpty()) {
            int color = screen.feedbackSuccess() ? ObvaNorUi.SUCCESS : ObvaNorUi.ERROR;
            drawWrappedCenteredText(g, f, screen.feedback(), screen.width / 2, top + sc(s, 236), screen.cardWidth() - sc(s, 48), color);
        }
    }

    // ── Карго-меню ────────────────────────────────────────────

    public static void renderCargoMenu(CargoMenuScreen screen, GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        Font f = screen.getFont();
        float s = uiScale(screen.width, screen.height);
        int left = screen.screenLeft();
        int top = screen.screenTop();
        fillBackground(g, screen.width, screen.height);
        drawCard(g, left, top, screen.cardWidth(), screen.cardHeight());
        drawText(g, f, screen.getTitle(), left + sc(s, 16), top + sc(s, 16), ObvaNorUi.TEXT);
        drawText(g, f, "Накопленные грузы по секторам", left + sc(s, 16), top + sc(s, 34), ObvaNorUi.MUTED_TEXT);
        drawDivider(g, left + sc(s, 14), top + sc(s, 52), screen.cardWidth() - sc(s, 28));

        int listX = left + sc(s, 16);
        int listTop = screen.listTop();
        int listW = screen.cardWidth() - sc(s, 32);
        // The list's vertical bounds come from the screen, so drawing and scrolling share one
        // range.
        int listBottom = screen.listBottom();
        // Each row is a 36 px box plus a 4 px gap, both scaled, so at scale 1 the step is 40 and
        // at 0.6 it is 24.
        int entryH = sc(s, CargoMenuScreen.ENTRY_HEIGHT);
        // The step between rows adds the scaled 4-unit gap to the box height.
        int rowH = entryH + sc(s, 4);
        int totalRows = screen.cargoMap().size();
        int totalH = totalRows * rowH;
        // Overflow beyond the visible list, never negative. Example: 10 entries at 40 px is 400
        // px; a 300 px list gives maxScroll 100.
        int maxScroll = Math.max(0, totalH - (listBottom - listTop));
        int offset = screen.scrollOffset();
        // The screen's offset is used as given to shift every row up.
        int y0 = listTop - offset;

        // The clip is widened 2 logical units on each side of the list.
        g.enableScissor(listX - sc(s, 2), listTop, listX + listW + sc(s, 2), listBottom);
        // Counts the rows drawn; it drives both the position and the stripe parity.
        int rowY = 0;
        // An empty map draws a single centred message instead of rows.
        if (screen.cargoMap().isEmpty()) {
            drawCenteredText(g, f, "Нет накопленного груза", left + screen.cardWidth() / 2, listTop + sc(s, 20), ObvaNorUi.MUTED_TEXT);
        } else {
            // Rows follow the map's own iteration order.
            for (var entry : screen.cargoMap().entrySet()) {
                String sector = entry.getKey();
                int amount = entry.getValue();
                int entryTop = y0 + rowY * rowH;
                // Half-open bounds, so no pixel hovers two rows; the gap under each box belongs to
                // no row.
                boolean rowHovered = mouseX >= listX && mouseX < listX + listW && mouseY >= entryTop && mouseY < entryTop + entryH;
                // Hover overrides the alternating stripe colour.
                int bgColor = rowHovered ? ObvaNorUi.SURFACE_HOVER : (rowY % 2 == 0 ? 0xD91A1D22 : 0xC015181C);
                g.fill(listX, entryTop, listX + listW, entryTop + entryH, bgColor);
                g.fill(listX, entryTop, listX + listW, entryTop + 1, ObvaNorUi.CARD_BORDER_LIGHT);
                g.fill(listX, entryTop + entryH - 1, listX + listW, entryTop + entryH, ObvaNorUi.CARD_BORDER);
                // Section-sign codes colour the amount and the unit differently from the fallback
                // colour.
                String costStr = "§6" + amount + " §7FW";
                String sectorStr = "§f" + sector;
                drawText(g, f, sectorStr, listX + sc(s, 10), entryTop + sc(s, 10), ObvaNorUi.TEXT);
                // The amount column starts at a fixed 90 logical units from the list's left edge.
                drawText(g, f, costStr, listX + sc(s, 90), entryTop + sc(s, 10), ObvaNorUi.TEXT);
                rowY++;
            }
        }
        g.disableScissor();

        // The scrollbar is drawn only when the list overflows, which also keeps the division below
        // away from zero.
        if (maxScroll > 0) {
            // A 3 px track set 8 logical units inside the card's right edge.
            int sbX = left + screen.cardWidth() - sc(s, 8);
            int sbH = listBottom - listTop;
            float scrollRatio = (float) offset / maxScroll;
            // The thumb is proportional to the visible share, with a minimum of 16 logical units.
            // Example: sbH=300, totalH=400 gives 225.
            int thumbH = Math.max(sc(s, 16), sbH * sbH / totalH);
            // The thumb moves over the track length left after its own height.
            int thumbY = listTop + (int) (scrollRatio * (sbH - thumbH));
            g.fill(sbX, listTop, sbX + 3, listBottom, 0x332A2E34);
            g.fill(sbX, thumbY, sbX + 3, thumbY + thumbH, 0x99484D56);
        }
    }

    // ── Карта ObvaNor ──────────────────────────────────────

    public static void renderWarMap(ObvaNorMapScreen screen, GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        Font f = screen.getFont();
        // The scale drives the header height and text offsets and also feeds warMapBounds.
        float s = uiScale(screen.width, screen.height);

        // Фон карты
        g.fill(0, 0, screen.width, screen.height, ObvaNorUi.SCREEN_OVERLAY);

        // Текущая позиция игрока
        LocalPlayer player = Minecraft.getInstance().player;
        // Floored block coordinates; without a player the map uses 0,0.
        int playerX = player == null ? 0 : Mth.floor(player.getX());
        int playerZ = player == null ? 0 : Mth.floor(player.getZ());

        // Заголовок
        int headerH = sc(s, 34);
        // A header band with a 1 px bottom border, drawn over the full-screen overlay.
        g.fill(0, 0, screen.width, headerH, 0xFF171A1F);
        g.fill(0, headerH - 1, screen.width, headerH, ObvaNorUi.CARD_BORDER);
        g.drawString(f, screen.getTitle(), sc(s, 14), sc(s, 12), ObvaNorUi.TEXT, false);
        // Shows the bound key's current name, placed 120 logical units from the right edge.
        g.drawString(f, Component.literal("Клавиша: " + ObvaNorClient.OPEN_MAP.getTranslatedKeyMessage().getString()), screen.width - sc(s, 120), sc(s, 12), ObvaNorUi.MUTED_TEXT, false);

        // Рисуем сетку
        int[] map = warMapBounds(screen);
        // These come from warMapBounds, so the drawn grid and the tooltip hit-test use identical
        // geometry.
        int ox = map[0];
        int oy = map[1];
        int mapSize = map[2];
        ObvaNorMapRenderer.renderGridMap(g, ox, oy, mapSize, playerX, playerZ);

        // Тултип при наведении на сектор
        renderWarMapSectorTooltip(f, g, mouseX, mouseY, ox, oy, mapSize);
    }

    /**
     * The square map below the header as {x, y, size}; drawing and clicks on the map share it.
     */
    public static int[] warMapBounds(ObvaNorMapScreen screen) {
        float s = uiScale(screen.width, screen.height);
        int headerH = sc(s, 34);
        // The square fits the width minus 24 units and the height below the header minus 12.
        // Example: 1280×720 at s=1 gives min(1256, 674) = 674.
        int mapSize = Math.min(screen.width - sc(s, 24), screen.height - headerH - sc(s, 12));
        // In that example x = (1280 - 674) / 2 = 303 and y = 34 + 6 = 40.
        return new int[] { (screen.width - mapSize) / 2, headerH + sc(s, 6), mapSize };
    }

    private static void renderWarMapSectorTooltip(Font f, GuiGraphics g, int mouseX, int mouseY, int ox, int oy, int mapSize) {
        // Returns an empty label when the mouse is not over a sector, in which case no tooltip is
        // drawn.
        String hovered = ObvaNorMapRenderer.sectorLabelFromScreen(mouseX, mouseY, ox, oy, mapSize);
        if (hovered.isEmpty()) return;

        // A null owner means the sector is free.
        String owner = ObvaNorMapRenderer.getSectorOwner(hovered);
        int coins = ObvaNorMapRenderer.getSectorCoins(hovered);
        long battleTime = ObvaNorMapRenderer.getSectorBattleTime(hovered);

        List<Component> tooltip = new ArrayList<>();
        // The sector heading is bold and recoloured by its leading code.
        tooltip.add(Component.literal("§6Квадрат " + hovered).withStyle(style -> style.withBold(true)));
        if (owner == null) {
            tooltip.add(Component.literal("§aСвободно"));
        } else {
            tooltip.add(Component.literal("§eЗахвачено — " + owner));
        }
        tooltip.add(Component.literal("§7Доход: §f" + coins + " монет/сутки"));
        // An active war takes precedence; otherwise a positive battle time, in epoch milliseconds,
        // is shown as the scheduled start.
        if (ObvaNorMapRenderer.isSectorInActiveWar(hovered)) {
            tooltip.add(Component.literal("§4⚔ В СЕКТОРЕ ИДЁТ ВОЙНА!"));
        } else if (battleTime > 0) {
            // Formatted in the JVM's default time zone, with a new formatter on each call.
            String timeStr = new SimpleDateFormat("dd.MM.yyyy HH:mm").format(new Date(battleTime));
            tooltip.add(Component.literal("§c⚔ Война начнётся " + timeStr));
        }

        // The tooltip is drawn at the mouse, after the grid, so it sits on top.
        g.renderComponentTooltip(f, tooltip, mouseX, mouseY);
    }

    // ── HUD активных войн ─────────────────────────────────────

    public static void renderWarHud(GuiGraphics g) {
        Minecraft mc = Minecraft.getInstance();
        // Nothing is drawn outside a loaded world.
        if (mc.player == null || mc.level == null) return;
        
        List<ObvaNorMapRenderer.WarHudData> wars = ObvaNorMapRenderer.getActiveWars();
        // With no active wars the overlay draws nothing.
        if (wars.isEmpty()) return;
        
        // GUI-scaled size, the same space as the screens' widths, so uiScale behaves alike here.
        int sw = mc.getWindow().getGuiScaledWidth();
        int sh = mc.getWindow().getGuiScaledHeight();
        float s = uiScale(sw, sh);
        int panelW = sc(s, 160);
        int blockH = sc(s, 64);
        int gap = sc(s, 4);
        int right = sc(s, 10);
        int x = sw - panelW - right;
        // The total is n blocks and n-1 gaps. Example: 3 wars at s=1 gives 3*68-4 = 200.
        int totalH = wars.size() * (blockH + gap) - gap;
        int centerY = sh / 2;
        // Centres the stack vertically, clamped to 0 when it is taller than the screen. In the
        // example, 360-100 gives 260.
        int top = Math.max(0, centerY - totalH / 2);
        
        int yOffset = 0;
        for (ObvaNorMapRenderer.WarHudData war : wars) {
            int ty = top + yOffset * (blockH + gap);
            // Stops once a block would start below the screen; a block that starts on screen but
            // runs past the bottom is still drawn.
            if (ty > sh) break;
            
            Integer atkColor = ObvaNorMapRenderer.getOrgColor(war.attacker);
            Integer defColor = ObvaNorMapRenderer.getOrgColor(war.defender);
            // Keeps the organisation's RGB and forces alpha 0x80. Example: 0xFF3366 becomes
            // 0x80FF3366. Unknown organisations get grey.
            int atkCol = atkColor != null ? (0x80000000 | (atkColor & 0xFFFFFF)) : 0x80404040;
            int defCol = defColor != null ? (0x80000000 | (defColor & 0xFFFFFF)) : 0x80404040;
            
            g.fill(x, ty, x + panelW, ty + blockH, 0xD01A1D22);
            // Each block gets a 2-unit red top strip and a 1 px bottom border.
            g.fill(x, ty, x + panelW, ty + sc(s, 2), 0xFFE74C3C);
            g.fill(x, ty + blockH - 1, x + panelW, ty + blockH, ObvaNorUi.CARD_BORDER);
            
            // Uses the client font, since the overlay has no screen to take a font from.
            g.drawString(mc.font, Component.literal("§4⚔ " + war.sectorLabel), x + sc(s, 6), ty + sc(s, 5), ObvaNorUi.TEXT, false);
            
            int itemY = ty + sc(s, 18);
            // A 6×6 colour swatch for the attacker, with the kill count after it.
            g.fill(x + sc(s, 6), itemY, x + sc(s, 6) + sc(s, 6), itemY + sc(s, 6), atkCol);
            g.drawString(mc.font, Component.literal(war.attacker + ": §c" + war.attackerKills), x + sc(s, 16), itemY, ObvaNorUi.TEXT, false);
            
            itemY = ty + sc(s, 32);
            // The same swatch and count layout for the defender, 14 units lower.
            g.fill(x + sc(s, 6), itemY, x + sc(s, 6) + sc(s, 6), itemY + sc(s, 6), defCol);
            g.drawString(mc.font, Component.literal(war.defender + ": §c" + war.defenderKills), x + sc(s, 16), itemY, ObvaNorUi.TEXT, false);
            
            // The index drives the vertical slot, so blocks stack top to bottom in list order.
            yOffset++;
        }
    }
}
