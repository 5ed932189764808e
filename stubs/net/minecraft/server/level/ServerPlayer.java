// Stand-in for the host (Minecraft 1.21.1): a player on the server; chat it receives is printed as the client would show it.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class ServerPlayer extends Player {
    public final MinecraftServer server;
    private final Inventory inventory = new Inventory();
    /** Stand-in only: every chat line this player received, in order. */
    public final List<String> receivedMessages = new ArrayList<>();

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile gameProfile) {
        super(level, gameProfile);
        this.server = server;
    }

    public ServerLevel serverLevel() {
        return (ServerLevel) level();
    }

    @Override
    public Inventory getInventory() {
        return inventory;
    }

    /** The stand-in world has no beds or anchors, so no player has a respawn point of their own. */
    public ResourceKey<Level> getRespawnDimension() {
        return Level.OVERWORLD;
    }

    public BlockPos getRespawnPosition() {
        return null;
    }

    public float getRespawnAngle() {
        return 0.0F;
    }

    public void teleportTo(ServerLevel newLevel, double x, double y, double z, float yaw, float pitch) {
        setLevel(newLevel);
        setPos(x, y, z);
        setYRot(yaw);
        setXRot(pitch);
    }

    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(this, server);
    }

    @Override
    public void sendSystemMessage(Component message) {
        String text = message.getString();
        receivedMessages.add(text);
        System.out.println("[chat " + getGameProfile().getName() + "] " + text.replaceAll("§.", ""));
    }
}
