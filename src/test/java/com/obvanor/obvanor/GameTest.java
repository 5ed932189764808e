package com.obvanor.obvanor;

import com.obvanor.obvanor.saveddata.ObvaNorOrganizationData;

import java.nio.file.Path;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.main.Main;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

/**
 * Boots the stand-in game with the mod in a fresh world for each test and plays it through the
 * launcher's own player actions.
 */
abstract class GameTest {
    @TempDir
    Path gameDir;

    @BeforeEach
    void startGame() throws Exception {
        Main.boot(gameDir);
    }

    @AfterEach
    void stopGame() {
        Main.stop();
    }

    static void play(String... lines) throws Exception {
        for (String line : lines) {
            Main.execute(line);
        }
    }

    static MinecraftServer server() {
        return Minecraft.getInstance().getSingleplayerServer();
    }

    /** The player the client plays as. */
    static ServerPlayer player() {
        return Minecraft.getInstance().player.serverPlayer();
    }

    static Screen screen() {
        return Minecraft.getInstance().screen;
    }

    static String lastChat() {
        var messages = player().receivedMessages;
        return messages.isEmpty() ? "" : messages.get(messages.size() - 1);
    }

    static ObvaNorOrganizationData.Organization organization() {
        return ObvaNorOrganizationData.get(server()).get(player());
    }

    /** Clicks the centre of the visible widget whose label starts with the text. */
    static void click(String label) throws Exception {
        AbstractWidget widget = screen().children().stream()
                .filter(child -> child.visible && child.getMessage().getString().startsWith(label))
                .findFirst().orElseThrow(() -> new AssertionError("No widget " + label + " on " + screen()));
        play("click " + (widget.getX() + widget.getWidth() / 2) + " " + (widget.getY() + widget.getHeight() / 2));
    }

    static void createOrganization(String name) throws Exception {
        play("give minecraft:netherite_ingot 32", "/family", "type " + name);
        click("Создать организацию");
    }

    /** Teleports the current player to the ObvaNor dimension through the ObvaNor tab, without delay. */
    static void enterObvaNor() throws Exception {
        play("config timings.teleport_delay_seconds 0", "/family");
        click("ObvaNor");
        click("Телепорт");
        play("key ESCAPE");
    }
}
