// Stand-in for the host (Minecraft 1.21.1): the client; screens, the player's view of the integrated server, ticks and frames.
package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.PoseStack;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderers;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RenderGuiEvent;
import net.neoforged.neoforge.common.NeoForge;

public class Minecraft {
    /** Stand-in only: the top-down world view drawn under the HUD, in GUI pixels per block. */
    private static final int VIEW_PIXELS_PER_BLOCK = 8;
    private static Minecraft instance;

    public final File gameDirectory;
    public final Font font = new Font();
    public final Options options = new Options();
    private final Window window = new Window();
    private final ClientPacketListener connection = new ClientPacketListener();
    public Screen screen;
    public LocalPlayer player;
    public ClientLevel level;
    private IntegratedServer singleplayerServer;
    /** Stand-in only: where the mouse is, in GUI pixels. */
    public int mouseX;
    public int mouseY;

    public Minecraft(File gameDirectory) {
        this.gameDirectory = gameDirectory;
        instance = this;
    }

    public static Minecraft getInstance() {
        return instance;
    }

    /**
     * Unlike Minecraft, which swaps a null screen for the title screen when no world is loaded,
     * null here always leaves no screen open.
     */
    public void setScreen(Screen newScreen) {
        if (screen != null) screen.removed();
        screen = newScreen;
        if (newScreen != null) newScreen.init(this, window.getGuiScaledWidth(), window.getGuiScaledHeight());
    }

    public Window getWindow() {
        return window;
    }

    public boolean hasSingleplayerServer() {
        return singleplayerServer != null;
    }

    public IntegratedServer getSingleplayerServer() {
        return singleplayerServer;
    }

    public ServerData getCurrentServer() {
        return null;
    }

    public ClientPacketListener getConnection() {
        return player == null ? null : connection;
    }

    /** Stand-in only: the client enters the integrated server's world as this player. */
    public void playAs(IntegratedServer server, ServerPlayer serverPlayer) {
        singleplayerServer = server;
        level = new ClientLevel(serverPlayer.serverLevel());
        player = new LocalPlayer(level, serverPlayer, connection);
    }

    /**
     * Clears fields only; Minecraft's disconnect also stops the integrated server, which this stub
     * leaves running.
     */
    public void disconnect() {
        setScreen(null);
        player = null;
        level = null;
        singleplayerServer = null;
    }

    public void tick() {
        if (player != null) {
            if (level.serverLevel() != player.serverPlayer().serverLevel()) playAs(singleplayerServer, player.serverPlayer());
            level.loadChunksAround(Mth.floor(player.getX()) >> 4, Mth.floor(player.getZ()) >> 4, options.getEffectiveRenderDistance());
        }
        if (screen != null) screen.tick();
        // Only the Post event is posted; Minecraft with NeoForge also posts ClientTickEvent.Pre
        // before ticking.
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
    }

    /** Stand-in only: one frame: a top-down view of the world with its block entities, the HUD, then the open screen. */
    public BufferedImage renderFrame() {
        BufferedImage image = new BufferedImage(window.getWidth(), window.getHeight(), BufferedImage.TYPE_INT_ARGB);
        Graphics2D graphics = image.createGraphics();
        graphics.setColor(new Color(0x0B0D10));
        graphics.fillRect(0, 0, image.getWidth(), image.getHeight());
        if (player != null) renderLevel(graphics, window.getGuiScale() * VIEW_PIXELS_PER_BLOCK);
        GuiGraphics guiGraphics = new GuiGraphics(image, window.getGuiScale());
        if (player != null) NeoForge.EVENT_BUS.post(new RenderGuiEvent.Post(guiGraphics));
        if (screen != null) screen.render(guiGraphics, mouseX, mouseY, 0.0F);
        return image;
    }

    private void renderLevel(Graphics2D graphics, int scale) {
        double left = player.getX() - window.getWidth() / 2.0 / scale;
        double top = player.getZ() - window.getHeight() / 2.0 / scale;
        for (int x = Mth.floor(left); x <= left + window.getWidth() / (double) scale; x++) {
            for (int z = Mth.floor(top); z <= top + window.getHeight() / (double) scale; z++) {
                int y = level.surfaceHeight(x, z) - 1;
                graphics.setColor(new Color(level.getBlockState(new BlockPos(x, y, z)).getMapColor(level, null).col));
                graphics.fillRect((int) ((x - left) * scale), (int) ((z - top) * scale), scale, scale);
            }
        }
        MultiBufferSource.BufferSource buffers = new MultiBufferSource.BufferSource();
        for (BlockEntity blockEntity : level.blockEntities()) BlockEntityRenderers.render(blockEntity, new PoseStack(), buffers);
        for (BufferBuilder buffer : buffers.buffers().values()) {
            List<BufferBuilder.Vertex> vertices = buffer.vertices();
            for (int quad = 0; quad + 3 < vertices.size(); quad += 4) {
                Polygon polygon = new Polygon();
                for (BufferBuilder.Vertex vertex : vertices.subList(quad, quad + 4)) {
                    // Quads are flattened to x and z and filled with their first vertex's colour;
                    // height, textures and light are ignored, unlike Minecraft's renderer.
                    polygon.addPoint((int) ((vertex.position().x - left) * scale), (int) ((vertex.position().z - top) * scale));
                }
                graphics.setColor(new Color(vertices.get(quad).argb(), true));
                graphics.fillPolygon(polygon);
            }
        }
        graphics.setColor(new Color(0x7C91FF));
        graphics.fillOval(window.getWidth() / 2 - scale / 2, window.getHeight() / 2 - scale / 2, scale, scale);
    }
}
