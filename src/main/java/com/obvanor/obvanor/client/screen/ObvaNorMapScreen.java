/*
 * Shows the war map drawn by ObvaNorRenderer.renderWarMap and asks the server for sector
 * information each time init runs, including after a resize. A left click is turned into a sector
 * label from the bounds given by warMapBounds and ObvaNorMapRenderer.sectorLabelFromScreen, and a
 * non-empty label is sent as a CaptureSectorPayload. The world is not paused, the vanilla
 * backgrounds are suppressed, and the map key or Escape closes the screen.
 */
package com.obvanor.obvanor.client.screen;

import com.obvanor.obvanor.client.ObvaNorClient;
import com.obvanor.obvanor.client.ui.ObvaNorMapRenderer;
import com.obvanor.obvanor.client.ui.ObvaNorRenderer;
import com.obvanor.obvanor.network.CaptureSectorPayload;
import com.obvanor.obvanor.network.SectorInfoRequestPayload;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.network.PacketDistributor;
import org.lwjgl.glfw.GLFW;

public class ObvaNorMapScreen extends Screen {

    public ObvaNorMapScreen() {
        super(Component.literal("Карта ObvaNor"));
    }

    /* ================= API ДЛЯ РЕНДЕРА ================= */

    public Font getFont() {
        return font;
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }

    /* ================= ЗАПРЕТ ВАНИЛЬНОГО ФОНА ================= */

    @Override
    public void renderBackground(GuiGraphics g, int mx, int my, float pt) {}

    @Override
    protected void renderBlurredBackground(float pt) {}

    @Override
    protected void renderMenuBackground(GuiGraphics g) {}

    @Override
    protected void renderMenuBackground(GuiGraphics g, int x, int y, int w, int h) {}

    /* ================= ИНИЦИАЛИЗАЦИЯ ================= */

    @Override
    protected void init() {
        super.init();
        // запрос информации о секторах у сервера
        PacketDistributor.sendToServer(new SectorInfoRequestPayload());
    }

    /* ================= РЕНДЕР ================= */

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float pt) {
        // super.render is not called, so only what the renderer draws appears.
        ObvaNorRenderer.renderWarMap(this, g, mouseX, mouseY, pt);
    }

    /**
     * A left click on a sector asks the server to capture it; a click outside the grid sends
     * nothing.
     */
    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // The three values from warMapBounds are passed through in order to the label lookup.
        int[] map = ObvaNorRenderer.warMapBounds(this);
        String label = ObvaNorMapRenderer.sectorLabelFromScreen((int) mouseX, (int) mouseY, map[0], map[1], map[2]);
        // Other buttons, or a click outside the grid, which gives an empty label, fall through to
        // the default handling.
        if (button == 0 && !label.isEmpty()) {
            PacketDistributor.sendToServer(new CaptureSectorPayload(label));
            return true;
        }
        return super.mouseClicked(mouseX, mouseY, button);
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // The key that opens the map also closes it, as does Escape.
        if (ObvaNorClient.OPEN_MAP.matches(keyCode, scanCode) || keyCode == GLFW.GLFW_KEY_ESCAPE) {
            onClose();
            return true;
        }
        return super.keyPressed(keyCode, scanCode, modifiers);
    }
}
