// Stand-in for the host (Minecraft 1.21.1): the server's command dispatcher.
package net.minecraft.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.minecraft.network.chat.Component;

public class Commands {
    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();

    public static LiteralArgumentBuilder<CommandSourceStack> literal(String name) {
        return LiteralArgumentBuilder.literal(name);
    }

    public CommandDispatcher<CommandSourceStack> getDispatcher() {
        return dispatcher;
    }

    /**
     * Runs "/cmd" or "cmd" and tells the source's callback how it went; a failed command is
     * answered to the source as the game does.
     */
    public void performPrefixedCommand(CommandSourceStack source, String command) {
        String input = command.startsWith("/") ? command.substring(1) : command;
        try {
            source.callback().onResult(true, dispatcher.execute(input, source));
        } catch (CommandSyntaxException exception) {
            source.callback().onResult(false, 0);
            source.sendFailure(Component.literal(exception.getMessage()));
            source.sendFailure(Component.literal(input + "<--[HERE]"));
        }
    }
}
