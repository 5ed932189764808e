// Stand-in for the host (Minecraft 1.21.1): who runs a command.
package net.minecraft.commands;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public class CommandSourceStack {
    private final ServerPlayer player;
    private final MinecraftServer server;
    private final CommandResultCallback resultCallback;

    public CommandSourceStack(ServerPlayer player, MinecraftServer server) {
        this(player, server, CommandResultCallback.EMPTY);
    }

    private CommandSourceStack(ServerPlayer player, MinecraftServer server, CommandResultCallback resultCallback) {
        this.player = player;
        this.server = server;
        this.resultCallback = resultCallback;
    }

    public CommandSourceStack withCallback(CommandResultCallback callback) {
        return new CommandSourceStack(player, server, callback);
    }

    public CommandResultCallback callback() {
        return resultCallback;
    }

    public ServerPlayer getPlayerOrException() throws CommandSyntaxException {
        if (player == null) throw new CommandSyntaxException("A player is required to run this command here");
        return player;
    }

    /**
     * Without a player the failure is dropped here; the game sends it to the source's output,
     * styled red rather than prefixed.
     */
    public void sendFailure(Component message) {
        if (player != null) player.sendSystemMessage(Component.literal("§c" + message.getString()));
    }
}
