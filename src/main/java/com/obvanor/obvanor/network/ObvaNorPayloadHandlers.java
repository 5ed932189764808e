/*
 * Serves the mod's network packets on both sides: server handlers answer organization, contract,
 * teleport, sector-capture, cargo and bank requests, and six client-bound handlers route menu,
 * status, map and cargo packets into screens. Each server handler defers its body with enqueueWork
 * and drops the request unless the sender is a ServerPlayer. It then checks the sender's
 * organization and permissions in the saved data and answers with chat messages or a packet back
 * to that player. Many organization actions end by resending the packet from
 * createOpenMenuPayload, so the client screen is rebuilt from server state. Lists and maps travel
 * as single strings joined by two separator characters, written and read by the paired encode and
 * decode helpers at the end.
 */
package com.obvanor.obvanor.network;

import com.obvanor.obvanor.ObvaNorMod;
import com.obvanor.obvanor.block.LoadingMarkerBlock;
import com.obvanor.obvanor.client.screen.CargoMenuScreen;
import com.obvanor.obvanor.client.screen.CreateOrganizationScreen;
import com.obvanor.obvanor.client.screen.FamilyMainMenuScreen;
import com.obvanor.obvanor.client.screen.FamilyMenuState;
import com.obvanor.obvanor.client.screen.FamilyOrganizationProfile;
import com.obvanor.obvanor.client.ui.ObvaNorMapRenderer;
import com.obvanor.obvanor.config.ObvaNorConfig;
import com.obvanor.obvanor.contract.ContractManager;
import com.obvanor.obvanor.org.OrganizationType;
import com.obvanor.obvanor.saveddata.ObvaNorCargoData;
import com.obvanor.obvanor.saveddata.ObvaNorOrganizationData;
import com.obvanor.obvanor.saveddata.ObvaNorTerritoryData;
import com.obvanor.obvanor.util.ContainerUtils;

import dev.ryanhcode.sable.sublevel.ServerSubLevel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Holds static handlers only; the private constructor keeps it from being instantiated.
 */
public final class ObvaNorPayloadHandlers {

    /**
     * After trimming, a name must be 3 to 24 characters of letters, digits, space, underscore or
     * hyphen in any script; for example "Red Fox_2" passes while "AB" or "Fox!" fail.
     */
    private static final Pattern NAME_PATTERN = Pattern.compile("^[\\p{L}\\p{N} _-]{3,24}$");
    /**
     * Number of netherite ingots taken from the main inventory and offhand when an organization is
     * created; the rejection message repeats this amount as literal text.
     */
    private static final int ORGANIZATION_COST = 32;
    /**
     * Entry and value delimiters shared by every encode and decode helper here and by the sector
     * info string; a name or value holding either character would be split at that point when
     * decoded.
     */
    private static final char ENTRY_SEPARATOR = (char) 30;
    private static final char VALUE_SEPARATOR = (char) 31;

    private ObvaNorPayloadHandlers() {
    }

    /**
     * Builds the menu snapshot for the player's organization, flattening members, roles,
     * member-to-role assignments and role permission values into delimited strings. Without an
     * organization it sends hasOrganization false, type index -1 and empty fields, which the
     * client handler answers by opening the creation screen.
     */
    public static OpenFamilyMenuPayload createOpenMenuPayload(ServerPlayer player, String message) {
        ObvaNorOrganizationData.Organization organization = ObvaNorOrganizationData.get(player.server).get(player);
        if (organization == null) {
            return new OpenFamilyMenuPayload(false, message, "", -1, 0, "", "", "", "", "", "");
        }
        // The type is sent as its enum ordinal, and the client maps it back with
        // OrganizationType.fromIndex.
        return new OpenFamilyMenuPayload(
                true,
                message == null ? "" : message,
                organization.name(),
                organization.type().ordinal(),
                organization.balance(),
                organization.ownerName(),
                organization.description(),
                encodeList(organization.members()),
                encodeList(organization.roles()),
                encodeStringMap(organization.memberRoles()),
                encodeIntMap(organization.rolePermissions())
        );
    }

    /**
     * Validates a creation request in a fixed order (name format, type index, case-insensitive
     * name uniqueness, ingot count) and reports the first failure with an
     * OrganizationCreationResultPayload whose success is false. Only when all pass are the ingots
     * removed and the organization created; success is answered with the full menu payload rather
     * than a result payload.
     */
    public static void handleCreateOrganization(CreateOrganizationPayload payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            if (!(context.player() instanceof ServerPlayer player)) {
                return;
            }

            // A null name is treated as empty so the pattern rejects it; surrounding spaces are
            // trimmed before the length rule applies, so "  Foxes  " is checked and stored as
            // "Foxes".
            String name = payload.name() == null ? "" : payload.name().trim();
            if (!NAME_PATTERN.matcher(name).matches()) {
                PacketDistributor.sendToPlayer(player, new OrganizationCreationResultPayload(
                        false,
                        "Название организации должно содержать от 3 до 24 символов: буквы, цифры, пробел, '_' или '-'.",
                        "",
                        -1,
                        0
                ));
                return;
            }

            // fromIndex returning null for an index it cannot map is reported here instead of
            // creating an untyped organization.
            OrganizationType type = OrganizationType.fromIndex(payload.typeIndex());
            if (type == null) {
                PacketDistributor.sendToPlayer(player, new OrganizationCreationResultPayload(
                        false, "Не удалось определить тип организации.", "", -1, 0
                ));
                return;
            }

            // Uniqueness ignores case: with "Foxes" existing, a request for "FOXES" is refused.
            for (ObvaNorOrganizationData.Organization existing : ObvaNorOrganizationData.get(player.server).getAllOrganizations().values()) {
                if (existing.name().equalsIgnoreCase(name)) {
                    PacketDistributor.sendToPlayer(player, new OrganizationCreationResultPayload(
                            false, "Организация с таким названием уже существует.", "", -1, 0
                    ));
                    return;
                }
            }

            // countItem includes the offhand, matching the stacks removeItems walks, so 20 ingots
            // in the inventory and 12 in the offhand pass with exactly 32.
            int available = player.getInventory().countItem(Items.NETHERITE_INGOT);
            if (available < ORGANIZATION_COST) {
                PacketDistributor.sendToPlayer(player, new OrganizationCreationResultPayload(
                        false,
                        "Для создания организации нужно 32 незеритовых слитка.",
                        "",
                        -1,
                        0
                ));
                return;
            }

            // Ingots are taken before the organization is recorded; removeItems relies on the
            // count check above having found at least 32.
            removeItems(player, Items.NETHERITE_INGOT, ORGANIZATION_COST);
            ObvaNorOrganizationData.get(player.server).createOrganization(player, name, type);
            // The success message rides inside the menu payload, so the client switches straight
            // to the main menu.
            PacketDistributor.sendToPlayer(player, createOpenMenuPayload(player, "Организация \"" + name + "\" создана. Тип: " + type.displayName()));
        });
    }

    /**
     * Saves description and role changes from the settings screen. Permission 2 is required when a
     * role is named and permission 0 when the description actually changes; on refusal it sends a
     * chat error and resends the current menu so the client shows the stored settings again.
     */
    public static void handleSaveOrganizationSettings(SaveOrganizationSettingsPayload payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            if (!(context.player() instanceof ServerPlayer player)) {
                return;
            }
            ObvaNorOrganizationData orgData = ObvaNorOrganizationData.get(player.server);
            ObvaNorOrganizationData.Organization org = orgData.get(player);
            if (org == null) {
                player.sendSystemMessage(Component.literal("§cУ вас нет организации."));
                return;
            }

            String editedRole = payload.editedRoleName().trim();
            String selectedRole = payload.selectedRoleName().trim();
            // Either role name being non-empty counts as a role edit, even if the other role
            // fields are blank.
            boolean editingRoles = !editedRole.isEmpty() || !selectedRole.isEmpty();
            // Resending the current description unchanged is not an edit, so a member without
            // permission 0 can still save role changes alongside it.
            boolean editingDescription = payload.description() != null
                    && !payload.description().equals(org.description());

            // The role check runs first, so a request changing both roles and description without
            // either permission reports only the role error.
            if (editingRoles && !org.hasPermission(player, 2)) {
                player.sendSystemMessage(Component.literal("§cУ вас нет прав на редактирование ролей."));
                PacketDistributor.sendToPlayer(player, createOpenMenuPayload(player, ""));
                return;
            }

            if (editingDescription && !org.hasPermission(player, 0)) {
                player.sendSystemMessage(Component.literal("§cУ вас нет прав на изменение информации об организации."));
                PacketDistributor.sendToPlayer(player, createOpenMenuPayload(player, ""));
                return;
            }

            // All settings are applied through this one call, after both permission checks have
            // passed.
            orgData.saveSettings(
                    player,
                    payload.description(),
                    selectedRole,
                    editedRole,
                    payload.memberName(),
                    payload.assignedRole(),
                    payload.permissionsMask()
            );
            PacketDistributor.sendToPlayer(player, createOpenMenuPayload(player, "Настройки организации сохранены."));
        });
    }

    /**
     * Delete organization — releases all sectors owned by that organization.
     */
    public static void handleDeleteOrganization(DeleteOrganizationPayload payload, IPayloadContext context) {
        // Requires permission 3; after deleting the organization, every sector recorded under its
        // name is released.
        context.enqueueWork(() -> {
            if (!(context.player() instanceof ServerPlayer player)) return;
            ObvaNorOrganizationData orgData = ObvaNorOrganizationData.get(player.server);
            ObvaNorOrganizationData.Organization org = orgData.get(player);
            if (org == null) return;

            if (!org.hasPermission(player, 3)) {
                player.sendSystemMessage(Component.literal("§cУ вас нет прав на удаление организации."));
                return;
            }

            // The name is copied before deletion because sectors record their owner by name and
            // the loop below compares against it.
            String orgName = org.name();

            // Remove the organization
            orgData.delete(player);

            // Release all sectors owned by this organization
            ObvaNorTerritoryData territoryData = ObvaNorTerritoryData.get(player.server);
            // Tracks whether any sector changed, so the territory data is marked dirty once and
            // the dissolution is broadcast to all players only when sectors were actually
            // released.
            boolean freed = false;
            for (var entry : territoryData.getAllTerritories().entrySet()) {
                ObvaNorTerritoryData.Territory t = entry.getValue();
                // Calling equals on orgName means a free sector's null owner never matches.
                if (orgName.equals(t.ownerOrgName())) {
                    territoryData.freeSector(entry.getKey());
                    freed = true;
                }
            }
            if (freed) {
                territoryData.setDirty();
                player.server.getPlayerList().broadcastSystemMessage(
                        Component.literal("§cОрганизация «" + orgName + "» распущена. Все захваченные сектора освобождены."), false);
            }

            // The refreshed menu is built after deletion, so it reflects whatever organization, if
            // any, the player is now found in.
            PacketDistributor.sendToPlayer(player, createOpenMenuPayload(player, ""));
        });
    }

    /**
     * Contract acceptance needs an organization and permission 4; the acceptance itself is decided
     * by ContractManager.acceptContract.
     */
    public static void handleAcceptContract(AcceptContractPayload payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            if (!(context.player() instanceof ServerPlayer player)) return;
            ObvaNorOrganizationData.Organization org = ObvaNorOrganizationData.get(player.server).get(player);
            if (org == null) {
                player.sendSystemMessage(Component.literal("§cУ вас нет организации."));
                return;
            }
            if (!org.hasPermission(player, 4)) {
                player.sendSystemMessage(Component.literal("§cУ вас нет прав на выполнение контрактов."));
                return;
            }
            boolean accepted = ContractManager.acceptContract(player, payload.contractId());
            if (!accepted) {
                player.sendSystemMessage(Component.literal("У вас уже есть активный контракт или выбранный контракт недоступен."));
                // After a refusal the contract state is resynced so the client's contract view
                // matches the server again.
                ContractManager.syncContractState(player);
            }
        });
    }

    /**
     * Queues a delayed teleport to the configured dimension and coordinates, keeping the player's
     * current yaw and pitch.
     */
    public static void handleTeleportToObvaNor(TeleportToObvaNorPayload payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            if (!(context.player() instanceof ServerPlayer player)) {
                return;
            }

            ResourceLocation dimensionId;
            // ResourceLocation.parse throws on a malformed id; the broad catch turns any parse
            // failure into a chat message instead of failing the queued task.
            try {
                dimensionId = ResourceLocation.parse(ObvaNorConfig.teleportDimension());
            } catch (Exception exception) {
                player.sendSystemMessage(Component.literal("Некорректный id измерения ObvaNor в конфиге."));
                return;
            }

            ServerLevel targetLevel = player.server.getLevel(ResourceKey.create(Registries.DIMENSION, dimensionId));
            // If the dimension is not loaded, ensureObvaNorDimension is called and the lookup
            // repeated once; a second miss is reported with the id.
            if (targetLevel == null) {
                ObvaNorMod.ensureObvaNorDimension(player.server);
                targetLevel = player.server.getLevel(ResourceKey.create(Registries.DIMENSION, dimensionId));
            }
            if (targetLevel == null) {
                player.sendSystemMessage(Component.literal("Измерение " + dimensionId + " не найдено на сервере."));
                return;
            }

            // Being anywhere in the target dimension counts as already there, even far from the
            // configured point; this goes out as a status with error true.
            if (player.serverLevel().dimension().location().equals(dimensionId)) {
                PacketDistributor.sendToPlayer(player, new TeleportStatusPayload(
                        "Вы уже находитесь в измерении ObvaNor.",
                        true
                ));
                return;
            }

            scheduleTeleport(
                    player,
                    dimensionId,
                    ObvaNorConfig.teleportX(),
                    ObvaNorConfig.teleportY(),
                    ObvaNorConfig.teleportZ(),
                    player.getYRot(),
                    player.getXRot(),
                    "Телепортация в ObvaNor начата. Телепорт через 30 секунд.",
                    "Вы телепортированы в измерение ObvaNor."
            );
        });
    }

    /**
     * Sends the player back to their respawn point, or to the overworld's shared spawn with yaw 0
     * when no respawn position is set. The same already-in-that-dimension refusal and the same
     * delayed scheduling apply as for the ObvaNor teleport.
     */
    public static void handleReturnToSpawn(ReturnToSpawnPayload payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            if (!(context.player() instanceof ServerPlayer player)) {
                return;
            }

            ResourceKey<Level> targetDimension = player.getRespawnDimension();
            BlockPos respawnPos = player.getRespawnPosition();
            float targetYaw = player.getRespawnAngle();

            // Without a personal respawn position the dimension from getRespawnDimension is
            // replaced too, so this fallback always targets the overworld.
            if (respawnPos == null) {
                ServerLevel overworld = player.server.overworld();
                targetDimension = Level.OVERWORLD;
                respawnPos = overworld.getSharedSpawnPos();
                targetYaw = 0.0F;
            }

            // A respawn dimension that does not resolve to a loaded level is refused rather than
            // falling back to the overworld.
            ServerLevel targetLevel = player.server.getLevel(targetDimension);
            if (targetLevel == null) {
                PacketDistributor.sendToPlayer(player, new TeleportStatusPayload(
                        "Точка возврата недоступна.",
                        true
                ));
                return;
            }

            // The whole dimension key is compared here, while the ObvaNor teleport compares only
            // its location; both refuse when the player is already in the target dimension.
            if (player.serverLevel().dimension().equals(targetDimension)) {
                PacketDistributor.sendToPlayer(player, new TeleportStatusPayload(
                        "Вы уже находитесь в измерении точки возврата.",
                        true
                ));
                return;
            }

            // Offsets of 0.5 centre the player on the block and 0.1 lifts them slightly above it;
            // a respawn block at (10, 64, -3) gives (10.5, 64.1, -2.5).
            scheduleTeleport(
                    player,
                    targetDimension.location(),
                    respawnPos.getX() + 0.5,
                    respawnPos.getY() + 0.1,
                    respawnPos.getZ() + 0.5,
                    targetYaw,
                    player.getXRot(),
                    "Возврат к точке спавна начат. Телепортация через 30 секунд.",
                    "Вы возвращены к активной точке спавна."
            );
        });
    }

    /**
     * Capture sector logic.
     */
    public static void executeCaptureSector(ServerPlayer player, String label) {
        // Unlike the handlers it does not enqueue work itself; handleCaptureSector calls it inside
        // enqueueWork. The label must be a letter A to E followed by a digit 1 to 5, allowing at
        // most 25 labels, and lower case is rejected here, so callers upper-case first.
        if (!label.matches("^[A-E][1-5]$")) {
            player.sendSystemMessage(Component.literal("§cНеверный формат сектора. Используйте A1-E5."));
            return;
        }

        ObvaNorTerritoryData territoryData = ObvaNorTerritoryData.get(player.server);
        ObvaNorOrganizationData.Organization org = ObvaNorOrganizationData.get(player.server).get(player);
        if (org == null) {
            player.sendSystemMessage(Component.literal("§cУ вас нет организации."));
            return;
        }

        ObvaNorTerritoryData.Territory territory = territoryData.get(label);
        if (territory == null) {
            player.sendSystemMessage(Component.literal("§cСектор не найден."));
            return;
        }

        // Wall-clock milliseconds drive both the cooldown check and war scheduling, so both follow
        // the server's system clock.
        long now = System.currentTimeMillis();

        // Check personal cooldown
        if (territoryData.isOnCooldown(player.getUUID(), now)) {
            // Remaining time is floored to whole seconds, then split into hours and minutes;
            // 5,430,000 ms left gives 5430 s, shown as 1 h 30 min, with leftover seconds dropped.
            long cooldownEnd = territoryData.getCooldownEnd(player.getUUID());
            long remaining = (cooldownEnd - now) / 1000;
            long hours = remaining / 3600;
            long mins = (remaining % 3600) / 60;
            player.sendSystemMessage(Component.literal("§cПодождите " + hours + "ч " + mins + "м перед захватом следующего сектора."));
            return;
        }

        // A free sector is taken at once through captureFreeSector; a sector owned by another
        // organization instead gets a war scheduled.
        if (territory.isFree()) {
            // Free sector — capture immediately
            boolean captured = territoryData.captureFreeSector(player.getUUID(), label, org.name(), now);
            if (captured) {
                player.sendSystemMessage(Component.literal("§aСектор " + label + " захвачен! Доход сектора: " + territory.coinsPerDay() + " монет/сутки."));
            } else {
                player.sendSystemMessage(Component.literal("§cНе удалось захватить сектор."));
            }
        } else {
            // Owned sector — requires battle
            if (org.name().equals(territory.ownerOrgName())) {
                player.sendSystemMessage(Component.literal("§cЭтот сектор уже принадлежит вашей организации."));
                return;
            }

            // A war is refused if the sector already has a scheduled battle or a running war
            // record, so this path sets up at most one war per sector.
            if (territory.hasScheduledBattle() || territoryData.getWarData(label) != null) {
                player.sendSystemMessage(Component.literal("§cЗа этот сектор уже назначена война."));
                return;
            }

            if (territoryData.isOnCooldown(player.getUUID(), now)) {
                long cooldownEnd = territoryData.getCooldownEnd(player.getUUID());
                long remaining = (cooldownEnd - now) / 1000;
                long hours = remaining / 3600;
                long mins = (remaining % 3600) / 60;
                player.sendSystemMessage(Component.literal("§cПодождите " + hours + "ч " + mins + "м перед захватом следующего сектора."));
                return;
            }

            // scheduleTime only feeds the formatted start time in the message below; scheduleWar
            // itself receives now.
            long scheduleTime = now + ObvaNorConfig.warScheduleDelayMs();
            boolean scheduled = territoryData.scheduleWar(label, org.name(), now);
            if (scheduled) {
                // The player's cooldown starts only when a war was actually scheduled, so a
                // refused scheduling costs nothing.
                territoryData.setPlayerCooldown(player.getUUID(), now);
                // SimpleDateFormat formats in the JVM's default time zone, so the shown start time
                // is the server's local time.
                String dateStr = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss").format(new Date(scheduleTime));
                player.sendSystemMessage(Component.literal("§aВойна за сектор " + label + " запланирована! Начнётся в " + dateStr + ". Продлится 20 минут. Победа будет за той организацией, участники которой совершат больше убийств игроков."));
            } else {
                player.sendSystemMessage(Component.literal("§cНе удалось назначить войну."));
            }
        }
    }

    /**
     * The label is upper-cased and trimmed before validation, so " b3 " is accepted as "B3".
     */
    public static void handleCaptureSector(CaptureSectorPayload payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            if (!(context.player() instanceof ServerPlayer player)) return;
            executeCaptureSector(player, payload.sectorLabel().toUpperCase().trim());
        });
    }

    /**
     * Send all sector data to client for map rendering.
     */
    public static void handleSectorInfoRequest(SectorInfoRequestPayload payload, IPayloadContext context) {
        // Serializes every sector plus organization colours into one string for the client map.
        context.enqueueWork(() -> {
            if (!(context.player() instanceof ServerPlayer player)) return;
            ObvaNorTerritoryData territoryData = ObvaNorTerritoryData.get(player.server);
            ObvaNorOrganizationData orgData = ObvaNorOrganizationData.get(player.server);

            // Each sector entry has nine values: label, owner name or empty, coins per day,
            // battleScheduledAt, war flag 1 or 0, attacking org, defending org, attacker kills,
            // defender kills. A free sector without war earning 100 with battle time 0 becomes A1,
            // empty, 100, 0, 0, empty, empty, 0, 0, joined by VALUE_SEPARATOR.
            StringBuilder sb = new StringBuilder();
            for (var entry : territoryData.getAllTerritories().entrySet()) {
                // The separator goes before every entry but the first, so the sector list never
                // starts with an empty entry.
                if (sb.length() > 0) sb.append(ENTRY_SEPARATOR);
                ObvaNorTerritoryData.Territory t = entry.getValue();
                // War fields are filled only when getWarData returns a record; otherwise both
                // names are empty and both kill counts are 0.
                ObvaNorTerritoryData.WarData war = territoryData.getWarData(entry.getKey());
                boolean hasActiveWar = war != null;
                sb.append(entry.getKey())
                        .append(VALUE_SEPARATOR).append(t.ownerOrgName() != null ? t.ownerOrgName() : "")
                        .append(VALUE_SEPARATOR).append(t.coinsPerDay())
                        .append(VALUE_SEPARATOR).append(t.battleScheduledAt())
                        .append(VALUE_SEPARATOR).append(hasActiveWar ? "1" : "0")
                        .append(VALUE_SEPARATOR).append(hasActiveWar ? war.attackingOrg() : "")
                        .append(VALUE_SEPARATOR).append(hasActiveWar ? war.defendingOrg() : "")
                        .append(VALUE_SEPARATOR).append(hasActiveWar ? war.attackerKills() : 0)
                        .append(VALUE_SEPARATOR).append(hasActiveWar ? war.defenderKills() : 0);
            }

            // A literal _COLORS_ entry ends the sectors; every later entry is an organization name
            // and its colour. It is appended unconditionally, so with no territories the string
            // starts with ENTRY_SEPARATOR.
            sb.append(ENTRY_SEPARATOR).append("_COLORS_");
            for (var colorEntry : orgData.getAllOrgColors().entrySet()) {
                sb.append(ENTRY_SEPARATOR).append(colorEntry.getKey()).append(VALUE_SEPARATOR).append(colorEntry.getValue());
            }
            PacketDistributor.sendToPlayer(player, new SectorInfoPayload(sb.toString()));
        });
    }

    /**
     * Collect cargo — create cargo container near loading marker.
     */
    public static void handleCollectCargo(CollectCargoPayload payload, IPayloadContext context) {
        // Turns a sector's accumulated cargo into a container at a nearby loading marker, after
        // checking that cargo exists, that the sector belongs to the player's organization and
        // that a marker is within reach.
        context.enqueueWork(() -> {
            if (!(context.player() instanceof ServerPlayer player)) return;
            String label = payload.sectorLabel().toUpperCase().trim();

            // Check cargo amount
            ObvaNorCargoData cargoData = ObvaNorCargoData.get(player.server);
            // A value of zero or less means nothing to collect; otherwise the value is passed to
            // spawnContainer.
            int value = cargoData.getCargoForSector(label);
            if (value <= 0) {
                player.sendSystemMessage(Component.literal("§cНет груза для сектора " + label));
                return;
            }

            // Check ownership
            ObvaNorTerritoryData territoryData = ObvaNorTerritoryData.get(player.server);
            ObvaNorTerritoryData.Territory t = territoryData.get(label);
            // A missing sector and a free one get the same refusal.
            if (t == null || t.isFree()) {
                player.sendSystemMessage(Component.literal("§cСектор " + label + " не захвачен вашей организацией."));
                return;
            }
            ObvaNorOrganizationData.Organization org = ObvaNorOrganizationData.get(player.server).get(player);
            // The organization name must match the sector's recorded owner exactly, including
            // case.
            if (org == null || !org.name().equals(t.ownerOrgName())) {
                player.sendSystemMessage(Component.literal("§cЭтот сектор не принадлежит вашей организации."));
                return;
            }

            // Find nearest loading marker
            BlockPos loadingPos = findNearestLoadingMarker(player.serverLevel(), player.blockPosition());
            // The search covers 16 blocks horizontally and 4 vertically around the player's block.
            if (loadingPos == null) {
                player.sendSystemMessage(Component.literal("§cРядом нет Маркера Загрузки. Установите его поблизости."));
                return;
            }

            // Spawn cargo container
            ServerSubLevel subLevel = ContainerUtils.spawnContainer(
                    player.serverLevel(), loadingPos.above(), value, label);

            // Cargo is cleared only after the container exists, so a failed spawn leaves the cargo
            // for a later try. The container is placed one block above the marker.
            if (subLevel == null) {
                player.sendSystemMessage(Component.literal("§cНе удалось создать грузовой контейнер."));
                return;
            }

            // Clear cargo
            cargoData.clearCargo(label);
            player.sendSystemMessage(Component.literal("§aГрузовой контейнер создан у Маркера Загрузки! Доставьте его к Маркеру Сдачи."));
        });
    }

    /**
     * Scans a 33 by 33 by 9 box, 9,801 positions, centred on from and returns the loading marker
     * closest by squared distance, or null when none is found.
     */
    private static BlockPos findNearestLoadingMarker(ServerLevel level, BlockPos from) {
        // One mutable position is reused for every probe; a match is copied with immutable before
        // it is kept, since the mutable one keeps changing.
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        BlockPos nearest = null;
        int radius = 16;
        for (int x = -radius; x <= radius; x++) {
            for (int z = -radius; z <= radius; z++) {
                for (int y = -4; y <= 4; y++) {
                    pos.set(from.getX() + x, from.getY() + y, from.getZ() + z);
                    // The strict less-than keeps the first found among equally distant markers,
                    // that is the one with the lowest x offset, then z, then y.
                    if (level.getBlockState(pos).getBlock() instanceof LoadingMarkerBlock
                            && (nearest == null || pos.distSqr(from) < nearest.distSqr(from))) {
                        nearest = pos.immutable();
                    }
                }
            }
        }
        return nearest;
    }

    /**
     * Removes the player from the organization found by their profile name; the owner is refused
     * and pointed to deletion instead.
     */
    public static void handleLeaveOrganization(LeaveOrganizationPayload payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            if (!(context.player() instanceof ServerPlayer player)) return;
            ObvaNorOrganizationData orgData = ObvaNorOrganizationData.get(player.server);
            // Membership is looked up and removed by the game profile name, not the UUID.
            String playerName = player.getGameProfile().getName();

            // Find the organization this player belongs to
            UUID orgOwnerId = orgData.findOwnerByMemberName(playerName);
            if (orgOwnerId == null) {
                player.sendSystemMessage(Component.literal("§cВы не состоите в организации."));
                return;
            }

            // Owner cannot leave — must delete the organization
            if (orgOwnerId.equals(player.getUUID())) {
                player.sendSystemMessage(Component.literal("§cВладелец не может покинуть организацию. Используйте «Удалить организацию»."));
                return;
            }

            // The id returned by findOwnerByMemberName is used as the key into
            // getAllOrganizations.
            ObvaNorOrganizationData.Organization org = orgData.getAllOrganizations().get(orgOwnerId);
            String orgName = org.name();

            orgData.removeMember(orgOwnerId, playerName);
            player.sendSystemMessage(Component.literal("§aВы покинули организацию «" + orgName + "»."));
        });
    }

    /**
     * Bank deposit/withdraw — uses sdmshop commands to transfer SDM Coin.
     */
    public static void handleBankAction(BankActionPayload payload, IPayloadContext context) {
        // Moves the shop currency between the player and the organization balance by running the
        // shop's server command as the player. Deposits need only an organization; withdrawals
        // need permission 1 and enough balance.
        context.enqueueWork(() -> {
            if (!(context.player() instanceof ServerPlayer player)) return;
            int amount = payload.amount();
            // Zero and negative amounts are refused before any lookup, which also stops a deposit
            // from turning into a payout through the negated command amount.
            if (amount <= 0) {
                player.sendSystemMessage(Component.literal("§cСумма должна быть больше нуля."));
                return;
            }

            ObvaNorOrganizationData orgData = ObvaNorOrganizationData.get(player.server);
            ObvaNorOrganizationData.Organization org = orgData.get(player);
            if (org == null) {
                player.sendSystemMessage(Component.literal("§cУ вас нет организации."));
                return;
            }

            if ("deposit".equals(payload.action())) {
                // The organization is credited only when the shop command succeeded, that is when
                // the player really paid.
                boolean[] paid = {false};
                // Deposits call the same add command with a negative amount, so depositing 50 adds
                // -50 to the player. The one-element array lets the callback record success, since
                // locals captured by a lambda must be effectively final.
                player.server.getCommands().performPrefixedCommand(
                        player.createCommandSourceStack().withCallback((success, result) -> paid[0] = success),
                        "sdmshop add " + player.getGameProfile().getName() + " sdmcoin -" + amount);
                if (!paid[0]) {
                    player.sendSystemMessage(Component.literal("§cНе удалось списать " + amount + " SDM Coin."));
                    return;
                }
                orgData.addBalance(player, amount);
                player.sendSystemMessage(Component.literal("§aВы пополнили счёт организации на " + amount + " SDM Coin."));
            } else if ("withdraw".equals(payload.action())) {
                if (!org.hasPermission(player, 1)) {
                    player.sendSystemMessage(Component.literal("§cУ вас нет прав на снятие денег со счёта организации."));
                    PacketDistributor.sendToPlayer(player, createOpenMenuPayload(player, ""));
                    return;
                }
                // The balance check reads the record fetched at the start; with a balance of 40, a
                // withdrawal of 50 is refused and the balance shown.
                if (org.balance() < amount) {
                    player.sendSystemMessage(Component.literal("§cНедостаточно средств на счёте организации. Баланс: " + org.balance() + " SDM Coin."));
                    return;
                }
                // The payout command runs first, then addBalance with the negated amount lowers
                // the organization balance by the same sum.
                player.server.getCommands().performPrefixedCommand(
                        player.createCommandSourceStack(),
                        "sdmshop add " + player.getGameProfile().getName() + " sdmcoin " + amount);
                orgData.addBalance(player, -amount);
                player.sendSystemMessage(Component.literal("§aВы сняли со счёта организации " + amount + " SDM Coin."));
            }
            // Reached after both actions and after an unrecognized action string; a failed deposit
            // or a withdrawal refused for low balance returns earlier without a fresh menu.
            PacketDistributor.sendToPlayer(player, createOpenMenuPayload(player, ""));
        });
    }

    /**
     * Client-bound handlers check the running distribution before delegating, so ClientHandler,
     * which uses client-only classes, is only reached on the client.
     */
    public static void handleOpenFamilyMenu(OpenFamilyMenuPayload payload, IPayloadContext context) {
        if (FMLEnvironment.dist == Dist.CLIENT) {
            ClientHandler.handleOpenFamilyMenu(payload, context);
        }
    }

    public static void handleOrganizationResult(OrganizationCreationResultPayload payload, IPayloadContext context) {
        if (FMLEnvironment.dist == Dist.CLIENT) {
            ClientHandler.handleOrganizationResult(payload, context);
        }
    }

    public static void handleContractUpdate(ContractUpdatePayload payload, IPayloadContext context) {
        if (FMLEnvironment.dist == Dist.CLIENT) {
            ClientHandler.handleContractUpdate(payload, context);
        }
    }

    public static void handleTeleportStatus(TeleportStatusPayload payload, IPayloadContext context) {
        if (FMLEnvironment.dist == Dist.CLIENT) {
            ClientHandler.handleTeleportStatus(payload, context);
        }
    }

    public static void handleSectorInfo(SectorInfoPayload payload, IPayloadContext context) {
        if (FMLEnvironment.dist == Dist.CLIENT) {
            ClientHandler.handleSectorInfo(payload, context);
        }
    }

    public static void handleCargoMenu(CargoMenuPayload payload, IPayloadContext context) {
        if (FMLEnvironment.dist == Dist.CLIENT) {
            ClientHandler.handleCargoMenu(payload, context);
        }
    }

    /**
     * Runs each client packet on the client thread through enqueueWork and passes it to screens or
     * the map renderer.
     */
    private static final class ClientHandler {
        static void handleOpenFamilyMenu(OpenFamilyMenuPayload payload, IPayloadContext context) {
            context.enqueueWork(() -> {
                Minecraft minecraft = Minecraft.getInstance();
                // A menu payload without an organization clears the cached family-menu state and
                // opens the creation screen.
                if (!payload.hasOrganization()) {
                    FamilyMenuState.clear();
                    minecraft.setScreen(new CreateOrganizationScreen());
                    return;
                }

                // An unknown type index falls back to FAMILY instead of leaving the profile
                // without a type.
                FamilyOrganizationProfile profile = new FamilyOrganizationProfile(
                        payload.familyName(),
                        OrganizationType.fromIndex(payload.typeIndex()) != null ? OrganizationType.fromIndex(payload.typeIndex()) : OrganizationType.FAMILY,
                        payload.balance(),
                        payload.ownerName(),
                        payload.description(),
                        decodeList(payload.membersData()),
                        decodeList(payload.rolesData()),
                        decodeStringMap(payload.memberRolesData()),
                        decodeIntMap(payload.rolePermissionsData()),
                        Component.literal(payload.message() == null ? "" : payload.message())
                );
                // The profile is stored in FamilyMenuState before the screen opens, so the cached
                // state matches the screen being shown.
                FamilyMenuState.setCurrentProfile(profile);
                minecraft.setScreen(new FamilyMainMenuScreen(profile));
            });
        }

        /**
         * Contract and teleport status updates reach only an open family main menu; with any other
         * screen they are dropped.
         */
        static void handleContractUpdate(ContractUpdatePayload payload, IPayloadContext context) {
            context.enqueueWork(() -> {
                Minecraft minecraft = Minecraft.getInstance();
                if (minecraft.screen instanceof FamilyMainMenuScreen screen) {
                    screen.onContractUpdate(payload);
                }
            });
        }

        static void handleTeleportStatus(TeleportStatusPayload payload, IPayloadContext context) {
            context.enqueueWork(() -> {
                Minecraft minecraft = Minecraft.getInstance();
                if (minecraft.screen instanceof FamilyMainMenuScreen screen) {
                    screen.showObvaNorStatus(payload.message(), payload.error());
                }
            });
        }

        /**
         * Only failures are handled, since a successful creation is answered with a menu payload
         * instead.
         */
        static void handleOrganizationResult(OrganizationCreationResultPayload payload, IPayloadContext context) {
            context.enqueueWork(() -> {
                if (!payload.success()) {
                    CreateOrganizationScreen.acceptServerFeedback(false, Component.literal(payload.message()));
                }
            });
        }

        /**
         * Passes the encoded string, in the layout built by handleSectorInfoRequest, to
         * ObvaNorMapRenderer.updateSectorData.
         */
        static void handleSectorInfo(SectorInfoPayload payload, IPayloadContext context) {
            context.enqueueWork(() -> ObvaNorMapRenderer.updateSectorData(payload.encodedData()));
        }

        /**
         * Replaces whatever screen is open with a new cargo menu built from the encoded data.
         */
        static void handleCargoMenu(CargoMenuPayload payload, IPayloadContext context) {
            context.enqueueWork(() -> {
                Minecraft.getInstance().setScreen(new CargoMenuScreen(payload.encodedData()));
            });
        }
    }

    /**
     * Joins values with ENTRY_SEPARATOR; an empty list gives an empty string, which decodeList
     * turns back into an empty list.
     */
    public static String encodeList(List<String> values) {
        return String.join(String.valueOf(ENTRY_SEPARATOR), values);
    }

    public static List<String> decodeList(String data) {
        List<String> values = new ArrayList<>();
        if (data == null || data.isEmpty()) {
            return values;
        }
        // The -1 limit keeps trailing empty parts in the split; blank parts are then dropped, so a
        // list entry of "" or "  " does not survive a round trip.
        for (String part : data.split(String.valueOf(ENTRY_SEPARATOR), -1)) {
            if (!part.isBlank()) {
                values.add(part);
            }
        }
        return values;
    }

    /**
     * Writes each entry as key, VALUE_SEPARATOR, value, with entries joined by ENTRY_SEPARATOR in
     * the map's iteration order.
     */
    public static String encodeStringMap(Map<String, String> values) {
        List<String> entries = new ArrayList<>();
        for (Map.Entry<String, String> entry : values.entrySet()) {
            entries.add(entry.getKey() + VALUE_SEPARATOR + entry.getValue());
        }
        return String.join(String.valueOf(ENTRY_SEPARATOR), entries);
    }

    /**
     * Rebuilds the map in encoded order, since LinkedHashMap keeps insertion order.
     */
    public static Map<String, String> decodeStringMap(String data) {
        Map<String, String> values = new LinkedHashMap<>();
        if (data == null || data.isEmpty()) {
            return values;
        }
        for (String entry : data.split(String.valueOf(ENTRY_SEPARATOR), -1)) {
            // Only the first VALUE_SEPARATOR splits an entry, so later ones stay in the value; an
            // entry with no separator, or with an empty key at index 0, is skipped.
            int separator = entry.indexOf(VALUE_SEPARATOR);
            if (separator > 0) {
                values.put(entry.substring(0, separator), entry.substring(separator + 1));
            }
        }
        return values;
    }

    public static String encodeIntMap(Map<String, Integer> values) {
        List<String> entries = new ArrayList<>();
        for (Map.Entry<String, Integer> entry : values.entrySet()) {
            entries.add(entry.getKey() + VALUE_SEPARATOR + entry.getValue());
        }
        return String.join(String.valueOf(ENTRY_SEPARATOR), entries);
    }

    /**
     * Same layout as decodeStringMap, but each value is parsed as an int; an entry whose value is
     * not a valid int, such as Guard with x, is skipped instead of failing the whole decode.
     */
    public static Map<String, Integer> decodeIntMap(String data) {
        Map<String, Integer> values = new LinkedHashMap<>();
        if (data == null || data.isEmpty()) {
            return values;
        }
        for (String entry : data.split(String.valueOf(ENTRY_SEPARATOR), -1)) {
            int separator = entry.indexOf(VALUE_SEPARATOR);
            if (separator > 0) {
                try {
                    values.put(entry.substring(0, separator), Integer.parseInt(entry.substring(separator + 1)));
                } catch (NumberFormatException ignored) {
                }
            }
        }
        return values;
    }

    /**
     * Records a pending teleport keyed by the player's UUID with a due time of now plus the
     * configured delay, then announces the start in chat and to the open menu; nothing here moves
     * the player.
     */
    private static void scheduleTeleport(
            ServerPlayer player,
            ResourceLocation dimensionId,
            double x,
            double y,
            double z,
            float yaw,
            float pitch,
            String startMessage,
            String completeMessage
    ) {
        // With a configured delay of 30,000 ms, a request made at time T is due at T + 30,000.
        ObvaNorMod.PENDING_TELEPORTS.put(player.getUUID(), new ObvaNorMod.PendingTeleport(
                dimensionId,
                x,
                y,
                z,
                yaw,
                pitch,
                System.currentTimeMillis() + ObvaNorConfig.teleportDelayMs(),
                startMessage,
                completeMessage
        ));

        player.sendSystemMessage(Component.literal(startMessage));
        // The status goes out with error false, so the screen shows it as a normal message.
        PacketDistributor.sendToPlayer(player, new TeleportStatusPayload(startMessage, false));
    }

    /**
     * Shrinks matching stacks in place, main inventory first and offhand last, until amount is
     * taken; callers check the count first, otherwise it removes only what exists. For stacks of
     * 20 and 20 and amount 32, the first drops to 0 and the second to 8.
     */
    private static void removeItems(ServerPlayer player, Item item, int amount) {
        int remaining = amount;
        // The offhand is included, as countItem counts it too.
        for (ItemStack stack : Stream.concat(player.getInventory().items.stream(), player.getInventory().offhand.stream()).toList()) {
            if (remaining <= 0) {
                break;
            }
            if (stack.is(item)) {
                int removed = Math.min(stack.getCount(), remaining);
                stack.shrink(removed);
                remaining -= removed;
            }
        }
        // Marking the inventory changed and broadcasting menu changes sends the shrunk stacks to
        // the client.
        player.getInventory().setChanged();
        player.inventoryMenu.broadcastChanges();
    }
}
