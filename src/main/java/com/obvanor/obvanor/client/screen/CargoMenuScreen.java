/*
 * Shows a scrolling list of accumulated cargo, parsed from one encoded string, with a collect
 * button per row that sends a CollectCargoPayload carrying that cargo's name and then closes the
 * screen. ObvaNorRenderer.renderCargoMenu draws the card and rows from the public layout getters,
 * cargoMap() and scrollOffset(), so the vanilla backgrounds are suppressed. The buttons are built
 * in init at unscrolled positions and shifted by mouseScrolled through moveCollectButtons, so
 * scrollOffset and the button positions must always change together. The world keeps running while
 * the screen is open.
 */
package com.obvanor.obvanor.client.screen;

import com.obvanor.obvanor.client.ui.ObvaNorButton;
import com.obvanor.obvanor.client.ui.ObvaNorRenderer;
import com.obvanor.obvanor.network.CollectCargoPayload;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.network.PacketDistributor;
import org.lwjgl.glfw.GLFW;

public class CargoMenuScreen extends Screen {

    public static final int ENTRY_HEIGHT = 36;

    /**
     * LinkedHashMap keeps the parse order, so rows and buttons follow the order of the encoded
     * entries; a repeated name overwrites the amount but keeps its first position.
     */
    private final Map<String, Integer> cargoMap = new LinkedHashMap<>();
    /**
     * Pixels the list is shifted up, kept between 0 and the maxOffset computed in mouseScrolled.
     */
    private int scrollOffset = 0;
    /**
     * Holds the buttons in the same order as cargoMap; moveCollectButtons walks this list.
     */
    private final List<ObvaNorButton> collectButtons = new ArrayList<>();

    public CargoMenuScreen(String encodedData) {
        super(Component.literal("Накопленный груз"));
        parseCargoData(encodedData);
    }

    /* ================= API ДЛЯ РЕНДЕРА ================= */

    public Font getFont() {
        return font;
    }

    public float uiScale() {
        return ObvaNorRenderer.uiScale(width, height);
    }

    /* ================= ЗАПРЕТ ВАНИЛЬНОГО ФОНА ================= */

    @Override public void renderBackground(GuiGraphics g, int mx, int my, float pt) {}
    /**
     * Vanilla background drawing is emptied because the renderer paints its own card.
     */
    @Override protected void renderBlurredBackground(float pt) {}
    @Override protected void renderMenuBackground(GuiGraphics g) {}
    @Override protected void renderMenuBackground(GuiGraphics g, int x, int y, int w, int h) {}

    /* ================= ИНИЦИАЛИЗАЦИЯ ================= */

    @Override
    protected void init() {
        super.init();
        // init runs again on resize and rebuilds the buttons at unscrolled positions, so the
        // offset is reset to match them.
        this.scrollOffset = 0;
        collectButtons.clear();

        float scale = uiScale();
        int left = screenLeft();
        int top = screenTop();

        int listLeft = left + sc(scale, 16);
        int listWidth = cardWidth() - sc(scale, 32);
        int currentY = listTop();

        for (Map.Entry<String, Integer> entry : cargoMap.entrySet()) {
            String cargoName = entry.getKey();

            // Right-aligns the 90-wide button inside the list, leaving a 6 px scaled margin (96 -
            // 90).
            int btnX = listLeft + listWidth - sc(scale, 96);
            int btnY = currentY + sc(scale, 4);
            ObvaNorButton collectButton = new ObvaNorButton(
                    btnX,
                    btnY,
                    sc(scale, 90),
                    sc(scale, 28),
                    Component.literal("§aЗабрать"),
                    btn -> {
                        // cargoName is captured per loop pass, so each button requests its own
                        // row's cargo.
                        PacketDistributor.sendToServer(
                                new CollectCargoPayload(cargoName)
                        );
                        onClose();
                    }
            );

            collectButtons.add(addRenderableWidget(collectButton));
            // Row step is ENTRY_HEIGHT plus a 4 px gap, both scaled, as the renderer draws the rows.
            currentY += sc(scale, ENTRY_HEIGHT) + sc(scale, 4);
        }
        // A shift of 0 moves nothing but hides the buttons of rows that start below listBottom.
        moveCollectButtons(0);

        // Закрыть
        addRenderableWidget(
                new ObvaNorButton(
                        left + cardWidth() - sc(scale, 100),
                        top + cardHeight() - sc(scale, 32),
                        sc(scale, 84),
                        sc(scale, 22),
                        Component.literal("Закрыть"),
                        btn -> onClose()
                )
        );
    }

    private static int sc(float scale, int value) {
        return ObvaNorRenderer.sc(scale, value);
    }

    /* ================= РЕНДЕР ================= */

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float pt) {
        ObvaNorRenderer.renderCargoMenu(this, g, mouseX, mouseY, pt);
        // Widgets are drawn after the renderer so they sit on top of the card.
        super.render(g, mouseX, mouseY, pt);
    }

    /* ================= СКРОЛЛ ================= */

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY,
                                 double deltaX, double deltaY) {

        // Bounds are scaled as the renderer draws them. At scale 1 with cardHeight 240 the viewport
        // is 240-42-64 = 134; five entries give 5*40 = 200, so maxOffset = 66.
        float scale = uiScale();
        int top = listTop();
        int bottom = listBottom();
        int contentHeight = cargoMap.size() * (sc(scale, ENTRY_HEIGHT) + sc(scale, 4));
        int maxOffset = Math.max(0, contentHeight - (bottom - top));
        int previousOffset = this.scrollOffset;

        // Positive deltaY (wheel up) lowers the offset, 12 px per notch; e.g. offset 60 with
        // deltaY -1 gives 72, clamped to 66 with five entries at scale 1.
        this.scrollOffset = (int) Math.max(
                0,
                Math.min(maxOffset, this.scrollOffset - deltaY * 12)
        );
        // Only the change is passed, since the buttons already carry the earlier shift in their
        // positions.
        moveCollectButtons(this.scrollOffset - previousOffset);

        return true;
    }

    /**
     * Moves the collect buttons up by the scrolled distance, so each stays on its row, and shows
     * only those that lie wholly inside the list viewport.
     */
    private void moveCollectButtons(int scrolled) {
        int top = listTop();
        int bottom = listBottom();
        for (ObvaNorButton button : collectButtons) {
            button.setPosition(button.getX(), button.getY() - scrolled);
            // Buttons cut by the list edges are hidden and deactivated, so none can be clicked
            // outside the viewport.
            button.visible = button.active = button.getY() >= top && button.getY() + button.getHeight() <= bottom;
        }
    }

    /* ================= МИР НЕ ПАУЗИТСЯ ================= */

    @Override
    public boolean isPauseScreen() {
        return false;
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // Returning true stops Escape from reaching the default handling.
        if (keyCode == GLFW.GLFW_KEY_ESCAPE) {
            onClose();
            return true;
        }
        return super.keyPressed(keyCode, scanCode, modifiers);
    }

    /* ================= ПАРСИНГ ДАННЫХ ================= */

    private void parseCargoData(String data) {
        // Null or empty data leaves the map empty, so only the close button appears.
        if (data == null || data.isEmpty()) return;

        // Entries are split on U+001E and each entry into name and amount on U+001F; parts past
        // the second are ignored.
        for (String entry : data.split("\u001E")) {
            String[] parts = entry.split("\u001F");
            // An entry with no amount part is skipped.
            if (parts.length < 2) continue;
            try {
                int amount = Integer.parseInt(parts[1]);
                cargoMap.put(parts[0], amount);
            } catch (NumberFormatException ignored) {}
        }
    }

    /* ================= API ДЛЯ РЕНДЕРЕРА ================= */

    public int cardWidth() {
        // 85% of the width clamped to 300..380; a 400-wide screen gives 340.
        return Math.min(380, Math.max(300, (int) (width * 0.85)));
    }

    public int cardHeight() {
        return Math.min(280, Math.max(240, (int) (height * 0.75)));
    }

    public int screenLeft() {
        return (width - cardWidth()) / 2;
    }

    public int screenTop() {
        return (height - cardHeight()) / 2;
    }

    /**
     * The scrolling list lies between these two heights, for the drawing, the scroll range and the
     * collect buttons alike.
     */
    public int listTop() {
        return screenTop() + sc(uiScale(), 64);
    }

    public int listBottom() {
        return screenTop() + cardHeight() - sc(uiScale(), 42);
    }

    public Map<String, Integer> cargoMap() { return cargoMap; }
    public int scrollOffset() { return scrollOffset; }
}
