// Stand-in for the host (Minecraft 1.21.1): something that takes mouse and keyboard input.
package net.minecraft.client.gui.components.events;

/**
 * Unlike the game's, this has no mouseReleased, mouseDragged or keyReleased.
 */
public interface GuiEventListener {
    default boolean mouseClicked(double mouseX, double mouseY, int button) {
        return false;
    }

    default boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        return false;
    }

    default void mouseMoved(double mouseX, double mouseY) {
    }

    default boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        return false;
    }

    default boolean charTyped(char codePoint, int modifiers) {
        return false;
    }

    void setFocused(boolean focused);

    boolean isFocused();
}
