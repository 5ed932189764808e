/*
 * Wires the client side of the mod. On the mod bus it registers the map key and a renderer for
 * each of the three marker block entities. On the game bus, each client tick warms the map cache,
 * asks the server for sector info every 40 ticks and turns queued key presses into opening or
 * closing the map screen. It also forwards chunk loads to the map renderer, draws the war HUD and
 * flushes the map cache when no world is present.
 */
package com.obvanor.obvanor.client;

import com.obvanor.obvanor.block.entity.FWBlockEntities;
import com.obvanor.obvanor.client.renderer.DeliveryMarkerRenderer;
import com.obvanor.obvanor.client.renderer.LoadingMarkerRenderer;
import com.obvanor.obvanor.client.renderer.UnloadingMarkerRenderer;
import com.obvanor.obvanor.client.screen.ObvaNorMapScreen;
import com.obvanor.obvanor.client.ui.ObvaNorMapRenderer;
import com.obvanor.obvanor.client.ui.ObvaNorRenderer;
import com.obvanor.obvanor.network.SectorInfoRequestPayload;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.event.RenderGuiEvent;
import net.neoforged.neoforge.event.level.ChunkEvent;
import net.neoforged.neoforge.network.PacketDistributor;
import org.lwjgl.glfw.GLFW;

public final class ObvaNorClient {
    /**
     * Translation keys for the controls-screen category and for the key's label.
     */
    public static final String KEY_CATEGORY = "key.categories.obvanor";
    public static final String OPEN_MAP_KEY = "key.obvanor.open_map";

    /**
     * Defaults to the M key, and players can rebind it once it is registered below.
     */
    public static final KeyMapping OPEN_MAP = new KeyMapping(
            OPEN_MAP_KEY,
            GLFW.GLFW_KEY_M,
            KEY_CATEGORY
    );

    private ObvaNorClient() {
    }

    /**
     * Mod-bus handlers for one-time client registration, loaded only on the physical client.
     */
    @EventBusSubscriber(modid = "obvanor", bus = EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
    public static final class ModEvents {
        @SubscribeEvent
        public static void registerKeyMappings(RegisterKeyMappingsEvent event) {
            event.register(OPEN_MAP);
        }

        @SubscribeEvent
        public static void registerBERs(EntityRenderersEvent.RegisterRenderers event) {
            event.registerBlockEntityRenderer(FWBlockEntities.LOADING_MARKER.get(), LoadingMarkerRenderer::new);
            event.registerBlockEntityRenderer(FWBlockEntities.DELIVERY_MARKER.get(), DeliveryMarkerRenderer::new);
            event.registerBlockEntityRenderer(FWBlockEntities.UNLOADING_MARKER.get(), UnloadingMarkerRenderer::new);
        }
    }

    /**
     * Game-bus handlers that run throughout play, on the client only.
     */
    @EventBusSubscriber(modid = "obvanor", bus = EventBusSubscriber.Bus.GAME, value = Dist.CLIENT)
    public static final class GameEvents {
        /**
         * Counts ticks since the last sector info request. It is static, so its count carries over
         * from one world to the next.
         */
        private static int sectorInfoTicks;

        @SubscribeEvent
        public static void onClientTick(ClientTickEvent.Post event) {
            Minecraft minecraft = Minecraft.getInstance();
            // With no player or level, the cache is flushed and the rest is skipped. No request is
            // sent, and key presses stay queued until a level exists.
            if (minecraft.player == null || minecraft.level == null) {
                ObvaNorMapRenderer.flushCacheNow();
                return;
            }

            ObvaNorMapRenderer.warmCacheAroundPlayer(minecraft.level);
            ObvaNorMapRenderer.warmSavedMapSamples(minecraft.level, 192);
            // Periodically ask the server for fresh sector info
            sectorInfoTicks++;
            // At 20 client ticks per second, 40 ticks means about one request every two seconds.
            if (sectorInfoTicks >= 40) {
                sectorInfoTicks = 0;
                PacketDistributor.sendToServer(new SectorInfoRequestPayload());
            }

            // Drains every queued press, and each press toggles the map, so two presses in one
            // tick open it and close it again. Outside an ObvaNor level the presses are still
            // consumed, so they cannot fire later.
            while (OPEN_MAP.consumeClick()) {
                if (!ObvaNorMapRenderer.isObvaNorLevel(minecraft.level)) {
                    continue;
                }

                // Passing null closes the map and returns to the game with no screen open.
                if (minecraft.screen instanceof ObvaNorMapScreen) {
                    minecraft.setScreen(null);
                } else {
                    minecraft.setScreen(new ObvaNorMapScreen());
                }
            }
        }

        @SubscribeEvent
        public static void onChunkLoad(ChunkEvent.Load event) {
            // On a physical client running an integrated server, this also fires for server-side
            // chunk loads, so the renderer receives both kinds of level.
            ObvaNorMapRenderer.onChunkLoaded(event.getLevel(), event.getChunk().getPos());
        }

        @SubscribeEvent
        public static void onRenderGui(RenderGuiEvent.Post event) {
            // Runs after vanilla GUI drawing, so the war HUD is drawn on top of it.
            ObvaNorRenderer.renderWarHud(event.getGuiGraphics());
        }
    }
}
