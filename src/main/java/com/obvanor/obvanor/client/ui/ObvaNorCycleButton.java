/*
 * Button that steps through a fixed list of values, wrapping from the last back to the first, and
 * shows the current one through a formatter. A click advances the index, reports the new value to
 * the optional ValueAction, then calls the parent onClick, whose press action is empty. The list
 * must hold at least one value: with an empty list the index clamps to 0 and the constructor's
 * first format call fails on get(0).
 */
package com.obvanor.obvanor.client.ui;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.network.chat.Component;

public class ObvaNorCycleButton<T> extends ObvaNorButton {

    private final ValueAction<T> action;
    private final List<T> values;
    private final ValueFormatter<T> formatter;
    private int index;

    public ObvaNorCycleButton(
            int x,
            int y,
            int width,
            int height,
            List<T> values,
            int initialIndex,
            ValueFormatter<T> formatter,
            ValueAction<T> action
    ) {
        // The parent gets an empty message and a do-nothing press action; updateMessage sets the
        // real text, and the real callback is kept in this class.
        super(x, y, width, height, Component.empty(), button -> {
        });
        this.action = action;
        this.values = values;
        this.formatter = formatter;
        // Clamps into 0..size-1: with three values, an initial index of 5 becomes 2 and -1 becomes
        // 0.
        this.index = Math.max(0, Math.min(initialIndex, values.size() - 1));
        updateMessage();
    }

    public T getValue() {
        return values.get(index);
    }

    public int getIndex() {
        return index;
    }

    public void cycle() {
        // Wraps by modulo: with three values, index 2 goes to 0.
        index = (index + 1) % values.size();
        updateMessage();
    }

    public void setIndex(int index) {
        this.index = Math.max(0, Math.min(index, values.size() - 1));
        updateMessage();
    }

    private void updateMessage() {
        setMessage(formatter.format(getValue()));
    }

    @Override
    public void onClick(double mouseX, double mouseY) {
        // Advances first so the callback receives the newly selected value, not the previous one.
        cycle();
        if (action != null) {
            action.accept(getValue());
        }
        super.onClick(mouseX, mouseY);
    }

    @Override
    protected void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        ObvaNorRenderer.renderCycleButton(
                graphics,
                Minecraft.getInstance().font,
                getX(),
                getY(),
                getWidth(),
                getHeight(),
                isHoveredOrFocused(),
                active,
                formatter.format(getValue())
        );
    }

    @Override
    protected void updateWidgetNarration(NarrationElementOutput narrationElementOutput) {
        defaultButtonNarrationText(narrationElementOutput);
    }

    public interface ValueFormatter<T> {

        Component format(T value);
    }

    public interface ValueAction<T> {

        void accept(T value);
    }
}
