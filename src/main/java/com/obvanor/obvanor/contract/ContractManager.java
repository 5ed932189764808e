/*
 * Keeps the contract catalogue and moves each player's active contract from acceptance through
 * progress to reward. The catalogue is loaded lazily from ObvaNorConfig into a static cache. A
 * built-in list is used when loading throws or yields nothing, and every lookup here goes through
 * getContracts. Per-player state lives in PlayerContractData: tickPlayer advances play-time,
 * structure and food contracts by polling, and the onKillMob, onMineOre and onCraftItem callbacks
 * advance the other types by one. Every progress change goes through addProgress, which either
 * pushes a ContractUpdatePayload to the client or, on completion, closes the contract and pays out
 * the item and FW money.
 */
package com.obvanor.obvanor.contract;

import com.obvanor.obvanor.config.ObvaNorConfig;
import com.obvanor.obvanor.network.ContractUpdatePayload;
import com.obvanor.obvanor.saveddata.ObvaNorOrganizationData;

import java.util.List;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.neoforged.neoforge.network.PacketDistributor;

public final class ContractManager {

    /**
     * Static and shared by all callers. Null means not yet loaded, or that a reload returned null,
     * and either case makes the next getContracts call try loading again.
     */
    private static List<ContractDefinition> cachedContracts;

    private ContractManager() {
    }

    public static List<ContractDefinition> getContracts() {
        // Only the first call, or the first call after a reload left the cache null, loads from
        // config; later calls return the same cached list.
        if (cachedContracts == null) {
            try {
                cachedContracts = ObvaNorConfig.loadContracts();
            } catch (Exception e) {
                // Falls back to the default contracts below
            }
            // Null and empty results both fall back, so this method never returns null or an empty
            // catalogue.
            if (cachedContracts == null || cachedContracts.isEmpty()) {
                cachedContracts = defaultContracts();
            }
        }
        return cachedContracts;
    }

    private static List<ContractDefinition> defaultContracts() {
        // List.of gives an immutable list. Targets are in the unit each type counts: seconds for
        // PLAY_TIME (1800 is 30 minutes), single kills, ores, crafts or food items, and 1 for a
        // structure visit. Reward names must match a case in getRewardItem for that item to be
        // given.
        return List.of(
                // PLAY_TIME
                new ContractDefinition("play_time_30", "Игровое время", "Проведите 30 минут без AFK", ContractType.PLAY_TIME, "30 мин", 1800, 50, "Алмазный меч"),
                new ContractDefinition("play_time_60", "Игровое время II", "Проведите 1 час без AFK", ContractType.PLAY_TIME, "1 час", 3600, 100, "Зачарованный лук"),
                new ContractDefinition("play_time_120", "Игровое время III", "Проведите 2 часа без AFK", ContractType.PLAY_TIME, "2 часа", 7200, 200, "Незеритовый слиток"),
                // KILL_MOBS
                new ContractDefinition("kill_mobs_50", "Охотник на мобов", "Убейте 50 мобов", ContractType.KILL_MOBS, "50 мобов", 50, 30, "32 изумруда"),
                new ContractDefinition("kill_mobs_100", "Охотник II", "Убейте 100 мобов", ContractType.KILL_MOBS, "100 мобов", 100, 60, "Огненный стержень"),
                new ContractDefinition("kill_mobs_200", "Охотник III", "Убейте 200 мобов", ContractType.KILL_MOBS, "200 мобов", 200, 120, "Тотем бессмертия"),
                // MINE_ORE
                new ContractDefinition("mine_ore_128", "Шахтёр", "Добудьте 128 руды", ContractType.MINE_ORE, "128 руды", 128, 40, "10 железных блоков"),
                new ContractDefinition("mine_ore_256", "Шахтёр II", "Добудьте 256 руды", ContractType.MINE_ORE, "256 руды", 256, 80, "Золотой блок"),
                new ContractDefinition("mine_ore_512", "Шахтёр III", "Добудьте 512 руды", ContractType.MINE_ORE, "512 руды", 512, 160, "Очко восстановления"),
                // CRAFT_ITEM
                new ContractDefinition("craft_item_20", "Крафтер", "Скрафтите 20 предметов", ContractType.CRAFT_ITEM, "20 предметов", 20, 35, "5 золотых яблок"),
                new ContractDefinition("craft_item_50", "Крафтер II", "Скрафтите 50 предметов", ContractType.CRAFT_ITEM, "50 предметов", 50, 70, "Книга с пером"),
                new ContractDefinition("craft_item_100", "Крафтер III", "Скрафтите 100 предметов", ContractType.CRAFT_ITEM, "100 предметов", 100, 140, "Зачарованная книга"),
                // GATHER_FOOD
                new ContractDefinition("gather_food_64", "Повар", "Соберите 64 еды", ContractType.GATHER_FOOD, "64 еды", 64, 20, "16 золотых морковок"),
                new ContractDefinition("gather_food_128", "Повар II", "Соберите 128 еды", ContractType.GATHER_FOOD, "128 еды", 128, 40, "Торт"),
                new ContractDefinition("gather_food_256", "Повар III", "Соберите 256 еды", ContractType.GATHER_FOOD, "256 еды", 256, 80, "Золотое яблоко"),
                // VISIT_STRUCTURE
                new ContractDefinition("visit_stronghold", "Исследователь", "Посетите крепость", ContractType.VISIT_STRUCTURE, "Крепость", 1, 75, "Элитры"),
                new ContractDefinition("visit_end_city", "Завоеватель", "Посетите город Края", ContractType.VISIT_STRUCTURE, "Город Края", 1, 80, "Шалкеровый ящик"),
                new ContractDefinition("explore_nether_fortress", "Огнеупорный", "Посетите адскую крепость", ContractType.VISIT_STRUCTURE, "Адская крепость", 1, 90, "Незерит"),
                new ContractDefinition("explore_ancient_city", "Археолог", "Посетите древний город", ContractType.VISIT_STRUCTURE, "Древний город", 1, 150, "Скалк-катализатор")
        );
    }

    /**
     * An exception or an empty list falls back here. A null result stays null, so the next
     * getContracts call reloads and applies its own fallback.
     */
    public static void reloadContracts() {
        try {
            cachedContracts = ObvaNorConfig.loadContracts();
            if (cachedContracts != null && cachedContracts.isEmpty()) cachedContracts = defaultContracts();
        } catch (Exception e) {
            cachedContracts = defaultContracts();
        }
    }

    public static Optional<ContractDefinition> getContract(String id) {
        // Linear scan by id, so with duplicate ids only the first entry can ever be found. A null
        // id yields empty because equals is called on each entry's id, not on the argument.
        return getContracts().stream().filter(c -> c.id().equals(id)).findFirst();
    }

    public static void syncContractState(ServerPlayer player) {
        // An empty payload is sent both when the player has no contract and when the stored id is
        // no longer in the catalogue, for example after a reload removed it.
        PlayerContractData data = PlayerContractData.get(player.server);
        PlayerContractData.ActiveContract active = data.get(player);
        if (active == null) {
            PacketDistributor.sendToPlayer(player, ContractUpdatePayload.empty());
            return;
        }
        ContractDefinition definition = getContract(active.contractId()).orElse(null);
        if (definition == null) {
            PacketDistributor.sendToPlayer(player, ContractUpdatePayload.empty());
            return;
        }
        sendContractUpdate(player, active, definition, false);
    }

    public static boolean acceptContract(ServerPlayer player, String contractId) {
        PlayerContractData data = PlayerContractData.get(player.server);
        // One active contract per player: a second accept is refused before the id is even looked
        // up.
        if (data.hasActiveContract(player)) {
            return false;
        }
        Optional<ContractDefinition> definition = getContract(contractId);
        if (definition.isEmpty()) {
            return false;
        }
        data.acceptContract(player, definition.get());
        // Reads the record back from data, so the client receives the progress and target as
        // stored by acceptContract rather than values built here.
        sendContractUpdate(player, data.get(player), definition.get(), false);
        return true;
    }

    public static void tickPlayer(ServerPlayer player) {
        PlayerContractData data = PlayerContractData.get(player.server);
        PlayerContractData.ActiveContract contract = data.get(player);
        if (contract == null) {
            return;
        }

        // Only the polled types are dispatched from the tick; the remaining types advance solely
        // through the event callbacks below.
        switch (contract.type()) {
            case PLAY_TIME -> tickPlayTime(player, data, contract);
            case VISIT_STRUCTURE -> tickStructureVisit(player, data, contract);
            case GATHER_FOOD -> tickGatherFood(player, data, contract);
            default -> {
                // KILL_MOBS, MINE_ORE, CRAFT_ITEM are event-driven, handled by callbacks
            }
        }
    }

    private static void tickPlayTime(ServerPlayer player, PlayerContractData data, PlayerContractData.ActiveContract contract) {
        long now = System.currentTimeMillis();
        double x = player.getX();
        double y = player.getY();
        double z = player.getZ();

        // AFK detection: horizontal movement and recent activity
        boolean moved = Math.abs(x - contract.lastX()) > 0.1 || Math.abs(z - contract.lastZ()) > 0.1;
        // moved ignores vertical motion and needs more than 0.1 blocks along x or z since the
        // stored position. afk is judged from the stored activity time, not from this tick's
        // movement.
        boolean afk = now - contract.lastActivityTime() > 300_000; // 5 min AFK timeout

        if (moved && !afk) {
            long afkSafeDuration = 20_000L; // 20 seconds — recalculate from last activity
            // A zero lastActivityTime counts as never recorded and adds nothing. Only gaps shorter
            // than 20 s count, so a long pause between ticks is not credited.
            if (contract.lastActivityTime() > 0) {
                long delta = now - contract.lastActivityTime();
                if (delta > 0 && delta < afkSafeDuration) {
                    // Whole seconds, truncated: a 2500 ms gap adds 2, and any gap under 1000 ms
                    // adds nothing.
                    int secondsToAdd = (int) (delta / 1000);
                    if (secondsToAdd > 0) {
                        addProgress(player, data, secondsToAdd);
                    }
                }
            }
        }

        // Update position
        data.updatePosition(player, now, x, y, z);
    }

    private static void tickStructureVisit(ServerPlayer player, PlayerContractData data, PlayerContractData.ActiveContract contract) {
        // Stops a finished contract from being credited again.
        if (contract.isCompleted()) {
            return;
        }

        ServerLevel level = player.serverLevel();
        BlockPos pos = player.blockPosition();

        Registry<Structure> structReg = level.registryAccess().registryOrThrow(Registries.STRUCTURE);

        // Only these four catalogue ids map to a structure. A VISIT_STRUCTURE contract with any
        // other id returns here and never gains progress.
        String structId = switch (contract.contractId()) {
            case "visit_stronghold" -> "minecraft:stronghold";
            case "visit_end_city" -> "minecraft:end_city";
            case "explore_nether_fortress" -> "minecraft:fortress";
            case "explore_ancient_city" -> "minecraft:ancient_city";
            default -> null;
        };
        if (structId == null) {
            return;
        }

        // If the id is not in this world's structure registry, the tick is simply skipped.
        Structure structure = structReg.get(ResourceLocation.parse(structId));
        if (structure == null) {
            return;
        }

        // The player must stand inside a piece of the structure, not just within its overall
        // bounds. Each qualifying tick adds 1, so a target of 1 completes on the first one.
        if (level.structureManager().getStructureWithPieceAt(pos, structure).isValid()) {
            addProgress(player, data, 1);
        }
    }

    private static void tickGatherFood(ServerPlayer player, PlayerContractData data, PlayerContractData.ActiveContract contract) {
        if (contract.isCompleted()) {
            return;
        }
        int foodCount = 0;
        // Walks only the main inventory list, so armor and offhand slots are not counted.
        for (ItemStack stack : player.getInventory().items) {
            // Check if stack is any food using NeoForge API
            if (stack.getItem().getFoodProperties(stack, player) != null) {
                // Counts whole stack sizes: two stacks of 32 bread give 64.
                foodCount += stack.getCount();
            }
        }
        // Nothing is consumed, and partial amounts add nothing. Holding enough food at once adds
        // the whole remaining gap: target 64 with progress 0 adds 64 in one step.
        if (foodCount >= contract.target()) {
            addProgress(player, data, contract.target() - contract.progress());
        }
    }

    // === Event callbacks ===

    public static void onKillMob(ServerPlayer player) {
        PlayerContractData data = PlayerContractData.get(player.server);
        PlayerContractData.ActiveContract contract = data.get(player);
        // The type and completion checks make this a no-op for a player on another kind of
        // contract or on one already finished; onMineOre and onCraftItem follow the same pattern.
        if (contract != null && contract.type() == ContractType.KILL_MOBS && !contract.isCompleted()) {
            addProgress(player, data, 1);
        }
    }

    public static void onMineOre(ServerPlayer player) {
        PlayerContractData data = PlayerContractData.get(player.server);
        PlayerContractData.ActiveContract contract = data.get(player);
        if (contract != null && contract.type() == ContractType.MINE_ORE && !contract.isCompleted()) {
            addProgress(player, data, 1);
        }
    }

    public static void onCraftItem(ServerPlayer player) {
        PlayerContractData data = PlayerContractData.get(player.server);
        PlayerContractData.ActiveContract contract = data.get(player);
        if (contract != null && contract.type() == ContractType.CRAFT_ITEM && !contract.isCompleted()) {
            addProgress(player, data, 1);
        }
    }

    // === Internal ===

    private static void addProgress(ServerPlayer player, PlayerContractData data, int amount) {
        // When data.addProgress returns null, nothing is sent.
        PlayerContractData.ActiveContract updated = data.addProgress(player, amount);
        if (updated == null) {
            return;
        }
        ContractDefinition def = getContract(updated.contractId()).orElse(null);
        if (def == null) {
            return;
        }
        // The completion path sends its own final update, so the plain progress update is skipped.
        if (updated.isCompleted()) {
            completeAndReward(player, data, def);
        } else {
            sendContractUpdate(player, updated, def, false);
        }
    }

    private static void completeAndReward(ServerPlayer player, PlayerContractData data, ContractDefinition def) {
        // The contract is closed before the item and money are handed out.
        data.completeContract(player);
        // Reward: give item
        ItemStack rewardItem = getRewardItem(def.rewardItem());
        // An empty stack skips the inventory step. Inventory add can shrink the stack it is given,
        // so only the leftover part is dropped.
        if (!rewardItem.isEmpty() && !player.getInventory().add(rewardItem)) {
            // What does not fit into the inventory is dropped at the player.
            player.drop(rewardItem, false);
        }
        // Reward: add FW money
        giveFwMoney(player, def.rewardMoney());
        // Send update: completed
        sendContractUpdate(player, null, def, true);
        // §a is the chat formatting code for green. The message shows the reward name from the
        // definition, not the stack that getRewardItem built.
        player.sendSystemMessage(Component.literal(
                "§aКонтракт выполнен! Награда: " + def.rewardMoney() + " FW, " + def.rewardItem()));
    }

    private static ItemStack getRewardItem(String name) {
        // Maps reward names to stacks by exact string match, with each count set here. Any name
        // without a case, such as one only found in config, falls back to a single diamond.
        return switch (name) {
            case "Алмазный меч" -> new ItemStack(Items.DIAMOND_SWORD);
            case "Зачарованный лук" -> new ItemStack(Items.BOW);
            case "32 изумруда" -> new ItemStack(Items.EMERALD, 32);
            case "Огненный стержень" -> new ItemStack(Items.BLAZE_ROD);
            case "Тотем бессмертия" -> new ItemStack(Items.TOTEM_OF_UNDYING);
            case "10 железных блоков" -> new ItemStack(Items.IRON_BLOCK, 10);
            case "Золотой блок" -> new ItemStack(Items.GOLD_BLOCK);
            case "Очко восстановления" -> new ItemStack(Items.EXPERIENCE_BOTTLE, 16);
            case "5 золотых яблок" -> new ItemStack(Items.GOLDEN_APPLE, 5);
            case "Книга с пером" -> new ItemStack(Items.WRITABLE_BOOK);
            case "Зачарованная книга" -> new ItemStack(Items.ENCHANTED_BOOK);
            case "16 золотых морковок" -> new ItemStack(Items.GOLDEN_CARROT, 16);
            case "Торт" -> new ItemStack(Items.CAKE);
            case "Золотое яблоко" -> new ItemStack(Items.ENCHANTED_GOLDEN_APPLE);
            case "Элитры" -> new ItemStack(Items.ELYTRA);
            case "Незеритовый слиток" -> new ItemStack(Items.NETHERITE_INGOT);
            case "Шалкеровый ящик" -> new ItemStack(Items.SHULKER_BOX);
            case "Незерит" -> new ItemStack(Items.NETHERITE_SCRAP, 4);
            case "Скалк-катализатор" -> new ItemStack(Items.SCULK_CATALYST);
            default -> new ItemStack(Items.DIAMOND, 1);
        };
    }

    private static void giveFwMoney(ServerPlayer player, int amount) {
        // FW money is kept as a balance in ObvaNorOrganizationData, separately from contract
        // progress.
        ObvaNorOrganizationData data = ObvaNorOrganizationData.get(player.server);
        data.addBalance(player, amount);
    }

    private static void sendContractUpdate(ServerPlayer player, PlayerContractData.ActiveContract contract, ContractDefinition def, boolean completed) {
        // A completed update always reports no active contract. With a null contract the id is
        // empty and progress and target are zero, while title and rewards still come from def.
        boolean hasActive = contract != null && !completed;
        String cId = contract != null ? contract.contractId() : "";
        // Sends the enum ordinal, so reordering ContractType changes the number sent for each
        // type.
        int typeIdx = contract != null ? contract.type().ordinal() : 0;
        int progress = contract != null ? contract.progress() : 0;
        int target = contract != null ? contract.target() : 0;
        PacketDistributor.sendToPlayer(player, new ContractUpdatePayload(
                hasActive, cId, typeIdx, progress, target,
                def.title(), def.rewardMoney(), def.rewardItem()));
    }
}
