// Stand-in for the host (NeoForge): player events; ItemCraftedEvent is posted when a player takes a crafted item.
package net.neoforged.neoforge.event.entity.player;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.Event;

public abstract class PlayerEvent extends Event {
    private final Player player;

    protected PlayerEvent(Player player) {
        this.player = player;
    }

    public Player getEntity() {
        return player;
    }

    public static class ItemCraftedEvent extends PlayerEvent {
        public ItemCraftedEvent(Player player, ItemStack crafting, Container craftMatrix) {
            super(player);
        }
    }
}
