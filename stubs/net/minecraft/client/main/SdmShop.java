// Stand-in for the SDM Shop mod, which no registry serves: its "sdmshop add PLAYER CURRENCY AMOUNT" command keeps
// each player's coins for as long as the server runs and refuses a change that would leave fewer than none.
package net.minecraft.client.main;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.HashMap;
import java.util.Map;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;

final class SdmShop {
    private SdmShop() {
    }

    static void registerCommand(CommandDispatcher<CommandSourceStack> dispatcher) {
        Map<String, Integer> coins = new HashMap<>();
        dispatcher.register(Commands.literal("sdmshop").executes(context -> {
            String[] words = context.getInput().trim().split(" ");
            if (words.length != 5 || !words[1].equals("add")) throw new CommandSyntaxException("Unknown or incomplete command, see below for error");
            String account = words[2] + " " + words[3];
            int balance = coins.getOrDefault(account, 0) + Integer.parseInt(words[4]);
            if (balance < 0) throw new CommandSyntaxException(words[2] + " has only " + coins.getOrDefault(account, 0) + " " + words[3]);
            coins.put(account, balance);
            return balance;
        }));
    }
}
