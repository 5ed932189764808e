package com.obvanor.obvanor.client.ui;

/**
 * Lightweight scroll-position tracker for large panels inside ObvaNor screens.
 * Handles mouse-wheel dispatching and clamps the scroll offset to valid content range.
 * All coordinates are in screen space.
 */
public final class FWScrollPanel {

    private int scrollOffset;
    private int contentHeight;
    private int viewportHeight;

    /**
     * Call from {@code mouseScrolled}. Returns {@code true} if the event was consumed.
     */
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY,
                                  int areaX, int areaY, int areaWidth, int areaHeight) {
        // Edges count as inside, so a wheel event exactly on the right or bottom border still
        // scrolls this panel.
        if (mouseX < areaX || mouseX > areaX + areaWidth
                || mouseY < areaY || mouseY > areaY + areaHeight) {
            return false;
        }
        // When the content fits the area there is nothing to scroll; the event is left for other
        // listeners.
        if (contentHeight <= areaHeight) {
            return false;
        }
        int maxScroll = contentHeight - areaHeight;
        // Each wheel unit moves 16 pixels, and a positive scrollY lowers the offset. Example:
        // offset 40, scrollY 1.0 gives 24. The result stays within 0..maxScroll.
        scrollOffset = Math.max(0, Math.min(scrollOffset - (int) (scrollY * 16), maxScroll));
        return true;
    }

    public int getScrollOffset() {
        return scrollOffset;
    }

    public void setScrollOffset(int offset) {
        // Only the lower bound is enforced here; the upper bound is applied on the next wheel
        // event.
        scrollOffset = Math.max(0, offset);
    }

    public void setContentHeight(int contentHeight) {
        this.contentHeight = contentHeight;
    }

    public int getContentHeight() {
        return contentHeight;
    }

    public int getViewportHeight() {
        return viewportHeight;
    }

    public void setViewportHeight(int viewportHeight) {
        this.viewportHeight = viewportHeight;
    }
}
