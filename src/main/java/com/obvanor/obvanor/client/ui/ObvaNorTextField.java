/*
 * Text input widget that keeps its text in one string and hands all drawing to
 * ObvaNorRenderer.renderTextField, along with focus, hover, placeholder and cursor state. getValue
 * and setValue are the only way in and out of the text.
 */
package com.obvanor.obvanor.client.ui;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.network.chat.Component;

/**
 * Single-line input drawn by ObvaNorRenderer. It takes focus on click, appends typed characters up
 * to maxLength and deletes the last one on Backspace; there is no cursor movement inside the text.
 */
public class ObvaNorTextField extends AbstractWidget {

    /**
     * GLFW key code of Backspace, as passed to keyPressed.
     */
    private static final int KEY_BACKSPACE = 259;

    private final Component placeholder;
    private final int maxLength;
    private String value = "";

    public ObvaNorTextField(
            int x,
            int y,
            int width,
            int height,
            Component placeholder,
            int maxLength
    ) {
        super(x, y, width, height, placeholder);
        this.placeholder = placeholder;
        this.maxLength = maxLength;
    }

    public String getValue() {
        return value;
    }

    /**
     * No length check here. A longer value is kept, and charTyped refuses input until Backspace
     * brings the text below maxLength.
     */
    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public boolean charTyped(char codePoint, int modifiers) {
        // Length counts UTF-16 chars. Returning false leaves the character to other listeners when
        // the field is unfocused, inactive or full.
        if (!isFocused() || !active || value.length() >= maxLength) {
            return false;
        }
        value += codePoint;
        return true;
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // Every other key returns false, so Enter, Escape and Tab still reach the screen.
        if (!isFocused() || !active || keyCode != KEY_BACKSPACE || value.isEmpty()) {
            return false;
        }
        value = value.substring(0, value.length() - 1);
        return true;
    }

    @Override
    protected void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // The cursor blinks every 500 ms of wall-clock time.
        ObvaNorRenderer.renderTextField(
                graphics,
                Minecraft.getInstance().font,
                getX(),
                getY(),
                getWidth(),
                getHeight(),
                isFocused(),
                isHovered(),
                value,
                placeholder,
                System.currentTimeMillis() / 500 % 2 == 0
        );
    }

    @Override
    protected void updateWidgetNarration(NarrationElementOutput narrationElementOutput) {
        // Narration reads the widget message, which is the placeholder passed to the constructor.
        defaultButtonNarrationText(narrationElementOutput);
    }
}
