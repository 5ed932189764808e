// Stand-in for the host (Minecraft 1.21.1): the game launcher; starts a client with an integrated server, loads the mod as FML does,
// then plays one player action per line of standard input, one game tick after each.
package net.minecraft.client.main;

import dev.ryanhcode.sable.api.sublevel.ServerSubLevelContainer;
import dev.ryanhcode.sable.api.sublevel.SubLevelContainer;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.Map;
import javax.imageio.ImageIO;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.Bootstrap;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.neoforged.fml.ModLoader;
import net.neoforged.fml.config.ConfigTracker;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.level.BlockEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.RegisterEvent;
import org.lwjgl.glfw.GLFW;

public class Main {
    private static final Map<String, Integer> NAMED_KEYS = Map.of("ESCAPE", GLFW.GLFW_KEY_ESCAPE, "ENTER", GLFW.GLFW_KEY_ENTER,
            "TAB", GLFW.GLFW_KEY_TAB, "BACKSPACE", GLFW.GLFW_KEY_BACKSPACE);
    private static boolean modsLoaded;
    private static Path gameDirectory;
    private static IntegratedServer server;

    public static void main(String[] args) throws Exception {
        System.setProperty("java.awt.headless", "true");
        boot(Path.of(args.length > 0 ? args[0] : "run").toAbsolutePath());
        BufferedReader input = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = input.readLine()) != null && !line.trim().equals("quit"); ) {
            try {
                if (!line.isBlank()) execute(line.trim());
            } catch (Exception | AssertionError exception) {
                System.out.println("Failed: " + exception);
            }
        }
        stop();
    }

    /** Loads the mod once per JVM, then starts the client and the integrated server in the game folder and lets the player join. */
    public static void boot(Path gameDir) throws Exception {
        System.out.println("Starting the stand-in game in " + gameDir);
        gameDirectory = Files.createDirectories(gameDir);
        if (!modsLoaded) {
            Bootstrap.bootStrap();
            // Real FML fires RegisterEvent for every registry during its own loading stages, not
            // just these three, before the client starts.
            ModLoader.gatherAndInitializeMods();
            ModLoader.postEvent(new RegisterEvent(BuiltInRegistries.BLOCK));
            ModLoader.postEvent(new RegisterEvent(BuiltInRegistries.ITEM));
            ModLoader.postEvent(new RegisterEvent(BuiltInRegistries.BLOCK_ENTITY_TYPE));
            ModLoader.postEvent(new RegisterPayloadHandlersEvent());
            ModLoader.postEvent(new RegisterKeyMappingsEvent());
            ModLoader.postEvent(new EntityRenderersEvent.RegisterRenderers());
            modsLoaded = true;
        }
        Minecraft minecraft = new Minecraft(gameDir.toFile());
        server = new IntegratedServer(gameDir.resolve("saves").resolve("world"));
        server.startServer();
        SdmShop.registerCommand(server.getCommands().getDispatcher());
        minecraft.playAs(server, server.getPlayerList().placeNewPlayer("Dev"));
        tick();
    }

    /** Saves the world and leaves it. */
    public static void stop() {
        server.stopServer();
        Minecraft.getInstance().disconnect();
        Minecraft.getInstance().tick();
        System.out.println("Saved the world and stopped");
    }

    public static void tick() {
        server.tickServer();
        Minecraft.getInstance().tick();
    }

    /** Runs the game at 20 ticks a second. */
    public static void runTicks(int ticks) throws InterruptedException {
        for (int i = 0; i < ticks; i++) {
            long start = System.currentTimeMillis();
            tick();
            Thread.sleep(Math.max(0, 50 - (System.currentTimeMillis() - start)));
        }
    }

    /** One player action, then one tick. */
    public static void execute(String line) throws Exception {
        System.out.println("> " + line);
        Minecraft minecraft = Minecraft.getInstance();
        ServerPlayer player = minecraft.player.serverPlayer();
        ServerLevel level = player.serverLevel();
        String[] words = line.split(" ");
        switch (line.startsWith("/") ? "/" : words[0]) {
            case "/" -> minecraft.player.connection.sendCommand(line.substring(1));
            case "join" -> server.getPlayerList().placeNewPlayer(words[1]);
            case "as" -> {
                minecraft.setScreen(null);
                minecraft.playAs(server, server.getPlayerList().getPlayerByName(words[1]));
            }
            case "give" -> player.getInventory().add(new ItemStack(item(words[1]), words.length > 2 ? Integer.parseInt(words[2]) : 1));
            case "tp" -> player.teleportTo(level, Double.parseDouble(words[1]), Double.parseDouble(words[2]), Double.parseDouble(words[3]), player.getYRot(), player.getXRot());
            // Sets the block directly, so no placement event fires and no item is used, unlike a
            // player placing it in the game.
            case "place" -> level.setBlock(pos(words, 2), ((BlockItem) item(words[1])).getBlock().defaultBlockState(), 3);
            case "break" -> {
                BlockPos pos = pos(words, 1);
                // Only the event and the removal happen; unlike a player breaking it in the game,
                // nothing drops.
                if (!NeoForge.EVENT_BUS.post(new BlockEvent.BreakEvent(level, pos, level.getBlockState(pos), player)).isCanceled()) level.removeBlock(pos, false);
            }
            case "kill" -> {
                DamageSource attack = new DamageSource(player);
                if (words[1].equals("mob")) new Mob(level).die(attack);
                else server.getPlayerList().getPlayerByName(words[1]).die(attack);
            }
            case "craft" -> {
                ItemStack crafted = new ItemStack(item(words[1]));
                // The game fires this event when the result is taken from a crafting grid; here no
                // recipe or ingredients are checked.
                NeoForge.EVENT_BUS.post(new PlayerEvent.ItemCraftedEvent(player, crafted, player.getInventory()));
                player.getInventory().add(crafted);
            }
            case "structure" -> {
                Registry<Structure> structures = level.registryAccess().registryOrThrow(Registries.STRUCTURE);
                ResourceLocation id = ResourceLocation.parse(words[1]);
                Structure structure = structures.get(id) != null ? structures.get(id) : Registry.register(structures, id, new Structure());
                BlockPos a = pos(words, 2), b = pos(words, 5);
                level.structureManager().addStart(new StructureStart(structure, new BoundingBox(Math.min(a.getX(), b.getX()), Math.min(a.getY(), b.getY()),
                        Math.min(a.getZ(), b.getZ()), Math.max(a.getX(), b.getX()), Math.max(a.getY(), b.getY()), Math.max(a.getZ(), b.getZ()))));
            }
            case "push" -> ((ServerSubLevelContainer) SubLevelContainer.getContainer(level)).getAllSubLevels().stream()
                    .min(Comparator.comparingDouble(sub -> player.distanceToSqr(sub.boundingBox().minX(), sub.boundingBox().minY(), sub.boundingBox().minZ())))
                    .ifPresent(sub -> sub.move(Double.parseDouble(words[1]), Double.parseDouble(words[2]), Double.parseDouble(words[3])));
            case "wait" -> runTicks((int) Math.round(Double.parseDouble(words[1]) * 20) - 1);
            case "config" -> ConfigTracker.INSTANCE.editValue(words[1], line.substring(line.indexOf(words[1]) + words[1].length()).trim());
            case "key" -> {
                int code = NAMED_KEYS.getOrDefault(words[1].toUpperCase(), (int) words[1].toUpperCase().charAt(0));
                // Scan code and modifiers are always zero here, unlike the game's keyboard input.
                if (minecraft.screen != null) minecraft.screen.keyPressed(code, 0, 0);
                else KeyMapping.click(code);
            }
            case "click" -> screen(minecraft).mouseClicked(Double.parseDouble(words[1]), Double.parseDouble(words[2]), 0);
            case "move" -> {
                minecraft.mouseX = Integer.parseInt(words[1]);
                minecraft.mouseY = Integer.parseInt(words[2]);
                screen(minecraft).mouseMoved(minecraft.mouseX, minecraft.mouseY);
            }
            case "type" -> line.substring(5).chars().forEach(c -> screen(minecraft).charTyped((char) c, 0));
            case "scroll" -> screen(minecraft).mouseScrolled(Double.parseDouble(words[1]), Double.parseDouble(words[2]), 0, Double.parseDouble(words[3]));
            case "screen" -> printScreen(minecraft);
            case "shot" -> {
                Path file = gameDirectory.resolve(words[1]);
                // The game saves screenshots into its screenshots folder under a time-based name;
                // this writes to the given path in the game folder.
                ImageIO.write(minecraft.renderFrame(), "png", file.toFile());
                System.out.println("Saved screenshot " + file);
            }
            default -> System.out.println("Unknown action: " + line);
        }
        tick();
    }

    private static net.minecraft.client.gui.screens.Screen screen(Minecraft minecraft) {
        if (minecraft.screen == null) throw new IllegalStateException("No screen is open");
        return minecraft.screen;
    }

    private static Item item(String id) {
        Item item = BuiltInRegistries.ITEM.get(ResourceLocation.parse(id));
        if (item == null) throw new IllegalArgumentException("Unknown item " + id);
        return item;
    }

    private static BlockPos pos(String[] words, int from) {
        return new BlockPos(Integer.parseInt(words[from]), Integer.parseInt(words[from + 1]), Integer.parseInt(words[from + 2]));
    }

    private static void printScreen(Minecraft minecraft) {
        if (minecraft.screen == null) {
            System.out.println("No screen open; player " + minecraft.player.getGameProfile().getName() + " in " + minecraft.level.dimension().location()
                    + " at " + minecraft.player.blockPosition() + ", inventory " + minecraft.player.getInventory().items.stream().filter(s -> !s.isEmpty()).toList());
            return;
        }
        System.out.println(minecraft.screen.getClass().getSimpleName() + " \"" + minecraft.screen.getTitle().getString() + "\"");
        for (AbstractWidget widget : minecraft.screen.children()) {
            if (!widget.visible) continue;
            System.out.printf("  %s \"%s\" x=%d y=%d w=%d h=%d%s%s%n", widget.getClass().getSimpleName(), widget.getMessage().getString(), widget.getX(),
                    widget.getY(), widget.getWidth(), widget.getHeight(), widget.active ? "" : " inactive", widget.isFocused() ? " focused" : "");
        }
    }
}
