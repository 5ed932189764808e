// Stand-in for the host (Minecraft 1.21.1): the client's connection to the integrated server.
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.neoforge.network.PacketDistributor;

public class ClientPacketListener {
    public void send(CustomPacketPayload payload) {
        PacketDistributor.sendToServer(payload);
    }

    public void sendCommand(String command) {
        var player = Minecraft.getInstance().player.serverPlayer();
        // Runs directly on the server; the game sends a packet.
        player.server.getCommands().performPrefixedCommand(player.createCommandSourceStack(), command);
    }
}
