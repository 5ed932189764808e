// Stand-in for the host (Minecraft 1.21.1): a player.
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class Player extends LivingEntity {
    private final GameProfile gameProfile;
    public final InventoryMenu inventoryMenu = new InventoryMenu();

    protected Player(Level level, GameProfile gameProfile) {
        super(level, gameProfile.getId());
        this.gameProfile = gameProfile;
    }

    public GameProfile getGameProfile() {
        return gameProfile;
    }

    public abstract Inventory getInventory();

    /** Drops the stack into the level where the player stands. */
    public ItemEntity drop(ItemStack itemStack, boolean includeThrowerName) {
        // The game returns null for an empty stack and spawns the drop near eye height with throw
        // motion and a pickup delay, while this always spawns at the feet.
        ItemEntity itemEntity = new ItemEntity(level(), getX(), getY(), getZ(), itemStack);
        level().addFreshEntity(itemEntity);
        return itemEntity;
    }

    public abstract void sendSystemMessage(Component message);
}
