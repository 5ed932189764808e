/*
 * Drives the organization main menu: a centred card with six sidebar tabs, one content area, and
 * widgets that are shown or hidden by the selected tab. init builds every widget once for the
 * current window size, and updateDynamicState runs from init, render and tick to switch visibility
 * and reposition the scrolling settings form. Mouse handlers hit-test the shop button and the
 * contract list by hand, using the same layout helpers and scroll offsets as the drawing code.
 * Player actions go to the server as payloads, and server state comes back through
 * onContractUpdate and showObvaNorStatus. Drawing itself is handed to ObvaNorRenderer, which reads
 * this screen through its public accessors.
 */
package com.obvanor.obvanor.client.screen;

import com.obvanor.obvanor.client.ui.FWScrollPanel;
import com.obvanor.obvanor.client.ui.ObvaNorButton;
import com.obvanor.obvanor.client.ui.ObvaNorCheckbox;
import com.obvanor.obvanor.client.ui.ObvaNorCycleButton;
import com.obvanor.obvanor.client.ui.ObvaNorNavButton;
import com.obvanor.obvanor.client.ui.ObvaNorRenderer;
import com.obvanor.obvanor.client.ui.ObvaNorTextField;
import com.obvanor.obvanor.contract.ContractDefinition;
import com.obvanor.obvanor.contract.ContractManager;
import com.obvanor.obvanor.network.AcceptContractPayload;
import com.obvanor.obvanor.network.BankActionPayload;
import com.obvanor.obvanor.network.ContractUpdatePayload;
import com.obvanor.obvanor.network.DeleteOrganizationPayload;
import com.obvanor.obvanor.network.LeaveOrganizationPayload;
import com.obvanor.obvanor.network.ReturnToSpawnPayload;
import com.obvanor.obvanor.network.SaveOrganizationSettingsPayload;
import com.obvanor.obvanor.network.TeleportToObvaNorPayload;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.network.PacketDistributor;

public class FamilyMainMenuScreen extends Screen {

    /**
     * Sidebar tabs in display order; title() gives the label string for each tab.
     */
    public enum Tab {
        INFORMATION("Информация"), SHOP("Магазин"), CONTRACTS("Контракты"), FAMILY_WAR("ObvaNor"), BANK("Банк"), SETTINGS("Настройки");
        private final String title; Tab(String title) { this.title = title; } public String title() { return title; }
    }

    private static final int NAV_HEIGHT = 30;
    public static final int CONTRACT_CARD_HEIGHT = 66;
    private static final String NEW_ROLE_OPTION = "[Новая роль]";

    /**
     * Snapshot passed in at construction. It supplies the initial description, roles, members,
     * role permission masks and member role assignments for the settings form.
     */
    private final FamilyOrganizationProfile profile;
    private final List<ObvaNorNavButton> navButtons = new ArrayList<>();
    /**
     * Widgets placed inside the scrolling settings form. updateSettingsWidgetLayout moves and
     * clips them as a group; the delete and leave buttons are not in this list and get their own
     * visibility checks.
     */
    private final List<AbstractWidget> settingsWidgets = new ArrayList<>();
    /**
     * Index in this list equals the permission bit: checkbox i stands for bit 1 << i of the mask
     * that is saved and loaded.
     */
    private final List<ObvaNorCheckbox> permissionCheckboxes = new ArrayList<>();
    private final List<ContractDefinition> contracts = new ArrayList<>();
    private final FWScrollPanel contractsScrollPanel = new FWScrollPanel();
    public static final int SETTINGS_CONTENT_HEIGHT = 520;
    private final FWScrollPanel settingsScrollPanel = new FWScrollPanel();

    private Tab selectedTab = Tab.INFORMATION;
    private ObvaNorButton deleteOrganizationButton;
    private ObvaNorButton leaveOrganizationButton;
    private ObvaNorButton teleportButton;
    private ObvaNorButton returnButton;
    private ObvaNorButton saveSettingsButton;
    private ObvaNorTextField descriptionField;
    private ObvaNorTextField roleNameField;
    private ObvaNorTextField bankAmountField;
    private ObvaNorButton bankDepositButton;
    private ObvaNorButton bankWithdrawButton;
    private ObvaNorCycleButton<String> roleSelector;
    private ObvaNorCycleButton<String> memberSelector;
    private ObvaNorCycleButton<String> memberRoleSelector;
    /**
     * Arms the two-click delete. It is cleared on init and whenever another tab is selected.
     */
    private boolean deleteConfirming;

    /**
     * -1 means no contract card is selected. Otherwise it indexes the contracts list, under which
     * the accept strip is inserted.
     */
    private int selectedContractIndex = -1;
    private int hoveredContractIndex = -1;
    private boolean hasActiveContract = false;
    private String activeContractId = null;
    private int activeContractProgress = 0;
    private int activeContractTarget = 0;
    /**
     * Target state for acceptButtonAnim. tick eases the animation toward 1 or 0 in steps of 0.08,
     * so a full reveal takes 13 ticks (12 steps reach 0.96, the 13th is clamped to 1).
     */
    private boolean acceptButtonVisible = false;
    private float acceptButtonAnim = 0f;

    /**
     * Role being edited. An empty string means the placeholder new-role option is selected; it is
     * also the key used to look up permission masks.
     */
    private String selectedRoleName = "";
    private String selectedMemberName = "";
    private String obvaNorStatusMessage = "";
    private boolean obvaNorStatusError;

    public FamilyMainMenuScreen(FamilyOrganizationProfile profile) { super(Component.literal("ObvaNor")); this.profile = profile; }
    public Font getFont() { return font; }
    public float uiScale() { return ObvaNorRenderer.uiScale(width, height); }
    public FamilyOrganizationProfile profile() { return profile; }
    public Tab selectedTab() { return selectedTab; }
    public List<ContractDefinition> contracts() { return contracts; }
    public FWScrollPanel contractsScrollPanel() { return contractsScrollPanel; }
    public FWScrollPanel settingsScrollPanel() { return settingsScrollPanel; }
    public int hoveredContractIndex() { return hoveredContractIndex; }
    public int selectedContractIndex() { return selectedContractIndex; }
    public boolean hasActiveContract() { return hasActiveContract; }
    public String activeContractId() { return activeContractId; }
    public int activeContractProgress() { return activeContractProgress; }
    public int activeContractTarget() { return activeContractTarget; }
    public float acceptButtonAnim() { return acceptButtonAnim; }
    public String selectedMemberName() { return selectedMemberName; }
    public String obvaNorStatusMessage() { return obvaNorStatusMessage; }
    public boolean obvaNorStatusError() { return obvaNorStatusError; }

    @Override
    protected void init() {
        // init runs again when the window is resized, so the lists are cleared first to avoid
        // duplicate entries. All form values are also reloaded from the profile, which discards
        // any unsaved edits.
        navButtons.clear(); settingsWidgets.clear(); permissionCheckboxes.clear(); deleteConfirming = false;
        float s = uiScale();
        int left = screenLeft(), top = screenTop(), navX = left + sc(s, 16), navY = top + sc(s, 82), cX = contentX(), cW = contentWidth();

        // Nav buttons are stacked 38 design units apart, starting 82 units below the card top.
        addNavButton(navX, navY, Tab.INFORMATION);
        addNavButton(navX, navY + sc(s, 38), Tab.SHOP);
        addNavButton(navX, navY + sc(s, 76), Tab.CONTRACTS);
        addNavButton(navX, navY + sc(s, 114), Tab.FAMILY_WAR);
        addNavButton(navX, navY + sc(s, 152), Tab.BANK);
        addNavButton(navX, navY + sc(s, 190), Tab.SETTINGS);

        // Teleport and return sit at the bottom right of the card and are shown only on the
        // FAMILY_WAR tab (see updateDynamicState).
        teleportButton = new ObvaNorButton(cX + cW - sc(s, 272), top + cardHeight() - sc(s, 50), sc(s, 124), sc(s, 28), Component.literal("Телепорт"), b -> PacketDistributor.sendToServer(new TeleportToObvaNorPayload()));
        addRenderableWidget(teleportButton);
        returnButton = new ObvaNorButton(cX + cW - sc(s, 136), top + cardHeight() - sc(s, 50), sc(s, 120), sc(s, 28), Component.literal("Вернуться"), b -> PacketDistributor.sendToServer(new ReturnToSpawnPayload()));
        addRenderableWidget(returnButton);

        // The first click only arms the button and relabels it. The second click sends the delete
        // payload and closes the screen. Leaving the settings tab disarms it.
        deleteOrganizationButton = new ObvaNorButton(cX + cW - sc(s, 362), top + cardHeight() - sc(s, 50), sc(s, 180), sc(s, 28), Component.literal("Удалить организацию"), b -> {
            if (deleteConfirming) { PacketDistributor.sendToServer(new DeleteOrganizationPayload()); if (minecraft != null) minecraft.setScreen(null); return; }
            deleteConfirming = true; deleteOrganizationButton.setMessage(Component.literal("Подтвердить удаление"));
        }, ObvaNorButton.Variant.DANGER);
        addRenderableWidget(deleteOrganizationButton);
        leaveOrganizationButton = new ObvaNorButton(cX + cW - sc(s, 170), top + cardHeight() - sc(s, 50), sc(s, 154), sc(s, 28), Component.literal("Покинуть"), b -> { PacketDistributor.sendToServer(new LeaveOrganizationPayload()); if (minecraft != null) minecraft.setScreen(null); }, ObvaNorButton.Variant.DANGER);
        addRenderableWidget(leaveOrganizationButton);

        // The settings widgets must exist before updateDynamicState runs, because it repositions
        // them. The bank widgets must exist before it can hide them.
        initSettingsWidgets();
        initBankWidgets();
        updateDynamicState();
        refreshContracts();
    }
    private static int sc(float scale, int value) { return ObvaNorRenderer.sc(scale, value); }

    /**
     * Builds the settings form relative to the unscrolled content top. updateSettingsWidgetLayout
     * later moves each widget by the scroll offset, using the same design offsets.
     */
    private void initSettingsWidgets() {
        float s = uiScale(); int x = contentX(), y = settingsContentY(), w = contentWidth();
        descriptionField = new ObvaNorTextField(x + sc(s, 16), y + sc(s, 96), w - sc(s, 32), sc(s, 28), Component.literal("Описание организации"), 180);
        descriptionField.setValue(profile.description()); trackSettingsWidget(descriptionField);

        // The placeholder option is always at index 0, so the selector starts at 1 (the first real
        // role) when roles exist, and at 0 otherwise. This matches selectedRoleName.
        List<String> roleOptions = new ArrayList<>(); roleOptions.add(NEW_ROLE_OPTION); roleOptions.addAll(profile.roles());
        selectedRoleName = profile.roles().isEmpty() ? "" : profile.roles().get(0);
        int rowWidth = w - sc(s, 32);
        // The role selector takes at most a third of the row, and the name field at most a third
        // of what is left. The member selectors get the rest minus the two 12-unit gaps. For
        // example, with rowWidth 400 and sc returning 180 and 24 unchanged: roleW is 133,
        // roleNameW is 89, and memberW is 400 - 133 - 89 - 24 = 154.
        int roleW = Math.min(sc(s, 180), rowWidth / 3);
        int roleNameW = Math.min(sc(s, 180), (rowWidth - roleW) / 3);
        int memberX = x + sc(s, 16) + roleW + roleNameW + sc(s, 24);
        int memberW = rowWidth - roleW - roleNameW - sc(s, 24);

        roleSelector = new ObvaNorCycleButton<>(x + sc(s, 16), y + sc(s, 160), roleW, sc(s, 28), roleOptions, profile.roles().isEmpty() ? 0 : 1, Component::literal, value -> {
            // Choosing the placeholder maps to an empty role name. Both the permission checkboxes
            // and the member role selector are then reloaded to match.
            selectedRoleName = NEW_ROLE_OPTION.equals(value) ? "" : value; syncRoleEditorFromSelection(); syncAssignedRoleSelector();
        });
        trackSettingsWidget(roleSelector);
        roleNameField = new ObvaNorTextField(x + sc(s, 16) + roleW + sc(s, 12), y + sc(s, 160), roleNameW, sc(s, 28), Component.literal("Название роли"), 24);
        roleNameField.setValue(selectedRoleName); trackSettingsWidget(roleNameField);

        // With no members listed, the owner is the only choice, so memberOptions is never empty
        // and get(0) is valid.
        List<String> memberOptions = profile.members().isEmpty() ? List.of(profile.ownerName()) : profile.members();
        selectedMemberName = memberOptions.get(0);
        memberSelector = new ObvaNorCycleButton<>(memberX, y + sc(s, 160), memberW, sc(s, 28), memberOptions, 0, Component::literal, value -> {
            selectedMemberName = value; syncAssignedRoleSelector();
        });
        trackSettingsWidget(memberSelector);
        // The change callback does nothing; saveSettings reads the current value through
        // currentAssignedRole.
        memberRoleSelector = new ObvaNorCycleButton<>(memberX, y + sc(s, 194), memberW, sc(s, 28), availableAssignableRoles(), initialAssignedRoleIndex(), value -> Component.literal("Роль: " + value), value -> {});
        trackSettingsWidget(memberRoleSelector);

        int checkboxX = x + sc(s, 16), checkboxY = y + sc(s, 262), checkboxW = Math.min(sc(s, 320), w - sc(s, 32));
        String[] labels = {"Изменение информации", "Снятие денег с банка организации", "Редактирование ролей", "Право на удаление организации", "Выполнение контрактов", "Принимать игроков в организацию", "Увольнять игроков из организации", "Использование магазина"};
        for (int i = 0; i < labels.length; i++) {
            // All checkboxes start unchecked. The call to syncRoleEditorFromSelection at the end
            // of this method sets them from the selected role's mask.
            ObvaNorCheckbox checkbox = new ObvaNorCheckbox(checkboxX, checkboxY + sc(s, i * 19), checkboxW, sc(s, 18), Component.literal(labels[i]), false);
            permissionCheckboxes.add(checkbox); trackSettingsWidget(checkbox);
        }

        saveSettingsButton = new ObvaNorButton(x + w - sc(s, 166), y + sc(s, 384), sc(s, 150), sc(s, 28), Component.literal("Сохранить"), b -> saveSettings());
        trackSettingsWidget(saveSettingsButton);

        syncRoleEditorFromSelection(); syncAssignedRoleSelector();
    }
    private void trackSettingsWidget(AbstractWidget widget) { settingsWidgets.add(widget); addRenderableWidget(widget); }

    /**
     * Bank widgets are positioned once and do not scroll. updateDynamicState shows them only on
     * the BANK tab.
     */
    private void initBankWidgets() {
        float s = uiScale(); int x = contentX(), y = contentY(), w = contentWidth();
        int fieldW = Math.min(sc(s, 180), w - sc(s, 32));
        // The field limit of 8 characters keeps any digit-only input, up to 99999999, within int
        // range.
        bankAmountField = new ObvaNorTextField(x + sc(s, 16), y + sc(s, 138), fieldW, sc(s, 28), Component.literal("Сумма"), 8);
        bankAmountField.setValue("0");
        addRenderableWidget(bankAmountField);
        int btnW = Math.min(sc(s, 130), (w - fieldW - sc(s, 48)) / 2);
        bankDepositButton = new ObvaNorButton(x + sc(s, 16) + fieldW + sc(s, 14), y + sc(s, 136), btnW, sc(s, 28), Component.literal("Пополнить"), b -> {
            // Zero, negative or unparsable amounts are dropped silently, and nothing is sent.
            int amount = parseIntSafe(bankAmountField.getValue());
            if (amount <= 0) return;
            PacketDistributor.sendToServer(new BankActionPayload("deposit", amount));
        });
        addRenderableWidget(bankDepositButton);
        bankWithdrawButton = new ObvaNorButton(x + sc(s, 16) + fieldW + sc(s, 14) + btnW + sc(s, 8), y + sc(s, 136), btnW, sc(s, 28), Component.literal("§6Снять"), b -> {
            int amount = parseIntSafe(bankAmountField.getValue());
            if (amount <= 0) return;
            PacketDistributor.sendToServer(new BankActionPayload("withdraw", amount));
        });
        addRenderableWidget(bankWithdrawButton);
    }

    /**
     * Returns 0 for null, empty or non-numeric text. Whitespace-only text trims to "" and also
     * falls to 0 through the exception.
     */
    private static int parseIntSafe(String value) {
        if (value == null || value.isEmpty()) return 0;
        try { return Integer.parseInt(value.trim()); } catch (NumberFormatException e) { return 0; }
    }

    private void addNavButton(int x, int y, Tab tab) {
        ObvaNorNavButton button = new ObvaNorNavButton(x, y, sidebarWidth() - sc(uiScale(), 32), sc(uiScale(), 30), tab, () -> selectedTab = tab);
        navButtons.add(button); addRenderableWidget(button);
    }

    /**
     * Replaces the local list with the manager's current contracts. Indices into this list, such
     * as selectedContractIndex, are not adjusted.
     */
    public void refreshContracts() { contracts.clear(); contracts.addAll(ContractManager.getContracts()); }

    @Override
    public void renderBackground(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Отключаем стандартное затемнение фона Minecraft (без блюра и размытия)
    }

    @Override public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // State is updated before drawing so that widget visibility and nav highlighting match the
        // current tab in this same frame. The renderer draws the card first, and super.render then
        // draws widgets on top of it.
        updateDynamicState(); for (ObvaNorNavButton b : navButtons) b.setCurrentTab(selectedTab);
        ObvaNorRenderer.renderMainMenu(this, graphics, mouseX, mouseY, partialTick);
        super.render(graphics, mouseX, mouseY, partialTick);
    }
    /**
     * tick refreshes state as well, so visibility follows tab changes even between frames.
     */
    @Override public void tick() { super.tick(); updateDynamicState(); if (acceptButtonVisible) acceptButtonAnim = Math.min(1f, acceptButtonAnim + 0.08f); else acceptButtonAnim = Math.max(0f, acceptButtonAnim - 0.08f); }

    private void updateDynamicState() {
        if (teleportButton != null) { teleportButton.visible = selectedTab == Tab.FAMILY_WAR; teleportButton.active = selectedTab == Tab.FAMILY_WAR; }
        if (returnButton != null) { returnButton.visible = selectedTab == Tab.FAMILY_WAR; returnButton.active = selectedTab == Tab.FAMILY_WAR; }
        boolean isBank = selectedTab == Tab.BANK;
        if (bankAmountField != null) { bankAmountField.visible = isBank; bankAmountField.active = isBank; }
        if (bankDepositButton != null) { bankDepositButton.visible = isBank; bankDepositButton.active = isBank; }
        if (bankWithdrawButton != null) { bankWithdrawButton.visible = isBank; bankWithdrawButton.active = isBank; }
        boolean isSettings = selectedTab == Tab.SETTINGS;
        updateSettingsWidgetLayout(isSettings);
        // The delete and leave buttons scroll with the settings form, so they are shown only while
        // the settings tab is open and they overlap the content viewport.
        if (deleteOrganizationButton != null) { boolean visible = isSettings && isInSettingsViewport(deleteOrganizationButton); deleteOrganizationButton.visible = visible; deleteOrganizationButton.active = visible; }
        if (leaveOrganizationButton != null) { boolean visible = isSettings && isInSettingsViewport(leaveOrganizationButton); leaveOrganizationButton.visible = visible; leaveOrganizationButton.active = visible; }
        if (!isSettings && deleteConfirming) { deleteConfirming = false; if (deleteOrganizationButton != null) deleteOrganizationButton.setMessage(Component.literal("Удалить организацию")); }
    }

    @Override public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        // Each tab scrolls its own panel within its own bounds: the contract list inset, or the
        // whole content area for settings. Events outside those cases fall through to the default
        // handling.
        if (selectedTab == Tab.CONTRACTS && contractsScrollPanel.mouseScrolled(mouseX, mouseY, scrollX, scrollY, contractsListX(), contractsListY(), contractsListWidth(), contractsListHeight())) return true;
        if (selectedTab == Tab.SETTINGS && settingsScrollPanel.mouseScrolled(mouseX, mouseY, scrollX, scrollY, contentX(), contentY(), contentWidth(), contentHeight())) return true;
        return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
    }

    @Override public void mouseMoved(double mouseX, double mouseY) {
        // Hover is recomputed from scratch on each move, and only on the contracts tab; on other
        // tabs the last value is kept.
        super.mouseMoved(mouseX, mouseY); if (selectedTab != Tab.CONTRACTS) return; hoveredContractIndex = -1;
        // The strip height follows acceptButtonAnim, so cards below the selected one shift while
        // the strip animates.
        float s = uiScale(); int startX = contractsListX(), startY = contractsListY(), listW = contractsListWidth(), offset = contractsScrollPanel.getScrollOffset(), cardH = sc(s, CONTRACT_CARD_HEIGHT), cardSpacing = sc(s, 6), buttonH = (int) (sc(s, 30) * acceptButtonAnim);
        int cardY = startY - offset;
        for (int i = 0; i < contracts.size(); i++) {
            // The rightmost 10 pixels of the list width are excluded from card hits.
            if (mouseY >= cardY && mouseY < cardY + cardH && mouseX >= startX && mouseX < startX + listW - 10) { hoveredContractIndex = i; break; }
            // This walks cards the same way mouseClicked does. For example, with cardH 66, spacing
            // 6 and a fully shown 30-high strip under card 0, card 1 starts 66 + 6 + 30 + 6 = 108
            // below card 0.
            cardY += cardH + cardSpacing; if (i == selectedContractIndex && !hasActiveContract) cardY += buttonH + cardSpacing;
        }
    }

    @Override public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Widgets get the click first, so buttons overlapping the content area win over the manual
        // hit-tests below.
        if (super.mouseClicked(mouseX, mouseY, button)) return true;
        if (selectedTab == Tab.SHOP) {
            // The shop tab has a single button drawn by the renderer, 200 by 36 units, centred
            // horizontally and placed 80 units above the content bottom. This rectangle must match
            // that drawing.
            float s = uiScale(); int cX = contentX(), cY = contentY(), cW = contentWidth(), cH = contentHeight(), btnW = sc(s, 200), btnH = sc(s, 36), btnX = cX + (cW - btnW)/2, btnY = cY + cH - sc(s, 80);
            // The click counts as handled even when no player is present. In that case the command
            // is not sent and the screen stays open.
            if (mouseX >= btnX && mouseX < btnX + btnW && mouseY >= btnY && mouseY < btnY + btnH) { if (minecraft != null && minecraft.player != null) { minecraft.player.connection.sendCommand("sdmshop open_shop"); onClose(); } return true; }
            return false;
        }
        if (selectedTab != Tab.CONTRACTS) return false;
        int startX = contractsListX(), startY = contractsListY(), listW = contractsListWidth(), offset = contractsScrollPanel.getScrollOffset(), cardH = sc(uiScale(), CONTRACT_CARD_HEIGHT), cardSpacing = sc(uiScale(), 6), buttonH = (int)(sc(uiScale(), 30) * acceptButtonAnim);
        int cardY = startY - offset;
        for (int i = 0; i < contracts.size(); i++) {
            if (mouseY >= cardY && mouseY < cardY + cardH && mouseX >= startX && mouseX < startX + listW - 10) {
                // A contract is treated as active by matching its id against the server-reported
                // activeContractId, not by list position.
                boolean isActiveCard = hasActiveContract && contracts.get(i).id().equals(activeContractId);
                if (isActiveCard) {
                    // Clicking the active card selects it and snaps the strip fully open without
                    // starting an animation.
                    selectedContractIndex = i; acceptButtonVisible = true; acceptButtonAnim = 1f;
                } else {
                    // While a contract is active, clicks on other cards are consumed and nothing
                    // else happens.
                    if (!hasActiveContract) {
                        // The first click on a card selects it and starts the strip from 0. A
                        // second click on the same card accepts it.
                        if (selectedContractIndex == i) { tryAcceptContract(); } else { selectedContractIndex = i; acceptButtonVisible = true; acceptButtonAnim = 0f; }
                    }
                }
                return true;
            }
            cardY += cardH + cardSpacing;
            // The accept strip lies between the selected card and the next one, and only while no
            // contract is active. It is inset 12 pixels on the left and 22 on the right.
            if (i == selectedContractIndex && !hasActiveContract) {
                int btnX = startX + 12, btnRight = startX + listW - 22;
                if (mouseY >= cardY && mouseY < cardY + buttonH && mouseX >= btnX && mouseX < btnRight) { tryAcceptContract(); return true; }
                cardY += buttonH + cardSpacing;
            }
        }
        return false;
    }

    private void tryAcceptContract() {
        // Guards against a stale or unset index and against accepting while a contract is already
        // active. The server reply comes back through onContractUpdate.
        if (selectedContractIndex < 0 || selectedContractIndex >= contracts.size() || hasActiveContract) return;
        PacketDistributor.sendToServer(new AcceptContractPayload(contracts.get(selectedContractIndex).id()));
    }

    /**
     * Applies server-reported contract state. An active contract shows the strip fully at once,
     * and no active contract hides it at once, skipping the eased animation in tick.
     */
    public void onContractUpdate(ContractUpdatePayload payload) {
        if (payload.hasActive()) {
            hasActiveContract = true; activeContractId = payload.contractId(); activeContractProgress = payload.progress(); activeContractTarget = payload.target(); acceptButtonVisible = true; acceptButtonAnim = 1f;
        } else {
            hasActiveContract = false; activeContractId = null; activeContractProgress = 0; activeContractTarget = 0; acceptButtonVisible = false; acceptButtonAnim = 0f;
        }
    }

    public void showObvaNorStatus(String message, boolean error) {
        // A null message is stored as an empty string, so readers never receive null.
        obvaNorStatusMessage = message == null ? "" : message; obvaNorStatusError = error;
    }

    private void saveSettings() {
        // Sends the originally selected role name (empty for a new role) together with the trimmed
        // edited name, so both the old and the new name are in the payload. A null description
        // field falls back to the profile's description.
        String editedRoleName = roleNameField == null ? "" : roleNameField.getValue().trim(); int mask = collectPermissionsMask(); String assignedRole = currentAssignedRole();
        PacketDistributor.sendToServer(new SaveOrganizationSettingsPayload(descriptionField == null ? profile.description() : descriptionField.getValue(), selectedRoleName, editedRoleName, selectedMemberName, assignedRole, mask));
    }
    /**
     * Checkbox i sets bit i. For example, with checkboxes 0 and 2 checked, the mask is 1 | 4 = 5.
     */
    private int collectPermissionsMask() { int mask = 0; for (int i = 0; i < permissionCheckboxes.size(); i++) if (permissionCheckboxes.get(i).checked()) mask |= 1 << i; return mask; }
    private void syncRoleEditorFromSelection() {
        if (roleNameField != null) roleNameField.setValue(selectedRoleName);
        // This is the reverse of collectPermissionsMask. A role with no stored mask, including the
        // empty new-role key, clears every checkbox; a mask of 5 checks boxes 0 and 2.
        int mask = profile.rolePermissions().getOrDefault(selectedRoleName, 0); for (int i = 0; i < permissionCheckboxes.size(); i++) permissionCheckboxes.get(i).setChecked((mask & (1 << i)) != 0);
    }
    private void syncAssignedRoleSelector() {
        // A member with no stored role, or with a role no longer in the list, falls back to index
        // 0. roles.get(0) is valid because availableAssignableRoles never returns an empty list.
        if (memberRoleSelector == null) return; List<String> roles = availableAssignableRoles(); int idx = roles.indexOf(profile.memberRoles().getOrDefault(selectedMemberName, roles.get(0))); if (idx < 0) idx = 0; memberRoleSelector.setIndex(idx);
    }
    /**
     * Returns a copy of the profile roles, with a single fallback entry when there are none, so
     * the member role selector always has at least one option.
     */
    private List<String> availableAssignableRoles() { List<String> roles = new ArrayList<>(profile.roles()); if (roles.isEmpty()) roles.add("Участник"); return roles; }
    private int initialAssignedRoleIndex() { List<String> roles = availableAssignableRoles(); String current = profile.memberRoles().getOrDefault(selectedMemberName, roles.get(0)); int idx = roles.indexOf(current); return idx < 0 ? 0 : idx; }
    /**
     * Before the selector exists, this returns the same fallback role name used by
     * availableAssignableRoles.
     */
    public String currentAssignedRole() { return memberRoleSelector == null ? "Участник" : memberRoleSelector.getValue(); }

    private void updateSettingsWidgetLayout(boolean visible) {
        // Returns early until init has built the form. The y origin is shifted up by the scroll
        // offset, and the offsets below must match those used in initSettingsWidgets.
        if (descriptionField == null) return; float s = uiScale(); int x = contentX(), y = settingsContentY() - settingsScrollPanel.getScrollOffset(), w = contentWidth();
        int rowWidth = w - sc(s, 32);
        int roleW = Math.min(sc(s, 180), rowWidth / 3);
        int roleNameW = Math.min(sc(s, 180), (rowWidth - roleW) / 3);
        int memberX = x + sc(s, 16) + roleW + roleNameW + sc(s, 24);
        descriptionField.setPosition(x + sc(s, 16), y + sc(s, 96));
        roleSelector.setPosition(x + sc(s, 16), y + sc(s, 160));
        roleNameField.setPosition(x + sc(s, 16) + roleW + sc(s, 12), y + sc(s, 160));
        memberSelector.setPosition(memberX, y + sc(s, 160));
        memberRoleSelector.setPosition(memberX, y + sc(s, 194));
        int checkboxX = x + sc(s, 16), checkboxY = y + sc(s, 262);
        for (int i = 0; i < permissionCheckboxes.size(); i++) permissionCheckboxes.get(i).setPosition(checkboxX, checkboxY + sc(s, i * 19));
        saveSettingsButton.setPosition(x + w - sc(s, 166), y + sc(s, 384));
        // The delete and leave buttons are created at the card bottom in init, but from here on
        // they sit at the end of the scrolling form, 414 units down.
        deleteOrganizationButton.setPosition(x + w - sc(s, 362), y + sc(s, 414));
        leaveOrganizationButton.setPosition(x + w - sc(s, 170), y + sc(s, 414));
        // Widgets are hidden and deactivated both when another tab is open and when scrolled out
        // of the viewport, so off-screen fields cannot take clicks or focus.
        for (AbstractWidget widget : settingsWidgets) { boolean inViewport = visible && isInSettingsViewport(widget); widget.visible = inViewport; widget.active = inViewport; }
    }
    /**
     * The check is vertical only: any overlap with the content area counts, so a partly clipped
     * widget stays visible and active.
     */
    private boolean isInSettingsViewport(AbstractWidget widget) { int top = contentY(), bottom = top + contentHeight(); return widget.getY() + widget.getHeight() > top && widget.getY() < bottom; }
    public int settingsContentY() { return contentY(); }

    /**
     * The card is 88% of the screen width, kept at least 560 but never above 748 or the screen
     * width minus 16. For example, a width of 1000 gives 748, 600 gives 560, and 500 gives 484.
     */
    public int cardWidth() { return Math.min(748, Math.min(width - 16, Math.max(560, (int) (width * 0.88)))); }
    /**
     * The same clamp applies vertically with 82%, 360 and 448. For example, a height of 500 gives
     * 410.
     */
    public int cardHeight() { return Math.min(448, Math.min(height - 16, Math.max(360, (int) (height * 0.82)))); }
    /**
     * The sidebar is 22% of the card width, clamped between the scaled 120 and 168.
     */
    public int sidebarWidth() { float s = uiScale(); return Math.min(sc(s, 168), Math.max(sc(s, 120), (int) (cardWidth() * 0.22))); }
    public int screenLeft() { return (width - cardWidth()) / 2; }
    public int screenTop() { return (height - cardHeight()) / 2; }
    public int contentX() { return screenLeft() + sidebarWidth() + sc(uiScale(), 20); }
    public int contentY() { return screenTop() + sc(uiScale(), 56); }
    /**
     * Leaves a 20-unit margin on each side of the content area. contentHeight subtracts the
     * 56-unit header above it plus 32 units below.
     */
    public int contentWidth() { return cardWidth() - sidebarWidth() - sc(uiScale(), 40); }
    public int contentHeight() { return cardHeight() - sc(uiScale(), 88); }
    private int contractsListX() { return contentX() + sc(uiScale(), 10); }
    /**
     * The contract list starts 74 units below the content top and is inset 10 units on each side.
     * Its height loses those 74 units plus 10 at the bottom.
     */
    private int contractsListY() { return contentY() + sc(uiScale(), 74); }
    private int contractsListWidth() { return contentWidth() - sc(uiScale(), 20); }
    private int contractsListHeight() { return contentHeight() - sc(uiScale(), 84); }
}
