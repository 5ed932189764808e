/*
 * Defines the mod's server-side settings (contract rewards, a teleport target and timing values)
 * as a NeoForge ModConfigSpec built once in a static initializer. The config values are handles
 * that each read the current loaded value on every get(). loadContracts parses the reward strings
 * into ContractDefinition objects. The remaining accessors convert the stored minutes or seconds
 * into milliseconds.
 */
package com.obvanor.obvanor.config;

import com.obvanor.obvanor.contract.ContractDefinition;
import com.obvanor.obvanor.contract.ContractType;

import java.util.ArrayList;
import java.util.List;

import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * Static-only holder: the private constructor prevents instances, and every member is reached
 * through the class.
 */
public final class ObvaNorConfig {
    /**
     * Assigned last in the static block, because build() must run after every value below has been
     * defined on the builder.
     */
    public static final ModConfigSpec SPEC;
    public static final ModConfigSpec.ConfigValue<List<? extends String>> CONTRACT_REWARDS;
    public static final ModConfigSpec.ConfigValue<String> TELEPORT_DIMENSION;
    public static final ModConfigSpec.DoubleValue TELEPORT_X;
    public static final ModConfigSpec.DoubleValue TELEPORT_Y;
    public static final ModConfigSpec.DoubleValue TELEPORT_Z;
    public static final ModConfigSpec.IntValue CAPTURE_COOLDOWN_MINUTES;
    public static final ModConfigSpec.IntValue WAR_SCHEDULE_DELAY_MINUTES;
    public static final ModConfigSpec.IntValue WAR_DURATION_MINUTES;
    public static final ModConfigSpec.IntValue CARGO_ACCUMULATION_INTERVAL_MINUTES;
    public static final ModConfigSpec.IntValue UNLOADING_COOLDOWN_SECONDS;
    public static final ModConfigSpec.IntValue TELEPORT_DELAY_SECONDS;

    static {
        ModConfigSpec.Builder builder = new ModConfigSpec.Builder();
        // Each push opens a config section, and the matching pop closes it, so keys become paths
        // such as contracts.rewards or timings.war_duration_minutes.
        builder.push("contracts");
        // The validator accepts any String, so malformed entries load without error and are only
        // filtered out later by loadContracts.
        CONTRACT_REWARDS = builder
                .comment(
                        "Награды за контракты.",
                        "Формат: id:тип:цель:название:описание:метка_цели:награда_FW:предмет",
                        "Пример: play_time_30:PLAY_TIME:1800:Игровое время:30 минут без AFK:30 мин:50:Алмазный меч")
                .defineList("rewards", defaultRewards(), entry -> entry instanceof String);
        builder.pop();

        builder.push("teleport");
        TELEPORT_DIMENSION = builder
                .comment("Измерение для телепорта из вкладки ObvaNor.")
                .define("dimension", "obvanor:obvanor");
        // X and Z are limited to ±30,000,000, while Y is kept within ±2048.
        TELEPORT_X = builder
                .comment("Координата X для телепорта.")
                .defineInRange("x", 0.0D, -30000000.0D, 30000000.0D);
        TELEPORT_Y = builder
                .comment("Координата Y для телепорта.")
                .defineInRange("y", 80.0D, -2048.0D, 2048.0D);
        TELEPORT_Z = builder
                .comment("Координата Z для телепорта.")
                .defineInRange("z", 0.0D, -30000000.0D, 30000000.0D);
        builder.pop();

        builder.push("timings");
        // A minimum of 0 is allowed here, which makes the cooldown zero milliseconds.
        CAPTURE_COOLDOWN_MINUTES = builder
                .comment("Кулдаун между захватами секторов (в минутах). По умолчанию: 2.")
                .defineInRange("capture_cooldown_minutes", 2, 0, 1440);
        WAR_SCHEDULE_DELAY_MINUTES = builder
                .comment("Задержка между объявлением войны и её началом (в минутах). По умолчанию: 2.")
                .defineInRange("war_schedule_delay_minutes", 2, 0, 1440);
        // The lower bound is 1 rather than 0, so the active phase always lasts at least 60,000 ms.
        WAR_DURATION_MINUTES = builder
                .comment("Длительность активной фазы войны (в минутах). По умолчанию: 20.")
                .defineInRange("war_duration_minutes", 20, 1, 1440);
        // The upper bound of 10080 minutes equals seven days.
        CARGO_ACCUMULATION_INTERVAL_MINUTES = builder
                .comment("Интервал накопления груза на секторах (в минутах). По умолчанию: 1440 (24 часа).")
                .defineInRange("cargo_accumulation_interval_minutes", 1440, 1, 10080);
        UNLOADING_COOLDOWN_SECONDS = builder
                .comment("Кулдаун повторного открытия меню груза у Маркера Выгрузки (в секундах). По умолчанию: 5.")
                .defineInRange("unloading_cooldown_seconds", 5, 0, 300);
        TELEPORT_DELAY_SECONDS = builder
                .comment("Задержка телепорта (в секундах). По умолчанию: 30.")
                .defineInRange("teleport_delay_seconds", 30, 0, 300);
        builder.pop();

        SPEC = builder.build();
    }

    private ObvaNorConfig() {
    }

    /**
     * Supplies the default for the rewards list when the config has none; each entry has the eight
     * colon-separated fields that loadContracts expects.
     */
    private static List<String> defaultRewards() {
        return List.of(
                "play_time_30:PLAY_TIME:1800:Игровое время:Проведите 30 минут без AFK:30 мин:50:Алмазный меч",
                "play_time_60:PLAY_TIME:3600:Игровое время II:Проведите 1 час без AFK:1 час:100:Зачарованный лук",
                "play_time_120:PLAY_TIME:7200:Игровое время III:Проведите 2 часа без AFK:2 часа:200:Незеритовый слиток",
                "kill_mobs_50:KILL_MOBS:50:Охотник на мобов:Убейте 50 мобов:50 мобов:30:32 изумруда",
                "kill_mobs_100:KILL_MOBS:100:Охотник II:Убейте 100 мобов:100 мобов:60:Огненный стержень",
                "kill_mobs_200:KILL_MOBS:200:Охотник III:Убейте 200 мобов:200 мобов:120:Тотем бессмертия",
                "mine_ore_128:MINE_ORE:128:Шахтёр:Добудьте 128 руды:128 руды:40:10 железных блоков",
                "mine_ore_256:MINE_ORE:256:Шахтёр II:Добудьте 256 руды:256 руды:80:Золотой блок",
                "mine_ore_512:MINE_ORE:512:Шахтёр III:Добудьте 512 руды:512 руды:160:Очко восстановления",
                "craft_item_20:CRAFT_ITEM:20:Крафтер:Скрафтите 20 предметов:20 предметов:35:5 золотых яблок",
                "craft_item_50:CRAFT_ITEM:50:Крафтер II:Скрафтите 50 предметов:50 предметов:70:Книга с пером",
                "craft_item_100:CRAFT_ITEM:100:Крафтер III:Скрафтите 100 предметов:100 предметов:140:Зачарованная книга",
                "gather_food_64:GATHER_FOOD:64:Повар:Соберите 64 еды:64 еды:20:16 золотых морковок",
                "gather_food_128:GATHER_FOOD:128:Повар II:Соберите 128 еды:128 еды:40:Торт",
                "gather_food_256:GATHER_FOOD:256:Повар III:Соберите 256 еды:256 еды:80:Золотое яблоко",
                "visit_stronghold:VISIT_STRUCTURE:1:Исследователь:Посетите крепость:Крепость:75:Элитры",
                "visit_end_city:VISIT_STRUCTURE:1:Завоеватель:Посетите город Края:Город Края:80:Шалкеровый ящик",
                "explore_nether_fortress:VISIT_STRUCTURE:1:Огнеупорный:Посетите адскую крепость:Адская крепость:90:Незерит",
                "explore_ancient_city:VISIT_STRUCTURE:1:Археолог:Посетите древний город:Древний город:150:Скалк-катализатор"
        );
    }

    /**
     * Builds a new list on each call from the current rewards entries, keeping their order; an
     * entry that cannot be parsed is dropped, and if none parse the result is empty.
     */
    public static List<ContractDefinition> loadContracts() {
        List<ContractDefinition> contracts = new ArrayList<>();
        for (String entry : CONTRACT_REWARDS.get()) {
            try {
                // The limit of 8 keeps any further colons inside the last field, so an item name
                // may contain ':' but earlier fields may not without shifting the rest.
                String[] parts = entry.split(":", 8);
                // Entries with fewer than eight fields are skipped rather than failing the whole
                // load.
                if (parts.length < 8) {
                    continue;
                }
                String id = parts[0];
                // valueOf matches the enum constant name exactly, including case, and throws for
                // an unknown type, which the catch below turns into a skipped entry.
                ContractType type = ContractType.valueOf(parts[1]);
                int targetValue = Integer.parseInt(parts[2]);
                String title = parts[3];
                String description = parts[4];
                String targetLabel = parts[5];
                // Either Integer.parseInt call throws on non-numeric text, and that entry is also
                // skipped.
                int rewardMoney = Integer.parseInt(parts[6]);
                String rewardItem = parts[7];
                // The constructor takes the fields in a different order from the string: title and
                // description come before type and target label.
                contracts.add(new ContractDefinition(id, title, description, type, targetLabel, targetValue, rewardMoney, rewardItem));
            } catch (Exception ignored) {
            }
        }
        return contracts;
    }

    public static String teleportDimension() {
        return TELEPORT_DIMENSION.get();
    }

    public static double teleportX() {
        return TELEPORT_X.get();
    }

    public static double teleportY() {
        return TELEPORT_Y.get();
    }

    public static double teleportZ() {
        return TELEPORT_Z.get();
    }

    /**
     * Multiplying by 60L widens the value to long before the arithmetic, so 2 minutes becomes 2 ×
     * 60 × 1000 = 120,000 ms with no int overflow.
     */
    public static long captureCooldownMs() {
        return CAPTURE_COOLDOWN_MINUTES.get() * 60L * 1000L;
    }

    public static long warScheduleDelayMs() {
        return WAR_SCHEDULE_DELAY_MINUTES.get() * 60L * 1000L;
    }

    public static long warDurationMs() {
        return WAR_DURATION_MINUTES.get() * 60L * 1000L;
    }

    public static long cargoAccumulationIntervalMs() {
        // With the default of 1440 minutes this gives 1440 × 60,000 = 86,400,000 ms, which is 24
        // hours.
        return CARGO_ACCUMULATION_INTERVAL_MINUTES.get() * 60L * 1000L;
    }

    /**
     * Seconds need only the ×1000 step, so the default of 5 s becomes 5,000 ms.
     */
    public static long unloadingCooldownMs() {
        return UNLOADING_COOLDOWN_SECONDS.get() * 1000L;
    }

    public static long teleportDelayMs() {
        return TELEPORT_DELAY_SECONDS.get() * 1000L;
    }
}
