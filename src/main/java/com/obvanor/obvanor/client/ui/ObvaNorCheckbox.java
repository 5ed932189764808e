/*
 * Toggle widget holding a boolean that flips on each click while active and is drawn by
 * ObvaNorRenderer beside its label. Code can read the value with checked() or set it with
 * setChecked, which works whatever the active state.
 */
package com.obvanor.obvanor.client.ui;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.network.chat.Component;

public class ObvaNorCheckbox extends AbstractWidget {

    private boolean checked;

    public ObvaNorCheckbox(
            int x,
            int y,
            int width,
            int height,
            Component label,
            boolean checked
    ) {
        super(x, y, width, height, label);
        this.checked = checked;
    }

    public boolean checked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    @Override
    public void onClick(double mouseX, double mouseY) {
        // Inactive checkboxes ignore clicks, so the stored value stays as last set.
        if (active) {
            checked = !checked;
        }
    }

    @Override
    protected void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Reads the stored flag on every frame, so a setChecked call shows on the next render with
        // no further call.
        ObvaNorRenderer.renderCheckbox(
                graphics,
                Minecraft.getInstance().font,
                getX(),
                getY(),
                getWidth(),
                getHeight(),
                isHoveredOrFocused(),
                active,
                checked,
                getMessage()
        );
    }

    @Override
    protected void updateWidgetNarration(NarrationElementOutput narrationElementOutput) {
        defaultButtonNarrationText(narrationElementOutput);
    }
}
