/*
 * End-to-end tests of the cargo chain in a running game. They cover owning a sector, cargo
 * building up for it, opening the unloading menu, collecting cargo into a container above a
 * loading marker, and payout when that container reaches a delivery marker. They also check the
 * refusals in handleCollectCargo, the click geometry of a scaled and scrolled cargo list, and each
 * marker's block entity and outline. State is set directly through the saved-data classes where
 * that is quicker than playing it out.
 */
package com.obvanor.obvanor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obvanor.obvanor.block.entity.DeliveryMarkerBlockEntity;
import com.obvanor.obvanor.block.entity.LoadingMarkerBlockEntity;
import com.obvanor.obvanor.block.entity.UnloadingMarkerBlockEntity;
import com.obvanor.obvanor.client.screen.CargoMenuScreen;
import com.obvanor.obvanor.client.ui.ObvaNorRenderer;
import com.obvanor.obvanor.network.CollectCargoPayload;
import com.obvanor.obvanor.network.ObvaNorPayloadHandlers;
import com.obvanor.obvanor.saveddata.ObvaNorCargoData;
import com.obvanor.obvanor.saveddata.ObvaNorTerritoryData;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.PoseStack;
import dev.ryanhcode.sable.api.sublevel.ServerSubLevelContainer;
import dev.ryanhcode.sable.api.sublevel.SubLevelContainer;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;

import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.main.Main;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderers;
import net.minecraft.core.BlockPos;
import org.junit.jupiter.api.Test;

class CargoJobsTest extends GameTest {

    /**
     * Every sub-level in the player's level; these tests treat each one as a cargo container.
     */
    private static List<ServerSubLevel> containers() {
        return ((ServerSubLevelContainer) SubLevelContainer.getContainer(player().serverLevel())).getAllSubLevels();
    }

    private static ObvaNorCargoData cargo() {
        return ObvaNorCargoData.get(server());
    }

    /**
     * Creates the organization, presses Escape, then gives it sector C3 directly through territory
     * data.
     */
    private void ownC3() throws Exception {
        createOrganization("Северяне");
        play("key ESCAPE");
        ObvaNorTerritoryData.get(server()).captureFreeSector(player().getUUID(), "C3", "Северяне", System.currentTimeMillis());
    }

    @Test
    void cargoIsCollectedAtTheUnloadingMarkerAndPaidOutAtTheDeliveryMarker() throws Exception {
        ownC3();
        // The cargo file is deleted while the game is stopped, so the reboot starts with new cargo
        // data.
        Main.stop();
        Files.delete(gameDir.resolve("saves/world/data/obvanor_cargo.dat"));
        Main.boot(gameDir);
        assertEquals(50, cargo().getCargoForSector("C3"), "new cargo data pays out on the first tick");
        assertEquals(0, cargo().getCargoForSector("A1"));

        // The menu cooldown is kept in memory for the whole JVM, so another test's opening must
        // not hold this one back.
        play("config timings.unloading_cooldown_seconds 0", "place obvanor:unloading_marker 2 64 0", "place obvanor:loading_marker -10 64 1", "place obvanor:loading_marker 6 64 6",
                "place obvanor:delivery_marker 30 64 6", "tp 2.5 64 1.5", "wait 1");
        // The player stands at (2.5, 64, 1.5) beside the unloading marker, and the menu opens
        // after one waited tick. The loading marker at (6, 64, 6) is about 5.7 blocks from the
        // player, against about 12.5 for (-10, 64, 1), which is why the container is expected
        // above it.
        CargoMenuScreen menu = assertInstanceOf(CargoMenuScreen.class, screen());
        assertEquals(Map.of("C3", 50), menu.cargoMap());
        click("§aЗабрать");
        assertTrue(lastChat().contains("Грузовой контейнер создан"), lastChat());
        assertEquals(0, cargo().getCargoForSector("C3"));
        ServerSubLevel container = containers().get(0);
        assertTrue(container.boundingBox().contains(6.5, 65.5, 6.5), "above the nearer of the two loading markers");
        assertTrue(player().serverLevel().isEmptyBlock(new BlockPos(6, 65, 6)), "the blocks moved into the container");

        // The two pushes add up to 24 blocks in x and one block down, taking the container from
        // above x = 6 to the delivery marker at (30, 64, 6). After only the first push it is not
        // there yet.
        play("push 20 0 0", "wait 1");
        assertEquals(0, organization().balance(), "not on the delivery marker yet");
        play("push 4 -1 0", "wait 1");
        // The payout equals the 50 taken from C3, and the container is gone afterwards.
        assertEquals(50, organization().balance());
        assertTrue(containers().isEmpty());
    }

    @Test
    void aScaledAndScrolledListCollectsTheRowThatIsClicked() throws Exception {
        ownC3();
        // Six more owned sectors with 10 cargo each make the list long enough to scroll.
        for (String sector : List.of("A1", "A2", "A3", "B1", "B2", "B3")) {
            ObvaNorTerritoryData.get(server()).assignSector(sector, "Северяне");
            cargo().addCargo(sector, 10);
        }
        play("config timings.unloading_cooldown_seconds 0", "place obvanor:unloading_marker 2 64 0", "place obvanor:loading_marker 6 64 6", "tp 2.5 64 1.5", "wait 1");
        CargoMenuScreen menu = (CargoMenuScreen) screen();
        // Re-initialising at 1920 by 1080 gives the larger uiScale that the row arithmetic below
        // relies on.
        menu.init(Minecraft.getInstance(), 1920, 1080);
        play("scroll 960 540 -100");

        // The last row as the renderer draws it at scale 1.35, scrolled to the bottom; the click
        // lands on the right of that row, where its button is shown.
        float s = menu.uiScale();
        List<String> sectors = List.copyOf(menu.cargoMap().keySet());
        int last = sectors.size() - 1;
        // Row top is the screen top plus a 64 header, plus the row index times a 36 row and a 4
        // gap, all scaled, minus the scroll offset. Adding half a row, 18, aims at the row's
        // middle.
        int rowTop = menu.screenTop() + ObvaNorRenderer.sc(s, 64) + last * (ObvaNorRenderer.sc(s, 36) + ObvaNorRenderer.sc(s, 4)) - menu.scrollOffset();
        play("click " + (menu.screenLeft() + menu.cardWidth() - ObvaNorRenderer.sc(s, 60)) + " " + (rowTop + ObvaNorRenderer.sc(s, 18)));
        assertEquals(0, cargo().getCargoForSector(sectors.get(last)));
        // Exactly one sector, the clicked last row, has lost its cargo.
        assertEquals(last, sectors.stream().filter(sector -> cargo().getCargoForSector(sector) > 0).count());
    }

    @Test
    void collectingIsRefusedWithoutCargoOwnershipOrALoadingMarker() throws Exception {
        ownC3();
        // Lowercase c3 finds no cargo, so sector names are matched case-sensitively.
        ObvaNorPayloadHandlers.handleCollectCargo(new CollectCargoPayload("c3"), () -> player());
        assertTrue(lastChat().contains("Нет груза"), lastChat());
        // A1 is then refused as not owned, and C3, owned and holding cargo, is refused because no
        // loading marker is nearby.
        cargo().addCargo("C3", 50);
        cargo().addCargo("A1", 10);
        ObvaNorPayloadHandlers.handleCollectCargo(new CollectCargoPayload("A1"), () -> player());
        assertTrue(lastChat().contains("не захвачен"), lastChat());
        ObvaNorPayloadHandlers.handleCollectCargo(new CollectCargoPayload("C3"), () -> player());
        assertTrue(lastChat().contains("Рядом нет Маркера Загрузки"), lastChat());
        assertEquals(50, cargo().getCargoForSector("C3"));
        assertTrue(containers().isEmpty());

        cargo().deliverCargo(server(), "A1", 10, null);
        assertEquals(0, organization().balance(), "a free sector pays nobody");
    }

    @Test
    void markersArePlacedWithTheirBlockEntitiesAndDrawTheirOutlines() throws Exception {
        play("place obvanor:loading_marker 0 64 0", "place obvanor:unloading_marker 10 64 0", "place obvanor:delivery_marker 20 64 0");
        var level = player().serverLevel();
        assertInstanceOf(LoadingMarkerBlockEntity.class, level.getBlockEntity(new BlockPos(0, 64, 0)));
        assertInstanceOf(UnloadingMarkerBlockEntity.class, level.getBlockEntity(new BlockPos(10, 64, 0)));
        assertInstanceOf(DeliveryMarkerBlockEntity.class, level.getBlockEntity(new BlockPos(20, 64, 0)));

        // Each outline begins at the marker's own x. Loading and delivery span six blocks in x and
        // reach 3 in z, while unloading covers a single block.
        assertOutline(level.getBlockEntity(new BlockPos(0, 64, 0)), 0xA0FF0000, 0, 6, 3);
        assertOutline(level.getBlockEntity(new BlockPos(10, 64, 0)), 0xA0FFFF00, 10, 11, 1);
        assertOutline(level.getBlockEntity(new BlockPos(20, 64, 0)), 0xA000FF00, 20, 26, 3);
    }

    private static void assertOutline(net.minecraft.world.level.block.entity.BlockEntity marker, int argb, float minX, float maxX, float maxZ) {
        MultiBufferSource.BufferSource buffers = new MultiBufferSource.BufferSource();
        assertTrue(BlockEntityRenderers.render(marker, new PoseStack(), buffers));
        // Only the first buffer is inspected, so each marker must draw through a single render
        // type.
        List<BufferBuilder.Vertex> vertices = buffers.buffers().values().iterator().next().vertices();
        // 96 vertices: four bars, each a box of six faces with four vertices apiece.
        assertEquals(4 * 6 * 4, vertices.size(), "four bars of six quads");
        assertTrue(vertices.stream().allMatch(vertex -> vertex.argb() == argb));
        assertEquals(minX, (float) vertices.stream().mapToDouble(vertex -> vertex.position().x).min().orElseThrow());
        assertEquals(maxX, (float) vertices.stream().mapToDouble(vertex -> vertex.position().x).max().orElseThrow());
        assertEquals(maxZ, (float) vertices.stream().mapToDouble(vertex -> vertex.position().z).max().orElseThrow());
        // Every bar tops out 3/16 of a block above the marker's base at y = 64, that is at
        // 64.1875.
        assertEquals(64 + 3f / 16f, (float) vertices.stream().mapToDouble(vertex -> vertex.position().y).max().orElseThrow());
    }
}
