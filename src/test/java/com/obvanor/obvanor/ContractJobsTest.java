/*
 * Drives the contract system end to end. Each test installs six short contracts through the config
 * command and founds an organization for the player. It then accepts a contract, either through
 * the menu or ContractManager, and plays actions until the contract completes. Progress is read
 * both from the server's PlayerContractData and from what FamilyMainMenuScreen shows, and one test
 * restarts the game to check that progress survives. Completion shows as the active contract
 * turning null, plus the reward item, the organization balance and the chat line.
 */
package com.obvanor.obvanor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obvanor.obvanor.client.screen.FamilyMainMenuScreen;
import com.obvanor.obvanor.client.ui.ObvaNorRenderer;
import com.obvanor.obvanor.contract.ContractDefinition;
import com.obvanor.obvanor.contract.ContractManager;
import com.obvanor.obvanor.contract.PlayerContractData;

import java.util.List;

import net.minecraft.client.main.Main;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ContractJobsTest extends GameTest {
    /**
     * As the tests read them, the fields are id, type, target, title, description, target text,
     * money and reward item; kill_2, for example, needs two kills and pays 30 into the
     * organization balance plus a diamond sword.
     */
    private static final String CONTRACTS = String.join(";",
            "kill_2:KILL_MOBS:2:Охотник:Убейте 2 моба:2 моба:30:Алмазный меч",
            "ore_2:MINE_ORE:2:Шахтёр:Добудьте руду:2 руды:10:Золотой блок",
            "craft_1:CRAFT_ITEM:1:Крафтер:Скрафтите предмет:1 предмет:5:Торт",
            "food_3:GATHER_FOOD:3:Повар:Соберите еду:3 еды:5:Торт",
            "visit_stronghold:VISIT_STRUCTURE:1:Исследователь:Посетите крепость:Крепость:75:Элитры",
            "time_2:PLAY_TIME:2:Игровое время:Поиграйте:2 с:5:Торт");

    @BeforeEach
    void useShortContracts() throws Exception {
        play("config contracts.rewards " + CONTRACTS);
        createOrganization("Северяне");
    }

    /**
     * Returns null once the player holds no contract, which is how the tests detect completion.
     */
    private static PlayerContractData.ActiveContract active() {
        return PlayerContractData.get(server()).get(player());
    }

    /** Clicks the first contract card of the open menu's contracts tab. */
    private static void clickFirstContractCard() throws Exception {
        // The click lands 20 pixels into the content area, at the content top plus the scaled 74
        // and 10 units, where the first card sits at the menu's current scale.
        FamilyMainMenuScreen menu = (FamilyMainMenuScreen) screen();
        float scale = menu.uiScale();
        play("click " + (menu.contentX() + 20) + " " + (menu.contentY() + ObvaNorRenderer.sc(scale, 74) + ObvaNorRenderer.sc(scale, 10)));
    }

    private static void assertReopenedMenuShowsProgress(int progress) throws Exception {
        play("/family");
        click("Контракты");
        FamilyMainMenuScreen menu = (FamilyMainMenuScreen) screen();
        assertTrue(menu.hasActiveContract());
        assertEquals(progress, menu.activeContractProgress());
    }

    @Test
    void acceptedContractCompletesWithRewardItemMoneyAndChat() throws Exception {
        click("Контракты");
        FamilyMainMenuScreen menu = (FamilyMainMenuScreen) screen();
        assertEquals("kill_2", menu.contracts().get(0).id());
        // Two clicks on the same card are what accepting takes here; the assertions after them
        // check that kill_2 became active on both server and screen.
        clickFirstContractCard();
        clickFirstContractCard();
        assertEquals("kill_2", active().contractId());
        assertTrue(menu.hasActiveContract());

        // Escape closes the menu so the kill happens in the world; it is one of the two kills
        // required.
        play("key ESCAPE", "kill mob");
        assertReopenedMenuShowsProgress(1);
        // The reboot uses the same game directory, so the progress of 1 shown afterwards must come
        // from saved data; the contract list is configured again before the menu is read.
        Main.stop();
        Main.boot(gameDir);
        play("config contracts.rewards " + CONTRACTS);
        assertReopenedMenuShowsProgress(1);
        // The reference is retaken so the final check sees the screen that was open when the
        // second kill completed the contract.
        menu = (FamilyMainMenuScreen) screen();
        play("kill mob");
        assertNull(active());
        assertEquals(1, player().getInventory().countItem(Items.DIAMOND_SWORD));
        assertEquals(30, organization().balance());
        assertTrue(lastChat().contains("Контракт выполнен! Награда: 30 FW, Алмазный меч"), lastChat());
        assertFalse(menu.hasActiveContract());
    }

    @Test
    void aRewardThatDoesNotFitTheInventoryIsDroppedAtThePlayer() throws Exception {
        ContractManager.acceptContract(player(), "kill_2");
        // 2304 stone is 36 stacks of 64, filling the 36 main inventory slots, so the sword has no
        // room and lands as an item entity.
        play("give minecraft:stone 2304", "kill mob", "kill mob");
        assertNull(active());
        // The first entity in the level is taken as the drop, which relies on the world holding no
        // other entity at this point.
        ItemEntity dropped = (ItemEntity) player().serverLevel().getAllEntities().iterator().next();
        assertTrue(dropped.getItem().is(Items.DIAMOND_SWORD));
    }

    @Test
    void onlyOneContractAtATimeAndOnlyWithThePermission() throws Exception {
        assertTrue(ContractManager.acceptContract(player(), "kill_2"));
        // A second accept fails while kill_2 is active, and an unknown id fails as well.
        assertFalse(ContractManager.acceptContract(player(), "ore_2"));
        assertFalse(ContractManager.acceptContract(player(), "no_such_contract"));

        // The second player is added directly as a member with no role, so it lacks the contract
        // permission.
        organization().members().add("Bob");
        play("key ESCAPE", "join Bob", "as Bob", "/family");
        click("Контракты");
        clickFirstContractCard();
        clickFirstContractCard();
        assertTrue(lastChat().contains("нет прав на выполнение контрактов"), lastChat());
        assertNull(active());
    }

    @Test
    void oreCraftFoodAndStructureEachMoveOnlyTheirOwnContract() throws Exception {
        ContractManager.acceptContract(player(), "ore_2");
        // None of these actions is ore mining: a kill, a craft and breaking stone must all leave
        // ore_2 at 0.
        play("kill mob", "craft minecraft:bread", "place minecraft:stone 3 64 3", "break 3 64 3");
        assertEquals(0, active().progress());
        // Iron ore counts 1; the diamond ore that follows reaches the target of 2 and ends the
        // contract.
        play("place minecraft:iron_ore 3 64 3", "break 3 64 3");
        assertEquals(1, active().progress());
        play("place minecraft:diamond_ore 3 64 3", "break 3 64 3");
        assertNull(active());

        ContractManager.acceptContract(player(), "craft_1");
        play("craft minecraft:bread");
        assertNull(active());

        ContractManager.acceptContract(player(), "food_3");
        // Food is counted on the tick. The two breads crafted above leave progress at 0, not 2,
        // and the golden carrot brings the count to the target of 3.
        ContractManager.tickPlayer(player());
        assertEquals(0, active().progress(), "the two crafted breads are below the target");
        play("give minecraft:golden_carrot");
        ContractManager.tickPlayer(player());
        assertNull(active());

        ContractManager.acceptContract(player(), "visit_stronghold");
        // The structure spans 100 to 120 in x and z and 0 to 80 in height. The player starts
        // outside it and is then moved to 110 64 110, which is inside all three ranges.
        play("structure minecraft:stronghold 100 0 100 120 80 120");
        ContractManager.tickPlayer(player());
        assertEquals(0, active().progress());
        play("tp 110 64 110");
        ContractManager.tickPlayer(player());
        assertNull(active());
        assertEquals(1, player().getInventory().countItem(Items.ELYTRA));
    }

    @Test
    void playTimeIsCreditedByTheServerEveryFiveSecondsWhileThePlayerMoves() throws Exception {
        ContractManager.acceptContract(player(), "time_2");
        // 100 ticks are five seconds at 20 ticks per second. The teleport between the two runs is
        // the movement that lets time be credited; two credits reach the target of 2 and pay 5.
        Main.runTicks(100);
        play("tp 5 64 5");
        Main.runTicks(100);
        assertNull(active());
        assertEquals(5, organization().balance());
    }

    @Test
    void configReloadReplacesTheContractListAndSkipsBadEntries() throws Exception {
        // Only entry a is valid. b has an unknown type, c a non-numeric target, and d stops before
        // the reward item. Fields after a's seventh colon stay in the reward, so "Торт:с
        // двоеточием" keeps its colon.
        play("config contracts.rewards " + String.join(";",
                "a:KILL_MOBS:5:A:d:t:1:Торт:с двоеточием",
                "b:FLY:5:B:d:t:1:Торт",
                "c:KILL_MOBS:many:C:d:t:1:Торт",
                "d:KILL_MOBS:5:D:d:t:1"));
        List<ContractDefinition> contracts = ContractManager.getContracts();
        assertEquals(1, contracts.size());
        assertEquals("Торт:с двоеточием", contracts.get(0).rewardItem());
        assertEquals(5, contracts.get(0).targetValue());
    }
}
