// Stand-in for the host (Minecraft 1.21.1): the players on the server.
package net.minecraft.server.players;

import com.mojang.authlib.GameProfile;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

public class PlayerList {
    private final MinecraftServer server;
    private final List<ServerPlayer> players = new ArrayList<>();

    public PlayerList(MinecraftServer server) {
        this.server = server;
    }

    /** Stand-in for a login: an offline-mode player appears at the world spawn of the overworld. */
    public ServerPlayer placeNewPlayer(String name) {
        UUID uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        ServerLevel overworld = server.overworld();
        ServerPlayer player = new ServerPlayer(server, overworld, new GameProfile(uuid, name));
        player.setPos(overworld.getSharedSpawnPos().getX() + 0.5, overworld.getSharedSpawnPos().getY(), overworld.getSharedSpawnPos().getZ() + 0.5);
        players.add(player);
        broadcastSystemMessage(Component.literal("§e" + name + " joined the game"), false);
        return player;
    }

    public List<ServerPlayer> getPlayers() {
        return players;
    }

    public ServerPlayer getPlayer(UUID uuid) {
        return players.stream().filter(player -> player.getUUID().equals(uuid)).findFirst().orElse(null);
    }

    public ServerPlayer getPlayerByName(String name) {
        return players.stream().filter(player -> player.getGameProfile().getName().equalsIgnoreCase(name)).findFirst().orElse(null);
    }

    public void broadcastSystemMessage(Component message, boolean overlay) {
        // The overlay flag is ignored here; the game shows such messages above the hotbar instead
        // of in chat.
        players.forEach(player -> player.sendSystemMessage(message));
    }
}
