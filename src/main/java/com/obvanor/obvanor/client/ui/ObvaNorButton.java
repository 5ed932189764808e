/*
 * Clickable widget that hands its drawing to ObvaNorRenderer and its behaviour to a PressAction
 * callback. A click runs the callback only when the widget is active and a callback was given. The
 * Variant chosen at construction changes nothing but the style flag sent to the renderer on each
 * frame.
 */
package com.obvanor.obvanor.client.ui;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.network.chat.Component;

/**
 * Button drawn by ObvaNorRenderer instead of the vanilla sprite. The press action may be null.
 */
public class ObvaNorButton extends AbstractWidget {

    /**
     * Called with this button on each accepted click; may be null, in which case clicks do
     * nothing.
     */
    private final PressAction action;
    private final Component label;
    private final Variant variant;

    /**
     * Style fixed per instance; the renderer receives it only as a yes/no flag for DANGER.
     */
    public enum Variant {
        DEFAULT,
        DANGER
    }

    public ObvaNorButton(
            int x,
            int y,
            int width,
            int height,
            Component label,
            PressAction action
    ) {
        this(x, y, width, height, label, action, Variant.DEFAULT);
    }

    public ObvaNorButton(
            int x,
            int y,
            int width,
            int height,
            Component label,
            PressAction action,
            Variant variant
    ) {
        super(x, y, width, height, label);
        this.label = label;
        this.action = action;
        this.variant = variant;
    }

    @Override
    public void onClick(double mouseX, double mouseY) {
        if (action != null && active) {
            action.onPress(this);
        }
    }

    @Override
    protected void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Draws the text from getMessage rather than the label field, so text changed later
        // through setMessage, as the cycle button does, is what appears.
        ObvaNorRenderer.renderButton(
                graphics,
                Minecraft.getInstance().font,
                getX(),
                getY(),
                getWidth(),
                getHeight(),
                isHoveredOrFocused(),
                active,
                variant == Variant.DANGER,
                getMessage()
        );
    }

    @Override
    protected void updateWidgetNarration(NarrationElementOutput narrationElementOutput) {
        defaultButtonNarrationText(narrationElementOutput);
    }

    /**
     * Receives the button itself, so one handler can serve several buttons and tell them apart.
     */
    public interface PressAction {

        void onPress(ObvaNorButton button);
    }
}
