/*
 * Lets the player enter an organization name and pick a type, then sends a
 * CreateOrganizationPayload with the trimmed name and the type's ordinal over the client
 * connection. The server's answer comes back through the static acceptServerFeedback, which
 * reaches the instance registered in init and unregistered in removed. The submitted flag keeps
 * the create button disabled between sending and the reply, and tick re-evaluates the button each
 * tick so it follows the name field. ObvaNorRenderer.renderCreateOrganization draws the card and
 * reads feedback() and feedbackSuccess().
 */
package com.obvanor.obvanor.client.screen;

import com.obvanor.obvanor.client.ui.ObvaNorButton;
import com.obvanor.obvanor.client.ui.ObvaNorCycleButton;
import com.obvanor.obvanor.client.ui.ObvaNorRenderer;
import com.obvanor.obvanor.client.ui.ObvaNorTextField;
import com.obvanor.obvanor.network.CreateOrganizationPayload;
import com.obvanor.obvanor.org.OrganizationType;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class CreateOrganizationScreen extends Screen {

    public static final int COST = 32;

    /**
     * The open screen, if any, so the static feedback method can reach it without a reference;
     * null otherwise.
     */
    private static CreateOrganizationScreen activeScreen;

    private ObvaNorTextField nameField;
    private ObvaNorCycleButton<OrganizationType> typeButton;
    private ObvaNorButton createButton;
    /**
     * Kept in sync both by the cycle callback and by updateCreateButtonState, and as a field it
     * survives re-init, so the rebuilt cycle button starts on the same type.
     */
    private OrganizationType selectedType = OrganizationType.FAMILY;
    private Component feedback = Component.empty();
    private boolean feedbackSuccess;
    /**
     * True while a request is in flight; it blocks the create button until the server answers or
     * sending fails.
     */
    private boolean submitted;

    public CreateOrganizationScreen(){
        super(Component.literal("Создание организации"));
    }

    /* ================= API ДЛЯ РЕНДЕРА ================= */

    public Font getFont() {
        return font;
    }

    public float uiScale() {
        return ObvaNorRenderer.uiScale(width, height);
    }

    /* ================= ИНИЦИАЛИЗАЦИЯ ================= */

    @Override
    protected void init(){
        activeScreen = this;

        float scale = uiScale();
        int left = (width - cardWidth()) / 2;
        int top = (height - cardHeight()) / 2;

        nameField = new ObvaNorTextField(
                left + sc(scale, 22),
                top + sc(scale, 78),
                cardWidth() - sc(scale, 44),
                sc(scale, 28),
                Component.literal("Введите название"),
                32
        );
        nameField.setFocused(true);
        addRenderableWidget(nameField);

        typeButton = new ObvaNorCycleButton<>(
                left + sc(scale, 22),
                top + sc(scale, 124),
                cardWidth() - sc(scale, 44),
                sc(scale, 28),
                List.of(OrganizationType.values()),
                selectedType.ordinal(),
                type -> Component.literal("Тип: ").append(type.asComponent()),
                type -> selectedType = type
        );
        addRenderableWidget(typeButton);

        createButton = new ObvaNorButton(
                left + sc(scale, 22),
                top + sc(scale, 170),
                cardWidth() - sc(scale, 44),
                sc(scale, 32),
                Component.literal("Создать организацию"),
                button -> submit()
        );
        addRenderableWidget(createButton);

        setInitialFocus(nameField);
        updateCreateButtonState();
    }

    private static int sc(float scale, int value) {
        return ObvaNorRenderer.sc(scale, value);
    }

    @Override
    public void removed(){
        // Only this instance clears the slot, so a newer screen's registration is not erased.
        if (activeScreen == this) {
            activeScreen = null;
        }
        super.removed();
    }

    @Override
    public void tick(){
        super.tick();
        updateCreateButtonState();
    }

    @Override
    public void onClose(){
        Minecraft.getInstance().setScreen(null);
        super.onClose();
    }

    @Override
    public void renderBackground(GuiGraphics graphics, int mouseX, int mouseY, float partialTick){
        // обрабатывается в render
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick){
        ObvaNorRenderer.renderCreateOrganization(this, graphics, mouseX, mouseY, partialTick);
        super.render(graphics, mouseX, mouseY, partialTick);
    }

    /**
     * Feedback arriving after the screen has closed is dropped; otherwise it is shown and
     * submitted is cleared so the player may retry.
     */
    public static void acceptServerFeedback(boolean success, Component message){
        if (activeScreen == null) {
            return;
        }
        activeScreen.feedback = message;
        activeScreen.feedbackSuccess = success;
        activeScreen.submitted = false;
        activeScreen.updateCreateButtonState();
    }

    private void submit(){
        String name = nameField.getValue().trim();
        // A blank name gets a local message and nothing is sent.
        if (name.isEmpty()) {
            feedback = Component.literal("Введите название организации.");
            feedbackSuccess = false;
            submitted = false;
            updateCreateButtonState();
            return;
        }

        feedback = Component.literal("Проверяем ресурсы...");
        feedbackSuccess = true;
        // Marked before sending so a second click cannot send the request twice.
        submitted = true;
        updateCreateButtonState();
        if (Minecraft.getInstance().getConnection() != null) {
            Minecraft.getInstance().getConnection().send(
                    new CreateOrganizationPayload(name, selectedType.ordinal())
            );
        } else {
            feedback = Component.literal("Нет соединения с сервером.");
            feedbackSuccess = false;
            submitted = false;
            updateCreateButtonState();
        }
    }

    private void updateCreateButtonState(){
        if (createButton != null) {
            // Requires nameField to exist, which holds because init creates it before
            // createButton.
            createButton.active = !nameField.getValue().trim().isEmpty() && !submitted;
        }
        if (typeButton != null) {
            selectedType = typeButton.getValue();
        }
    }

    /* ================= API ДЛЯ РЕНДЕРЕРА ================= */

    public int cardWidth() {
        // 85% of the width, at least 320 but no more than width - 16 or 392; a 300-wide screen
        // gives max(255, 320) = 320, then 284.
        return Math.min(392, Math.min(width - 16, Math.max(320, (int) (width * 0.85))));
    }

    public int cardHeight() {
        return Math.min(272, Math.min(height - 16, Math.max(240, (int) (height * 0.75))));
    }

    public int screenLeft() {
        return (width - cardWidth()) / 2;
    }

    public int screenTop() {
        return (height - cardHeight()) / 2;
    }

    public Component feedback() { return feedback; }
    public boolean feedbackSuccess() { return feedbackSuccess; }
}
