/*
 * Covers an organization's life cycle through the family menu. It starts with founding, which
 * costs netherite ingots and checks the name. It continues with the settings tab for description
 * and roles, refusals for a plain member, deleting and leaving, and the bank and shop tabs that go
 * through SDM Shop commands. Each test clicks widgets by label through GameTest and reads the
 * result from the organization's saved data, the screen, or the last chat line.
 */
package com.obvanor.obvanor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obvanor.obvanor.client.screen.CreateOrganizationScreen;
import com.obvanor.obvanor.client.screen.FamilyMainMenuScreen;
import com.obvanor.obvanor.client.ui.ObvaNorCheckbox;
import com.obvanor.obvanor.client.ui.ObvaNorRenderer;
import com.obvanor.obvanor.org.OrganizationType;
import com.obvanor.obvanor.saveddata.ObvaNorTerritoryData;

import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.Test;

class OrganizationJobsTest extends GameTest {

    private static String feedback() {
        // Valid only while the create screen is open; the cast fails otherwise.
        return ((CreateOrganizationScreen) screen()).feedback().getString();
    }

    /** Dev owns "Северяне"; Bob joins it as a plain member, and the client plays as Bob. */
    private static void joinDevsOrganizationAsBob() throws Exception {
        createOrganization("Северяне");
        // The name is added straight to the member list with no role, so the second player has no
        // permissions.
        organization().members().add("Bob");
        play("key ESCAPE", "join Bob", "as Bob");
    }

    @Test
    void familyCommandOpensCreateScreenWithoutOrganizationAndProfileWithOne() throws Exception {
        play("/family");
        // With no organization the command opens the create screen; after founding it opens the
        // main menu with the profile.
        assertInstanceOf(CreateOrganizationScreen.class, screen());

        createOrganization("Северяне");
        play("key ESCAPE", "/family");
        FamilyMainMenuScreen menu = assertInstanceOf(FamilyMainMenuScreen.class, screen());
        assertEquals("Северяне", menu.profile().familyName());
        assertEquals(List.of("Dev"), menu.profile().members());
    }

    @Test
    void creatingTakesThirtyTwoIngotsAndRefusesBadTakenOrUnpaidNames() throws Exception {
        play("join Bob", "as Bob");
        createOrganization("Южане");
        // Two letters are below the 3 to 24 character range.
        play("key ESCAPE", "as Dev", "/family", "type ab");
        click("Создать организацию");
        assertTrue(feedback().contains("от 3 до 24"), feedback());

        click("Введите название");
        // The two letters are erased and the other organization's name is typed in capitals. It is
        // still refused as existing, so the name check ignores case.
        play("key BACKSPACE", "key BACKSPACE", "type ЮЖАНЕ");
        click("Создать организацию");
        assertTrue(feedback().contains("уже существует"), feedback());

        click("Введите название");
        // The typed text is appended, making "ЮЖАНЕ Клан", and 31 ingots fall short of the cost of
        // 32.
        play("type  Клан", "give minecraft:netherite_ingot 31");
        click("Создать организацию");
        assertTrue(feedback().contains("32 незеритовых"), feedback());

        // Two more ingots in the offhand bring the total to 33. Founding takes 32 and leaves 1, so
        // offhand ingots count towards the cost.
        player().getInventory().offhand.set(0, new ItemStack(Items.NETHERITE_INGOT, 2));
        // Clicking the type button switches the type to ORGANIZATION.
        click("Тип:");
        click("Создать организацию");
        assertInstanceOf(FamilyMainMenuScreen.class, screen());
        assertEquals("ЮЖАНЕ Клан", organization().name());
        assertEquals(OrganizationType.ORGANIZATION, organization().type());
        assertEquals(1, player().getInventory().countItem(Items.NETHERITE_INGOT));
    }

    @Test
    void settingsTabSavesDescriptionRolesAndMemberRoles() throws Exception {
        createOrganization("Северяне");
        click("Настройки");
        click("Описание организации");
        play("type Северный клан");
        click("Название роли");
        play("type Казначей");
        click("Снятие денег");
        click("Сохранить");
        assertEquals("Северный клан", organization().description());
        assertEquals(Map.of("Казначей", 0b10), organization().rolePermissions());

        // A second save with no edits leaves the owner mapped to the new role.
        click("Настройки");
        click("Сохранить");
        assertEquals(Map.of("Dev", "Казначей"), organization().memberRoles());

        click("Настройки");
        click("Название роли");
        // One backspace per character of the old role name empties the field before the new name
        // is typed.
        for (int i = 0; i < "Казначей".length(); i++) {
            play("key BACKSPACE");
        }
        play("type Банкир");
        click("Сохранить");
        // After renaming, the role keeps its permissions and the owner's assignment under the new
        // name.
        assertEquals(List.of("Банкир"), organization().roles());
        assertEquals(Map.of("Банкир", 0b10), organization().rolePermissions());
        assertEquals(Map.of("Dev", "Банкир"), organization().memberRoles());
    }

    @Test
    void settingsAreRefusedWithoutTheirPermission() throws Exception {
        joinDevsOrganizationAsBob();
        play("/family");
        click("Настройки");
        click("Описание организации");
        play("type чужое описание");
        click("Сохранить");
        assertTrue(lastChat().contains("нет прав на изменение информации"), lastChat());

        click("Настройки");
        click("Название роли");
        play("type Вор");
        click("Сохранить");
        assertTrue(lastChat().contains("нет прав на редактирование ролей"), lastChat());
        // Neither refused change was stored.
        assertEquals("", organization().description());
        assertEquals(List.of(), organization().roles());
    }

    @Test
    void deletingTakesTwoClicksAndFreesTheSectors() throws Exception {
        createOrganization("Северяне");
        ObvaNorTerritoryData territories = ObvaNorTerritoryData.get(server());
        // The sector is captured directly on the server, so deletion has a sector to release.
        territories.captureFreeSector(player().getUUID(), "A1", "Северяне", System.currentTimeMillis());
        click("Настройки");
        // At scale 1 the last permission rows reach into the delete button's column; a click on
        // their right part toggles the permission.
        FamilyMainMenuScreen menu = (FamilyMainMenuScreen) screen();
        // The menu is laid out again at 1280 by 720 to get the scale-1 layout.
        menu.init(Minecraft.getInstance(), 1280, 720);
        // Scrolling down brings the last permission row into view.
        play("shot settings.png", "scroll 600 400 -20");
        ObvaNorCheckbox lastPermission = (ObvaNorCheckbox) menu.children().stream()
                .filter(widget -> widget.getMessage().getString().equals("Использование магазина")).findFirst().orElseThrow();
        // The click is 4 pixels inside the checkbox's right edge, the part that overlaps the
        // delete button's column, and the checkbox must take it.
        play("click " + (lastPermission.getX() + lastPermission.getWidth() - 4) + " " + (lastPermission.getY() + 4));
        assertTrue(lastPermission.checked());
        // The first click only asks for confirmation and the menu stays open; the second one
        // deletes.
        click("Удалить организацию");
        assertInstanceOf(FamilyMainMenuScreen.class, screen());
        click("Подтвердить удаление");

        assertNull(screen());
        assertNull(organization());
        // Deleting the organization releases its captured sector.
        assertTrue(territories.get("A1").isFree());
        assertTrue(lastChat().contains("распущена"), lastChat());
    }

    @Test
    void deletingNeedsItsPermission() throws Exception {
        joinDevsOrganizationAsBob();
        play("/family");
        click("Настройки");
        click("Удалить организацию");
        click("Подтвердить удаление");
        assertTrue(lastChat().contains("нет прав на удаление"), lastChat());
        assertEquals("Северяне", organization().name());
    }

    @Test
    void aMemberLeavesButTheOwnerCannot() throws Exception {
        joinDevsOrganizationAsBob();
        play("/family");
        click("Настройки");
        click("Покинуть");
        // A member leaving closes the menu, and the player no longer has an organization.
        assertNull(screen());
        assertNull(organization());
        assertTrue(lastChat().contains("Вы покинули организацию «Северяне»"), lastChat());

        play("as Dev", "/family");
        click("Настройки");
        click("Покинуть");
        // The owner is refused and stays the only member.
        assertTrue(lastChat().contains("Владелец не может"), lastChat());
        assertEquals(List.of("Dev"), organization().members());
    }

    @Test
    void bankDepositsAndWithdrawsTheTypedAmountThroughSdmShop() throws Exception {
        createOrganization("Северяне");
        click("Банк");
        click("Сумма");
        // One backspace clears the single character the field holds when opened.
        play("key BACKSPACE", "type 150");
        click("Пополнить");
        // The deposit fails because the player has no coins.
        assertTrue(lastChat().contains("Не удалось списать 150 SDM Coin"), lastChat());
        assertEquals(0, organization().balance(), "the player has no coins to pay with");
        // After 150 coins are granted, the same typed amount goes through.
        play("/sdmshop add Dev sdmcoin 150");
        click("Пополнить");
        assertEquals(150, organization().balance());

        click("Банк");
        click("Сумма");
        play("key BACKSPACE", "type 200");
        click("§6Снять");
        // 200 exceeds the balance of 150.
        assertTrue(lastChat().contains("Недостаточно средств"), lastChat());
        click("Сумма");
        play("key BACKSPACE", "key BACKSPACE", "key BACKSPACE", "type 40");
        click("§6Снять");
        // 150 minus the 40 withdrawn leaves 110.
        assertEquals(110, organization().balance());
    }

    @Test
    void withdrawingNeedsItsPermission() throws Exception {
        joinDevsOrganizationAsBob();
        organization().addBalance(100);
        play("/family");
        click("Банк");
        click("Сумма");
        play("key BACKSPACE", "type 50");
        click("§6Снять");
        assertTrue(lastChat().contains("нет прав на снятие"), lastChat());
        assertEquals(100, organization().balance());
    }

    @Test
    void textFieldKeepsAtMostItsLengthAndBackspaceDeletesTheLastCharacter() throws Exception {
        createOrganization("Северяне");
        click("Банк");
        click("Сумма");
        // Typing ten digits keeps only as many as the field allows. One backspace then leaves
        // 1234567, so the limit is eight characters.
        play("key BACKSPACE", "type 1234567890", "key BACKSPACE", "/sdmshop add Dev sdmcoin 1234567");
        click("Пополнить");
        assertEquals(1234567, organization().balance());
    }

    @Test
    void shopButtonSendsTheShopCommandAndClosesTheMenu() throws Exception {
        createOrganization("Северяне");
        click("Магазин");
        FamilyMainMenuScreen menu = (FamilyMainMenuScreen) screen();
        // The shop button's top edge is 80 scaled units above the content bottom. The click lands
        // 5 pixels below that edge, centred horizontally.
        int buttonY = menu.contentY() + menu.contentHeight() - ObvaNorRenderer.sc(menu.uiScale(), 80) + 5;
        play("click " + (menu.contentX() + menu.contentWidth() / 2) + " " + buttonY);
        assertNull(screen());
        // The command the button sends is found among the player's received messages.
        assertTrue(player().receivedMessages.stream().anyMatch(line -> line.contains("sdmshop open_shop")));
    }
}
