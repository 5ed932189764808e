// Stand-in for the host (Mojang brigadier): registered commands, run by their literal; a command whose
// literal is only the first word of the input reads the words after it from the input itself.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.HashMap;
import java.util.Map;

public class CommandDispatcher<S> {
    private final Map<String, Command<S>> commands = new HashMap<>();

    public void register(LiteralArgumentBuilder<S> command) {
        commands.put(command.getLiteral(), command.getCommand());
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        Command<S> command = commands.getOrDefault(input.trim(), commands.get(input.trim().split(" ")[0]));
        if (command == null) throw new CommandSyntaxException("Unknown or incomplete command, see below for error");
        return command.run(new CommandContext<>(source, input));
    }
}
