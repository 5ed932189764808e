/*
 * Stores at most one active contract per player UUID in saved data attached to the overworld,
 * written as a "Players" compound keyed by UUID string. Callers get the shared instance through
 * get(server), then accept a contract, add progress, record activity, and finally complete or
 * reset it. ActiveContract is immutable, so each change builds a new record and puts it back into
 * the map in place of the old one. Each method that changes an entry calls setDirty so the game
 * writes the data on its next save.
 */
package com.obvanor.obvanor.contract;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.saveddata.SavedData;

public final class PlayerContractData extends SavedData {
    /**
     * Name under which the world's data storage files this data; changing it leaves existing saves
     * unread.
     */
    private static final String DATA_NAME = "obvanor_contracts";
    private static final String TAG_PLAYERS = "Players";

    /**
     * 活跃合同记录
     */
    public record ActiveContract(
            String contractId,
            ContractType type,
            int target,
            int progress,
            long startTime,
            long lastActivityTime,
            double lastX,
            double lastY,
            double lastZ
    ) {
        /**
         * Starts with zero progress, both timestamps set to the current wall-clock milliseconds,
         * and the last position at 0, 0, 0.
         */
        public ActiveContract(String contractId, ContractType type, int target) {
            this(contractId, type, target, 0, System.currentTimeMillis(), System.currentTimeMillis(), 0, 0, 0);
        }

        /**
         * Progress is capped at target: with target 10 and progress 8, adding 5 gives 10, not 13.
         * A negative amount is not floored and lowers progress.
         */
        public ActiveContract addProgress(int amount) {
            return new ActiveContract(contractId, type, target, Math.min(progress + amount, target),
                    startTime, lastActivityTime, lastX, lastY, lastZ);
        }

        /**
         * A target of zero or less counts as completed as soon as the contract is accepted.
         */
        public boolean isCompleted() {
            return progress >= target;
        }

        /**
         * Only activity time and position are replaced; progress, target and start time carry over
         * unchanged.
         */
        public ActiveContract updateActivity(long newTime, double x, double y, double z) {
            return new ActiveContract(contractId, type, target, progress, startTime, newTime, x, y, z);
        }

        public CompoundTag toNbt() {
            CompoundTag tag = new CompoundTag();
            tag.putString("ContractId", contractId);
            // The type is saved by ordinal, so reordering or inserting ContractType constants
            // changes which type old saves load as.
            tag.putInt("Type", type.ordinal());
            tag.putInt("Target", target);
            tag.putInt("Progress", progress);
            tag.putLong("StartTime", startTime);
            tag.putLong("LastActivity", lastActivityTime);
            tag.putDouble("LastX", lastX);
            tag.putDouble("LastY", lastY);
            tag.putDouble("LastZ", lastZ);
            return tag;
        }

        /**
         * Missing numeric keys read as zero and a missing id as an empty string, so a tag without
         * Type loads as the first ContractType constant.
         */
        public static ActiveContract fromNbt(CompoundTag tag) {
            try {
                String id = tag.getString("ContractId");
                // An ordinal outside the enum's range throws here, and the catch turns that into a
                // null return.
                ContractType type = ContractType.values()[tag.getInt("Type")];
                int target = tag.getInt("Target");
                int progress = tag.getInt("Progress");
                long startTime = tag.getLong("StartTime");
                long lastActivity = tag.getLong("LastActivity");
                double lastX = tag.getDouble("LastX");
                double lastY = tag.getDouble("LastY");
                double lastZ = tag.getDouble("LastZ");
                return new ActiveContract(id, type, target, progress, startTime, lastActivity, lastX, lastY, lastZ);
            } catch (Exception e) {
                return null;
            }
        }
    }

    /**
     * Keyed by player UUID, so accepting a new contract replaces whatever the player had before.
     */
    private final Map<UUID, ActiveContract> activeContracts = new HashMap<>();

    public static PlayerContractData create() {
        return new PlayerContractData();
    }

    public static PlayerContractData load(CompoundTag tag, HolderLookup.Provider provider) {
        PlayerContractData data = create();
        // A save without a Players compound yields an empty one, so load returns data with no
        // contracts.
        CompoundTag players = tag.getCompound(TAG_PLAYERS);
        for (String key : players.getAllKeys()) {
            try {
                // A key that is not a valid UUID throws here, and only that entry is dropped.
                UUID uuid = UUID.fromString(key);
                CompoundTag entryTag = players.getCompound(key);
                ActiveContract contract = ActiveContract.fromNbt(entryTag);
                if (contract != null) {
                    data.activeContracts.put(uuid, contract);
                }
            } catch (Exception ignored) {
            }
        }
        return data;
    }

    public static PlayerContractData get(MinecraftServer server) {
        // Without an overworld this returns a fresh instance that is not registered with any
        // storage, so changes made to it are never saved.
        if (server.overworld() == null) {
            return create();
        }
        // The first request for the name either reads the stored data through load or builds empty
        // data through create; later requests return that same instance.
        return server.overworld().getDataStorage().computeIfAbsent(
                new SavedData.Factory<>(PlayerContractData::create, PlayerContractData::load),
                DATA_NAME
        );
    }

    public ActiveContract get(ServerPlayer player) {
        return activeContracts.get(player.getUUID());
    }

    public boolean hasActiveContract(ServerPlayer player) {
        return activeContracts.containsKey(player.getUUID());
    }

    /**
     * Overwrites any existing contract without checking hasActiveContract, so earlier progress is
     * lost.
     */
    public void acceptContract(ServerPlayer player, ContractDefinition definition) {
        activeContracts.put(player.getUUID(), new ActiveContract(
                definition.id(), definition.type(), definition.targetValue()));
        setDirty();
    }

    /**
     * Returns the updated record, or null when the player has no contract, in which case nothing
     * is marked dirty.
     */
    public ActiveContract addProgress(ServerPlayer player, int amount) {
        ActiveContract active = activeContracts.get(player.getUUID());
        if (active == null) {
            return null;
        }
        active = active.addProgress(amount);
        activeContracts.put(player.getUUID(), active);
        setDirty();
        return active;
    }

    /**
     * Marks the data dirty on every call for a player with a contract, even when time and position
     * are unchanged.
     */
    public void updatePosition(ServerPlayer player, long now, double x, double y, double z) {
        ActiveContract active = activeContracts.get(player.getUUID());
        if (active == null) {
            return;
        }
        active = active.updateActivity(now, x, y, z);
        activeContracts.put(player.getUUID(), active);
        setDirty();
    }

    /**
     * Removes the contract only once progress has reached target; otherwise it stays in place and
     * false is returned.
     */
    public boolean completeContract(ServerPlayer player) {
        ActiveContract active = activeContracts.get(player.getUUID());
        if (active != null && active.isCompleted()) {
            activeContracts.remove(player.getUUID());
            setDirty();
            return true;
        }
        return false;
    }

    /**
     * Only marks dirty when an entry was actually removed.
     */
    public void resetContract(ServerPlayer player) {
        if (activeContracts.remove(player.getUUID()) != null) {
            setDirty();
        }
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider provider) {
        CompoundTag players = new CompoundTag();
        for (Map.Entry<UUID, ActiveContract> entry : activeContracts.entrySet()) {
            players.put(entry.getKey().toString(), entry.getValue().toNbt());
        }
        tag.put(TAG_PLAYERS, players);
        return tag;
    }
}
