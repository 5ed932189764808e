// Stand-in for the host (Minecraft 1.21.1): a key binding that counts presses until they are consumed.
package net.minecraft.client;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.network.chat.Component;

public class KeyMapping {
    /** Stand-in only: the mappings registered through RegisterKeyMappingsEvent. */
    public static final List<KeyMapping> REGISTERED = new ArrayList<>();

    private final int keyCode;
    private int clickCount;

    public KeyMapping(String name, int keyCode, String category) {
        this.keyCode = keyCode;
    }

    /** A key press with no screen open reaches every mapping bound to that key. */
    public static void click(int keyCode) {
        REGISTERED.stream().filter(mapping -> mapping.keyCode == keyCode).forEach(mapping -> mapping.clickCount++);
    }

    public boolean consumeClick() {
        if (clickCount == 0) return false;
        clickCount--;
        return true;
    }

    public boolean matches(int keyCode, int scanCode) {
        return keyCode == this.keyCode;
    }

    public Component getTranslatedKeyMessage() {
        return Component.literal(keyCode >= 32 && keyCode < 127 ? String.valueOf((char) keyCode) : "key.keyboard." + keyCode);
    }
}
