// Stand-in for the host (Minecraft 1.21.1): the client's player, mirroring the server player it plays as.
package net.minecraft.client.player;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;

/**
 * Position, inventory and messages come from the server player here; the game's client player
 * keeps its own.
 */
public class LocalPlayer extends Player {
    public final ClientPacketListener connection;
    private final ServerPlayer serverPlayer;

    public LocalPlayer(ClientLevel level, ServerPlayer serverPlayer, ClientPacketListener connection) {
        super(level, serverPlayer.getGameProfile());
        this.serverPlayer = serverPlayer;
        this.connection = connection;
    }

    /** Stand-in only: the server player this client plays as. */
    public ServerPlayer serverPlayer() {
        return serverPlayer;
    }

    @Override
    public double getX() {
        return serverPlayer.getX();
    }

    @Override
    public double getY() {
        return serverPlayer.getY();
    }

    @Override
    public double getZ() {
        return serverPlayer.getZ();
    }

    @Override
    public Inventory getInventory() {
        return serverPlayer.getInventory();
    }

    @Override
    public void sendSystemMessage(Component message) {
        serverPlayer.sendSystemMessage(message);
    }
}
