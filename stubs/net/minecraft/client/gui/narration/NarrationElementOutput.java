// Stand-in for the host (Minecraft 1.21.1): narration output; the stand-in game has no narrator.
package net.minecraft.client.gui.narration;

public interface NarrationElementOutput {
}
