/*
 * Shared colour constants for the ObvaNor screens, grouped as backgrounds and borders, surface
 * states, text, accents, status colours and shadows; the two shadow values differ only in their
 * top byte.
 */
package com.obvanor.obvanor.client.ui;

public final class ObvaNorUi {

    public static final int SCREEN_OVERLAY = 0xFF0B0D10;
    public static final int CARD_BACKGROUND = 0xF01B1D20;
    public static final int CARD_BORDER = 0xFF40444B;
    public static final int CARD_BORDER_LIGHT = 0xFF575D66;

    public static final int SURFACE = 0xFF25282D;
    public static final int SURFACE_HOVER = 0xFF31353C;
    public static final int SURFACE_ACTIVE = 0xFF3B4048;

    public static final int TEXT = 0xFFF0F0F0;
    public static final int MUTED_TEXT = 0xFF9FA5AD;

    public static final int ACCENT = 0xFF7C91FF;
    public static final int ACCENT_SOFT = 0xFF5368D6;

    public static final int SUCCESS = 0xFF4CC97A;
    public static final int ERROR = 0xFFD84C4C;

    public static final int SHADOW = 0x66000000;
    public static final int SHADOW_SOFT = 0x33000000;

    /**
     * Private constructor, so the class cannot be instantiated from outside and serves only as a
     * holder for constants.
     */
    private ObvaNorUi() {
    }
}
