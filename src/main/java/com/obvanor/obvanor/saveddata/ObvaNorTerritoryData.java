/*
 * Stores a 5x5 grid of capturable sectors in the overworld's saved data, together with each
 * player's last capture time and the active wars keyed by sector label. A sector moves from free
 * to owned through captureFreeSector. A rival then books an attack with scheduleWar, startWar
 * turns that booking into a WarData, addWarKill counts kills, and endWar removes the war and gives
 * the sector to the winner. Each method that changes state calls setDirty so the storage writes
 * the three maps back through save.
 */
package com.obvanor.obvanor.saveddata;

import com.obvanor.obvanor.config.ObvaNorConfig;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.saveddata.SavedData;

public final class ObvaNorTerritoryData extends SavedData {
    /**
     * Key under which the overworld data storage keeps this object.
     */
    private static final String DATA_NAME = "obvanor_territories";
    private static final String TAG_SECTORS = "Sectors";
    private static final String TAG_COOLDOWNS = "Cooldowns";
    private static final String TAG_WARS = "Wars";

    /**
     * 24 × 60 × 60 × 1000 = 86,400,000 milliseconds.
     */
    public static final long ONE_DAY_MS = 86_400_000L;

    /**
     * Keyed by labels "A1" through "E5", all seeded by initDefaultSectors.
     */
    private final Map<String, Territory> territories = new HashMap<>();
    /**
     * Millisecond time of each player's last capture, which isOnCooldown measures the cooldown
     * from.
     */
    private final Map<UUID, Long> playerCooldowns = new HashMap<>();
    /**
     * A map keeps at most one war per sector label, and scheduleWar and startWar both refuse a
     * label already present.
     */
    private final Map<String, WarData> activeWars = new HashMap<>();

    /**
     * Immutable, so every kill produces a new record that the caller must put back into
     * activeWars.
     */
    public record WarData(String attackingOrg, String defendingOrg, long warStartTime, long warEndTime, int attackerKills, int defenderKills) {
        public CompoundTag save() {
            CompoundTag tag = new CompoundTag();
            tag.putString("AttackingOrg", attackingOrg);
            tag.putString("DefendingOrg", defendingOrg);
            tag.putLong("WarStartTime", warStartTime);
            tag.putLong("WarEndTime", warEndTime);
            tag.putInt("AttackerKills", attackerKills);
            tag.putInt("DefenderKills", defenderKills);
            return tag;
        }

        /**
         * Missing keys read as empty strings or zero, so a partial tag still loads without error.
         */
        public static WarData load(CompoundTag tag) {
            return new WarData(
                    tag.getString("AttackingOrg"),
                    tag.getString("DefendingOrg"),
                    tag.getLong("WarStartTime"),
                    tag.getLong("WarEndTime"),
                    tag.getInt("AttackerKills"),
                    tag.getInt("DefenderKills")
            );
        }

        /**
         * A kill credited to an org on neither side returns this unchanged, and a null orgName
         * throws.
         */
        public WarData withKill(String orgName) {
            if (orgName.equals(attackingOrg)) {
                return new WarData(attackingOrg, defendingOrg, warStartTime, warEndTime, attackerKills + 1, defenderKills);
            } else if (orgName.equals(defendingOrg)) {
                return new WarData(attackingOrg, defendingOrg, warStartTime, warEndTime, attackerKills, defenderKills + 1);
            }
            return this;
        }
    }

    /**
     * A null owner means free, and a battleScheduledAt of 0 means no attack is booked.
     */
    public record Territory(String ownerOrgName, long capturedAt, int coinsPerDay, long battleScheduledAt, String attackerOrgName) {
        public boolean isFree() {
            // The empty string counts as free too, matching what save writes for a null owner.
            return ownerOrgName == null || ownerOrgName.isEmpty();
        }

        public boolean hasScheduledBattle() {
            return battleScheduledAt > 0;
        }

        public CompoundTag save() {
            CompoundTag tag = new CompoundTag();
            // NBT strings cannot be null, so null is written as "" and load maps "" back to null.
            tag.putString("OwnerOrgName", ownerOrgName != null ? ownerOrgName : "");
            tag.putLong("CapturedAt", capturedAt);
            tag.putInt("CoinsPerDay", coinsPerDay);
            tag.putLong("BattleScheduledAt", battleScheduledAt);
            tag.putString("AttackerOrgName", attackerOrgName != null ? attackerOrgName : "");
            return tag;
        }

        public static Territory load(CompoundTag tag) {
            String owner = tag.getString("OwnerOrgName");
            String attacker = tag.contains("AttackerOrgName") ? tag.getString("AttackerOrgName") : "";
            return new Territory(
                    owner.isEmpty() ? null : owner,
                    tag.getLong("CapturedAt"),
                    tag.getInt("CoinsPerDay"),
                    tag.getLong("BattleScheduledAt"),
                    attacker.isEmpty() ? null : attacker
            );
        }

        /**
         * Any ownership change also drops a pending battle and attacker while keeping the sector's
         * coin rate.
         */
        public Territory withOwner(String newOwner, long now) {
            return new Territory(newOwner, now, coinsPerDay, 0L, null);
        }

        public Territory withBattle(long battleTime, String attackerOrg) {
            return new Territory(ownerOrgName, capturedAt, coinsPerDay, battleTime, attackerOrg);
        }

        public Territory clearBattle() {
            return new Territory(ownerOrgName, capturedAt, coinsPerDay, 0L, null);
        }

        /**
         * Only the coin rate survives when a sector is reset to free.
         */
        public static Territory free(int coinsPerDay) {
            return new Territory(null, 0L, coinsPerDay, 0L, null);
        }
    }

    public static ObvaNorTerritoryData create() {
        ObvaNorTerritoryData data = new ObvaNorTerritoryData();
        data.initDefaultSectors();
        return data;
    }

    /**
     * Seeding the defaults first means sectors absent from the tag still exist as free, while
     * saved entries replace them by label.
     */
    public static ObvaNorTerritoryData load(CompoundTag tag, HolderLookup.Provider registries) {
        ObvaNorTerritoryData data = new ObvaNorTerritoryData();
        data.initDefaultSectors();

        ListTag sectorsTag = tag.getList(TAG_SECTORS, Tag.TAG_COMPOUND);
        for (int i = 0; i < sectorsTag.size(); i++) {
            CompoundTag entry = sectorsTag.getCompound(i);
            String label = entry.getString("Label");
            Territory territory = Territory.load(entry);
            data.territories.put(label, territory);
        }

        CompoundTag cooldownsTag = tag.getCompound(TAG_COOLDOWNS);
        for (String uuidStr : cooldownsTag.getAllKeys()) {
            try {
                // A key that is not a valid UUID is skipped rather than failing the whole load.
                data.playerCooldowns.put(UUID.fromString(uuidStr), cooldownsTag.getLong(uuidStr));
            } catch (IllegalArgumentException ignored) {
            }
        }

        ListTag warsTag = tag.getList(TAG_WARS, Tag.TAG_COMPOUND);
        for (int i = 0; i < warsTag.size(); i++) {
            CompoundTag warEntry = warsTag.getCompound(i);
            String sectorLabel = warEntry.getString("SectorLabel");
            WarData warData = WarData.load(warEntry);
            data.activeWars.put(sectorLabel, warData);
        }

        return data;
    }

    /**
     * computeIfAbsent calls create when nothing is stored and load otherwise, so callers share one
     * instance held on the overworld.
     */
    public static ObvaNorTerritoryData get(MinecraftServer server) {
        return server.overworld().getDataStorage()
                .computeIfAbsent(new Factory<>(
                        ObvaNorTerritoryData::create,
                        ObvaNorTerritoryData::load
                ), DATA_NAME);
    }

    private void initDefaultSectors() {
        // Only seeds an empty map, so calling it twice leaves existing sectors intact.
        if (!territories.isEmpty()) return;
        String[] cols = {"A", "B", "C", "D", "E"};
        for (int row = 0; row < 5; row++) {
            for (int col = 0; col < 5; col++) {
                // The column letter plus a 1-based row gives the label, for example col 1 and row
                // 3 give "B4".
                String label = cols[col] + (row + 1);
                // Manhattan distance from the centre C3, for example A1 is 2 + 2 = 4 and pays 10,
                // B2 is 1 + 1 = 2 and pays 25, and C3 pays 50.
                int distanceFromCenter = Math.abs(col - 2) + Math.abs(row - 2);
                int coins = switch (distanceFromCenter) {
                    case 0 -> 50;
                    case 1 -> 35;
                    case 2 -> 25;
                    case 3 -> 15;
                    default -> 10;
                };
                territories.put(label, Territory.free(coins));
            }
        }
    }

    public Territory get(String sectorLabel) {
        return territories.get(sectorLabel);
    }

    /**
     * Fails for an unknown sector, an owned sector or a player still on cooldown. On success, now
     * becomes the start of that player's new cooldown.
     */
    public boolean captureFreeSector(UUID playerUuid, String sectorLabel, String orgName, long now) {
        Territory territory = territories.get(sectorLabel);
        if (territory == null || !territory.isFree()) return false;
        if (isOnCooldown(playerUuid, now)) return false;
        territories.put(sectorLabel, territory.withOwner(orgName, now));
        playerCooldowns.put(playerUuid, now);
        setDirty();
        return true;
    }

    public boolean isOnCooldown(UUID playerUuid, long now) {
        Long last = playerCooldowns.get(playerUuid);
        // The bound is strict: with a 60,000 ms cooldown and a last capture at 1,000, a player is
        // blocked at 60,999 and free again at 61,000.
        return last != null && (now - last) < ObvaNorConfig.captureCooldownMs();
    }

    public long getCooldownEnd(UUID playerUuid) {
        Long last = playerCooldowns.get(playerUuid);
        // Returns 0 for a player who has never captured.
        return last != null ? last + ObvaNorConfig.captureCooldownMs() : 0L;
    }

    public String getOwnerOrgName(String sectorLabel) {
        Territory territory = territories.get(sectorLabel);
        return territory != null ? territory.ownerOrgName() : null;
    }

    public String getAttackerOrgName(String sectorLabel) {
        Territory territory = territories.get(sectorLabel);
        return territory != null ? territory.attackerOrgName() : null;
    }

    public long getBattleScheduledAt(String sectorLabel) {
        Territory territory = territories.get(sectorLabel);
        return territory != null ? territory.battleScheduledAt() : 0L;
    }

    public boolean scheduleWar(String sectorLabel, String attackerOrgName, long now) {
        Territory territory = territories.get(sectorLabel);
        // Only an owned sector with no booked battle can be attacked.
        if (territory == null || territory.isFree() || territory.hasScheduledBattle()) return false;
        // ownerOrgName is non-null here because isFree returned false, and an org cannot attack
        // its own sector.
        if (territory.ownerOrgName().equals(attackerOrgName)) return false;
        if (activeWars.containsKey(sectorLabel)) return false;

        // Only records the planned start time. startWar does not compare now against it.
        long warStartTime = now + ObvaNorConfig.warScheduleDelayMs();
        territories.put(sectorLabel, territory.withBattle(warStartTime, attackerOrgName));

        setDirty();
        return true;
    }

    /**
     * Requires a recorded attacker rather than a reached start time, and refuses if a war is
     * already running on the sector.
     */
    public boolean startWar(String sectorLabel, long now) {
        if (activeWars.containsKey(sectorLabel)) return false;
        Territory territory = territories.get(sectorLabel);
        if (territory == null || territory.attackerOrgName() == null) return false;

        WarData war = new WarData(
                territory.attackerOrgName(),
                territory.ownerOrgName(),
                now,
                now + ObvaNorConfig.warDurationMs(),
                0, 0
        );
        activeWars.put(sectorLabel, war);
        // Clearing the booking means hasScheduledBattle is false while the war runs, so activeWars
        // is what blocks a second scheduleWar.
        territories.put(sectorLabel, territory.clearBattle());
        setDirty();
        return true;
    }

    /**
     * Returns null when the sector has no war, otherwise the stored updated tally.
     */
    public WarData addWarKill(String sectorLabel, String orgName) {
        WarData war = activeWars.get(sectorLabel);
        if (war == null) return null;
        WarData updated = war.withKill(orgName);
        activeWars.put(sectorLabel, updated);
        setDirty();
        return updated;
    }

    /**
     * The war is removed before ownership changes, and its final record is returned so the caller
     * can report the result.
     */
    public WarData endWar(String sectorLabel) {
        WarData war = activeWars.remove(sectorLabel);
        if (war == null) return null;
        Territory territory = territories.get(sectorLabel);
        if (territory != null) {
            // Ties go to the defender, for example 3 to 3 leaves the defending org as owner.
            String winner = war.attackerKills() > war.defenderKills() ? war.attackingOrg() : war.defendingOrg();
            // Uses the wall clock rather than a passed time, and resets capturedAt even when the
            // defender keeps the sector.
            territories.put(sectorLabel, territory.withOwner(winner, System.currentTimeMillis()));
        }
        setDirty();
        return war;
    }

    public void setPlayerCooldown(UUID playerUuid, long now) {
        playerCooldowns.put(playerUuid, now);
        setDirty();
    }

    /**
     * Overrides everything for the sector: any war is dropped, any booking is cleared and the new
     * owner is set.
     */
    public void assignSector(String sectorLabel, String orgName) {
        Territory territory = territories.get(sectorLabel);
        if (territory == null) return;
        activeWars.remove(sectorLabel);
        territories.put(sectorLabel, territory.withOwner(orgName, System.currentTimeMillis()));
        setDirty();
    }

    public void freeOrgSectors(String orgName) {
        // setValue changes entries in place, which is allowed during iteration because no keys are
        // added or removed from territories.
        for (var it = territories.entrySet().iterator(); it.hasNext();) {
            var entry = it.next();
            if (orgName.equals(entry.getValue().ownerOrgName())) {
                activeWars.remove(entry.getKey());
                entry.setValue(Territory.free(entry.getValue().coinsPerDay()));
            }
        }
        setDirty();
    }

    /**
     * Cancels any war and resets the sector to free at its existing coin rate.
     */
    public void freeSector(String sectorLabel) {
        Territory territory = territories.get(sectorLabel);
        if (territory == null) return;
        activeWars.remove(sectorLabel);
        territories.put(sectorLabel, Territory.free(territory.coinsPerDay()));
        setDirty();
    }

    public WarData getWarData(String sectorLabel) {
        return activeWars.get(sectorLabel);
    }

    /**
     * Returns an unmodifiable snapshot, so later changes to activeWars are not reflected in it.
     */
    public Map<String, WarData> getAllWars() {
        return Map.copyOf(activeWars);
    }

    /**
     * An unmodifiable snapshot, like getAllWars.
     */
    public Map<String, Territory> getAllTerritories() {
        return Map.copyOf(territories);
    }

    /**
     * Writes each sector's label inside its own compound and each war's label as SectorLabel, so
     * load can rebuild the keyed maps. Cooldowns are written as a compound keyed by UUID string.
     */
    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
        ListTag sectorsTag = new ListTag();
        for (var entry : territories.entrySet()) {
            CompoundTag entryTag = entry.getValue().save();
            entryTag.putString("Label", entry.getKey());
            sectorsTag.add(entryTag);
        }
        tag.put(TAG_SECTORS, sectorsTag);

        CompoundTag cooldownsTag = new CompoundTag();
        for (var entry : playerCooldowns.entrySet()) {
            cooldownsTag.putLong(entry.getKey().toString(), entry.getValue());
        }
        tag.put(TAG_COOLDOWNS, cooldownsTag);

        ListTag warsTag = new ListTag();
        for (var entry : activeWars.entrySet()) {
            CompoundTag warEntry = entry.getValue().save();
            warEntry.putString("SectorLabel", entry.getKey());
            warsTag.add(warEntry);
        }
        tag.put(TAG_WARS, warsTag);

        return tag;
    }
}
