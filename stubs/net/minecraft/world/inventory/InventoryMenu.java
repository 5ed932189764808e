// Stand-in for the host (Minecraft 1.21.1): the player's inventory screen menu; the stand-in client reads the inventory directly, so there is nothing to send.
package net.minecraft.world.inventory;

public class InventoryMenu {
    public void broadcastChanges() {
    }
}
