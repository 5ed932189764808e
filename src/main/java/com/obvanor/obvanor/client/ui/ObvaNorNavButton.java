/*
 * Tab button for FamilyMainMenuScreen that runs a Runnable on click and draws itself as selected
 * when the tab last passed to setCurrentTab is the one it was built for. Its label is that tab's
 * title. The owning screen has to call setCurrentTab for the highlight to change, because the
 * button never updates it itself.
 */
package com.obvanor.obvanor.client.ui;

import com.obvanor.obvanor.client.screen.FamilyMainMenuScreen;

import java.util.function.Predicate;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.network.chat.Component;

public class ObvaNorNavButton extends AbstractWidget {

    /**
     * Both tab fields are volatile, so a write from any thread is visible to the next render.
     */
    private volatile FamilyMainMenuScreen.Tab expectedTab;
    private volatile FamilyMainMenuScreen.Tab currentTab;
    private final Predicate<FamilyMainMenuScreen.Tab> tabChecker;

    private final Runnable onClick;
    private final Component label;

    public ObvaNorNavButton(
            int posX,
            int posY,
            int width,
            int height,
            FamilyMainMenuScreen.Tab expectedTab,
            Runnable onClick
    ) {
        super(posX, posY, width, height, Component.literal(expectedTab.title()));
        // The predicate reads the expectedTab field when tested rather than capturing the
        // constructor argument, and compares by reference.
        this.tabChecker = tab -> tab == this.expectedTab;
        this.expectedTab = expectedTab;
        this.onClick = onClick;
        this.label = super.getMessage();
    }

    public void setCurrentTab(FamilyMainMenuScreen.Tab currentTab) {
        this.currentTab = currentTab;
    }

    @Override
    public void onClick(double mouseX, double mouseY) {
        // Inactive buttons and buttons built with a null Runnable ignore clicks.
        if (!active || onClick == null) {
            return;
        }

        onClick.run();
    }

    @Override
    protected void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        boolean hovered = isHoveredOrFocused();
        // Before any current tab is set, the button never shows as selected.
        boolean selected = currentTab != null && tabChecker.test(currentTab);

        ObvaNorRenderer.renderNavButton(
                graphics,
                Minecraft.getInstance().font,
                getX(),
                getY(),
                getWidth(),
                getHeight(),
                hovered,
                selected,
                label
        );
    }

    @Override
    protected void updateWidgetNarration(NarrationElementOutput narrationElementOutput) {
        defaultButtonNarrationText(narrationElementOutput);
    }
}
