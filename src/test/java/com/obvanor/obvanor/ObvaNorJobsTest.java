/*
 * Exercises the ObvaNor dimension through the client: delayed teleport and return, a sector map
 * that opens only there, and capture of free sectors. It also covers wars between two
 * organizations and the terrain cache file on disk. Server state is read from
 * ObvaNorTerritoryData, and client state from ObvaNorMapRenderer and rendered frames. Helpers
 * compute click points on sectors and stage a second organization against the first. Waits are
 * shortened by setting timings through the config command or by moving a war's start time into the
 * past.
 */
package com.obvanor.obvanor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obvanor.obvanor.client.screen.FamilyMainMenuScreen;
import com.obvanor.obvanor.client.screen.ObvaNorMapScreen;
import com.obvanor.obvanor.client.ui.ObvaNorMapRenderer;
import com.obvanor.obvanor.client.ui.ObvaNorRenderer;
import com.obvanor.obvanor.config.ObvaNorConfig;
import com.obvanor.obvanor.network.ObvaNorPayloadHandlers;
import com.obvanor.obvanor.saveddata.ObvaNorSeedData;
import com.obvanor.obvanor.saveddata.ObvaNorTerritoryData;

import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.client.Minecraft;
import net.minecraft.client.main.Main;
import net.minecraft.world.level.biome.BiomeManager;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ObvaNorJobsTest extends GameTest {

    private static ObvaNorTerritoryData territories() {
        return ObvaNorTerritoryData.get(server());
    }

    /**
     * Gives the dimension id as a string, such as minecraft:overworld or obvanor:obvanor.
     */
    private static String dimension() {
        return player().serverLevel().dimension().location().toString();
    }

    private static void clickSector(String label) throws Exception {
        int[] map = ObvaNorRenderer.warMapBounds((ObvaNorMapScreen) screen());
        // A label like C3 maps to column 2 and row 2 (letter minus A, digit minus 1). The first
        // three map bound values go to sectorScreenBounds, and the click lands in the centre of
        // the returned cell.
        int[] cell = ObvaNorMapRenderer.sectorScreenBounds(label.charAt(0) - 'A', label.charAt(1) - '1', map[0], map[1], map[2]);
        play("click " + (cell[0] + cell[2] / 2) + " " + (cell[1] + cell[3] / 2));
    }

    /** Dev's "Северяне" hold C3; Bob's "Южане" stand in the ObvaNor dimension with the map open, played by the client. */
    private static void bobFacesDevOverC3() throws Exception {
        createOrganization("Северяне");
        enterObvaNor();
        play("key M");
        clickSector("C3");
        // Escape closes the map so the join and the switch of player happen outside it.
        play("key ESCAPE", "join Bob", "as Bob");
        createOrganization("Южане");
        enterObvaNor();
        play("key M");
    }

    @Test
    void teleportAndReturnHappenAfterTheConfiguredDelay() throws Exception {
        createOrganization("Северяне");
        // With a one-second delay, the 25 ticks later (1.25 s at 20 ticks per second) are enough
        // for the player to arrive.
        play("config timings.teleport_delay_seconds 1");
        click("ObvaNor");
        click("Телепорт");
        FamilyMainMenuScreen menu = (FamilyMainMenuScreen) screen();
        assertTrue(menu.obvaNorStatusMessage().contains("начата"), menu.obvaNorStatusMessage());
        assertNotNull(server().getLevel(player().serverLevel().dimension()));
        assertEquals("minecraft:overworld", dimension());

        Main.runTicks(25);
        assertEquals("obvanor:obvanor", dimension());
        // The dimension's biome zoom seed must derive from the seed stored in ObvaNorSeedData,
        // passed through the same BiomeManager step the game uses.
        assertEquals(BiomeManager.obfuscateSeed(ObvaNorSeedData.get(server()).getSeed()), player().serverLevel().biomeZoomSeed());
        assertEquals(80.0, player().getY());
        assertEquals("Вы телепортированы в измерение ObvaNor.", menu.obvaNorStatusMessage());
        // A second teleport while already in ObvaNor sets the status error flag.
        click("Телепорт");
        assertTrue(menu.obvaNorStatusError());

        play("config timings.teleport_delay_seconds 0");
        click("Вернуться");
        // With the delay at 0, one short wait is enough for the return.
        play("wait 0.05");
        assertEquals("minecraft:overworld", dimension());
        assertEquals(64.1, player().getY(), 1e-9);
    }

    @Test
    void mapOpensOnlyInObvaNorAndClickingSectorsCapturesOrSchedulesWar() throws Exception {
        createOrganization("Северяне");
        // In the overworld the M key opens no screen.
        play("key ESCAPE", "key M");
        assertNull(screen());

        enterObvaNor();
        play("key M");
        assertInstanceOf(ObvaNorMapScreen.class, screen());
        clickSector("C3");
        assertEquals("Северяне", territories().getOwnerOrgName("C3"));
        clickSector("B3");
        // Right after capturing C3, the next capture hits the cooldown message and B3 stays free.
        assertTrue(lastChat().startsWith("§cПодождите"), lastChat());
        assertTrue(territories().get("B3").isFree());
        // After the wait, the client's map data also shows C3's owner.
        play("wait 2");
        assertEquals("Северяне", ObvaNorMapRenderer.getSectorOwner("C3"));

        // Setting the cooldown to 0 lets the next click reach the ownership check.
        play("config timings.capture_cooldown_minutes 0");
        clickSector("C3");
        assertTrue(lastChat().contains("уже принадлежит"), lastChat());
        // The handler is called directly with F9, which is refused with the format message.
        ObvaNorPayloadHandlers.executeCaptureSector(player(), "F9");
        assertTrue(lastChat().contains("Неверный формат"), lastChat());

        play("key ESCAPE", "join Bob", "as Bob", "tp 0 80 0");
        // A player with no organization is refused before any sector check.
        ObvaNorPayloadHandlers.executeCaptureSector(player(), "C3");
        assertTrue(lastChat().contains("нет организации"), lastChat());
        createOrganization("Южане");
        enterObvaNor();
        play("key M");
        clickSector("C3");
        // Attacking an owned sector schedules a war instead of taking it, and the owner stays the
        // defender until the war ends.
        assertTrue(lastChat().contains("запланирована"), lastChat());
        assertTrue(territories().get("C3").hasScheduledBattle());
        assertEquals("Северяне", territories().getOwnerOrgName("C3"));
        // The cooldown is cleared again so that the second click reaches the duplicate-war
        // message.
        play("config timings.capture_cooldown_minutes 0");
        clickSector("C3");
        assertTrue(lastChat().contains("уже назначена"), lastChat());
    }

    @Test
    void warStartsOnTimeCountsKillsBetweenItsSidesAndTheLeaderTakesTheSector() throws Exception {
        bobFacesDevOverC3();
        // With the schedule delay at 0, the war starts at the click.
        play("config timings.war_schedule_delay_minutes 0");
        clickSector("C3");
        assertTrue(lastChat().contains("началась"), lastChat());
        ObvaNorTerritoryData.WarData war = territories().getWarData("C3");
        assertEquals("Южане", war.attackingOrg());

        // The war is restarted with its start shifted back, so only three seconds of its duration
        // remain.
        territories().endWar("C3");
        territories().scheduleWar("C3", "Южане", 0);
        territories().startWar("C3", System.currentTimeMillis() - ObvaNorConfig.warDurationMs() + 3000);
        play("join Carl", "as Carl");
        createOrganization("Третьи");
        // Tally: the third organization's member kills the owner once, which is not counted. The
        // attacker kills the owner twice, giving 2 attacker kills, and its mob kill is ignored.
        // The owner kills the attacker once, giving 1 defender kill.
        play("key ESCAPE", "kill Dev", "as Bob", "kill Dev", "kill Dev", "kill mob", "as Dev", "kill Bob", "/family", "key ESCAPE");
        assertEquals(2, territories().getWarData("C3").attackerKills());
        assertEquals(1, territories().getWarData("C3").defenderKills());

        play("wait 2.1");
        assertEquals(1, ObvaNorMapRenderer.getActiveWars().size());
        assertEquals(2, ObvaNorMapRenderer.getActiveWars().get(0).attackerKills);
        BufferedImage frame = Minecraft.getInstance().renderFrame();
        // The frame is sampled at a fixed point where the HUD's war panel is expected.
        assertEquals(0xFFE74C3C, frame.getRGB(1800, 493), "the HUD's war panel");

        // The 2.1 s wait plus 25 ticks (1.25 s) passes the three seconds left, so the war ends and
        // the side with more kills takes C3.
        Main.runTicks(25);
        assertNull(territories().getWarData("C3"));
        assertEquals("Южане", territories().getOwnerOrgName("C3"));
        assertTrue(lastChat().contains("Победитель: Южане"), lastChat());
    }

    @Test
    void aTiedWarKeepsTheOwner() throws Exception {
        bobFacesDevOverC3();
        clickSector("C3");
        // The click schedules a war with no kills. Its start is then set a full duration back, so
        // it is over at the next tick, and with a 0 to 0 result the owner keeps C3.
        territories().startWar("C3", System.currentTimeMillis() - ObvaNorConfig.warDurationMs());
        play("wait 0.05");
        assertNull(territories().getWarData("C3"));
        assertEquals("Северяне", territories().getOwnerOrgName("C3"));
    }

    @Test
    void terrainCacheIsSavedToTheGameDirectoryAndLoadedBack(@TempDir Path otherGame) throws Exception {
        createOrganization("Северяне");
        enterObvaNor();
        // The iron block and the wait give a far chunk a terrain sample. Stopping the game writes
        // the cache file, which must then be larger than 8 bytes.
        play("tp 250 80 0", "place minecraft:iron_block 250 70 0", "wait 0.1");
        Main.stop();
        assertTrue(Files.size(gameDir.resolve("obvanor/map-cache/world_obvanor.bin")) > 8);

        // Another game directory is booted and stopped before gameDir is booted again.
        Main.boot(otherGame);
        Main.stop();
        Main.boot(gameDir);
        enterObvaNor();
        play("key M");
        int[] map = ObvaNorRenderer.warMapBounds((ObvaNorMapScreen) screen());
        // The pixel is computed from the map bounds plus fixed offsets, doubled. It must differ
        // from the colour drawn for a chunk without a sample.
        int pixel = Minecraft.getInstance().renderFrame().getRGB((map[0] + 70 * 4 + 1) * 2, (map[1] + 60 * 4 + 1) * 2);
        assertNotEquals(0xFF12161B, pixel, "the cached sample of an unloaded chunk is drawn");
    }
}
