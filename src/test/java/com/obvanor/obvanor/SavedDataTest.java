/*
 * Writes state into the mod's saved-data stores through a running game: organization settings,
 * members and balance, a captured sector with its capture cooldown, a started war with one kill,
 * sector cargo, contract progress and the seed. It then stops the game and boots it again on the
 * same game directory. Each store is fetched anew, and the test checks the values read back.
 */
package com.obvanor.obvanor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obvanor.obvanor.contract.ContractManager;
import com.obvanor.obvanor.contract.PlayerContractData;
import com.obvanor.obvanor.org.OrganizationType;
import com.obvanor.obvanor.saveddata.ObvaNorCargoData;
import com.obvanor.obvanor.saveddata.ObvaNorOrganizationData;
import com.obvanor.obvanor.saveddata.ObvaNorSeedData;
import com.obvanor.obvanor.saveddata.ObvaNorTerritoryData;

import java.util.List;
import java.util.Map;

import net.minecraft.client.main.Main;
import org.junit.jupiter.api.Test;

class SavedDataTest extends GameTest {

    @Test
    void everythingTheModSavesSurvivesARestart() throws Exception {
        createOrganization("Северяне");
        ObvaNorOrganizationData.Organization organization = organization();
        organization.members().add("Bob");
        ObvaNorOrganizationData.get(server()).saveSettings(player(), "Северный клан", "", "Казначей", "Bob", "Казначей", 0b10011);
        organization.addBalance(77);
        // Taken once, so the expected war times below come from the same instant the war was
        // started with.
        long now = System.currentTimeMillis();
        ObvaNorTerritoryData territories = ObvaNorTerritoryData.get(server());
        territories.captureFreeSector(player().getUUID(), "C3", "Северяне", now);
        territories.assignSector("B3", "Южане");
        territories.scheduleWar("B3", "Северяне", now);
        territories.startWar("B3", now);
        territories.addWarKill("B3", "Южане");
        ObvaNorCargoData.get(server()).addCargo("C3", 120);
        ContractManager.acceptContract(player(), "kill_mobs_50");
        // One mob kill, which is read back at the end as contract progress 1.
        play("kill mob");
        long seed = ObvaNorSeedData.get(server()).getSeed();

        // Stops the game and boots it on the same directory. The organization and territory
        // objects held from before are fetched again below rather than reused.
        Main.stop();
        Main.boot(gameDir);

        ObvaNorOrganizationData.Organization loaded = organization();
        assertEquals("Северяне", loaded.name());
        assertEquals(OrganizationType.FAMILY, loaded.type());
        assertEquals("Dev", loaded.ownerName());
        assertEquals("Северный клан", loaded.description());
        assertEquals(77, loaded.balance());
        assertEquals(List.of("Dev", "Bob"), loaded.members());
        assertEquals(List.of("Казначей"), loaded.roles());
        assertEquals(Map.of("Bob", "Казначей"), loaded.memberRoles());
        assertEquals(Map.of("Казначей", 0b10011), loaded.rolePermissions());

        territories = ObvaNorTerritoryData.get(server());
        assertEquals("Северяне", territories.getOwnerOrgName("C3"));
        assertTrue(territories.isOnCooldown(player().getUUID(), System.currentTimeMillis()));
        // The war reads back as the scheduling side against the sector's owner. It ends 20 *
        // 60,000 ms, which is 20 minutes, after the start, and its single kill is counted for the
        // owner in the last field.
        assertEquals(new ObvaNorTerritoryData.WarData("Северяне", "Южане", now, now + 20 * 60_000L, 0, 1), territories.getWarData("B3"));
        assertEquals(120, ObvaNorCargoData.get(server()).getCargoForSector("C3"));
        assertEquals(1, PlayerContractData.get(server()).get(player()).progress());
        assertEquals(seed, ObvaNorSeedData.get(server()).getSeed());
    }
}
