/*
 * Keeps per-sector cargo totals in overworld saved data and credits them on a wall-clock interval.
 * tickCollection reads ObvaNorTerritoryData and adds each occupied sector's coinsPerDay to its
 * total, while addCargo and clearCargo change totals directly. openCargoMenu sends one
 * organization the totals of its own sectors in a CargoMenuPayload, and deliverCargo credits a
 * value to the bank of the organization owning a sector. save and load mirror the same Cargo list
 * and LastCollectionTime keys.
 */
package com.obvanor.obvanor.saveddata;

import com.obvanor.obvanor.config.ObvaNorConfig;
import com.obvanor.obvanor.network.CargoMenuPayload;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.saveddata.SavedData;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Периодическое начисление товарных монет на контейнеры секторов по {@link ObvaNorTerritoryData} владельцам. */
public final class ObvaNorCargoData extends SavedData {

  private static final String DATA_NAME = "obvanor_cargo";
  private static final String TAG_CARGO = "Cargo";

  /** Сектор → сумма накопленных коинов к вывозу. */
  private final Map<String, Integer> accumulatedCargo = new HashMap<>();

  /**
   * Wall-clock milliseconds of the last credit; fresh data starts at 0, so the first
   * tickCollection after creation credits at once.
   */
  private long lastCollectionTime;

  public static ObvaNorCargoData create() {
    return new ObvaNorCargoData();
  }

  public static ObvaNorCargoData load(CompoundTag tag, HolderLookup.Provider registries) {
    ObvaNorCargoData data = new ObvaNorCargoData();
    ListTag cargoTag = tag.getList(TAG_CARGO, Tag.TAG_COMPOUND);
    for (int i = 0; i < cargoTag.size(); i++) {
      CompoundTag entry = cargoTag.getCompound(i);
      // If a Sector key appears twice, the Value read last wins.
      data.accumulatedCargo.put(entry.getString("Sector"), entry.getInt("Value"));
    }
    // A tag without this key reads as 0, which makes the next tick credit immediately.
    data.lastCollectionTime = tag.getLong("LastCollectionTime");
    return data;
  }

  public static ObvaNorCargoData get(MinecraftServer server) {
    return server
        .overworld()
        .getDataStorage()
        .computeIfAbsent(
            new SavedData.Factory<>(ObvaNorCargoData::create, ObvaNorCargoData::load),
            DATA_NAME);
  }

  /** Начисляет доход занятых секторов, если прошёл интервал накопления. */
  public void tickCollection(MinecraftServer server) {
    long now = System.currentTimeMillis();
    // Only one credit is made per call however many intervals have passed: with a 60000 ms
    // interval and 150000 ms elapsed, each occupied sector gets coinsPerDay once and the timer
    // restarts from now.
    if (now - lastCollectionTime < ObvaNorConfig.cargoAccumulationIntervalMs()) {
      return;
    }
    lastCollectionTime = now;
    ObvaNorTerritoryData territoryData = ObvaNorTerritoryData.get(server);
    for (var entry : territoryData.getAllTerritories().entrySet()) {
      ObvaNorTerritoryData.Territory t = entry.getValue();
      if (!t.isFree()) {
        String sector = entry.getKey();
        // Free sectors are skipped; merge starts a sector that has no total yet at coinsPerDay.
        accumulatedCargo.merge(sector, t.coinsPerDay(), Integer::sum);
      }
    }
    // Marked dirty even when no sector was credited, because lastCollectionTime changed.
    setDirty();
  }

  public int getCargoForSector(String sectorLabel) {
    return accumulatedCargo.getOrDefault(sectorLabel, 0);
  }

  public void clearCargo(String sectorLabel) {
    accumulatedCargo.remove(sectorLabel);
    setDirty();
  }

  public void deliverCargo(MinecraftServer server, String sectorLabel, int value, UUID deliveringPlayer) {
    ObvaNorTerritoryData territoryData = ObvaNorTerritoryData.get(server);
    ObvaNorTerritoryData.Territory t = territoryData.get(sectorLabel);
    // Unknown or free sectors credit nothing; this method leaves accumulatedCargo unchanged
    // whichever way it goes.
    if (t != null && !t.isFree()) {
      ObvaNorOrganizationData orgData = ObvaNorOrganizationData.get(server);
      // Найдём организацию-владельца и добавим монеты в банк
      for (var orgEntry : orgData.getAllOrganizations().entrySet()) {
        // The owner is matched by organization name, and only the first matching organization gets
        // the value.
        if (orgEntry.getValue().name().equals(t.ownerOrgName())) {
          orgEntry.getValue().addBalance(value);
          orgData.setDirty();
          break;
        }
      }
    }
  }

  public void addCargo(String sectorLabel, int amount) {
    accumulatedCargo.merge(sectorLabel, amount, Integer::sum);
    setDirty();
  }

  /** Показать игроку доступные контейнеры для вывоза товаров. */
  public void openCargoMenu(ServerPlayer player, String orgName) {
    // Считываем все контейнеры, доступные для этой организации
    StringBuilder sb = new StringBuilder();
    ObvaNorTerritoryData territoryData = ObvaNorTerritoryData.get(player.server);
    for (var entry : accumulatedCargo.entrySet()) {
      String sector = entry.getKey();
      String owner = territoryData.getOwnerOrgName(sector);
      // A sector without an owner yields null and is skipped.
      if (owner != null && owner.equals(orgName)) {
        // Records are joined by U+001E and each sector is split from its total by U+001F, so A1
        // with 50 and B2 with 20 give A1␟50␞B2␟20.
        if (sb.length() > 0) sb.append('\u001E');
        sb.append(sector).append('\u001F').append(entry.getValue());
      }
    }
    // An organization with no cargo receives an empty string; record order follows HashMap
    // iteration and is not fixed.
    PacketDistributor.sendToPlayer(player, new CargoMenuPayload(sb.toString()));
  }

  @Override
  public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
    ListTag cargoTag = new ListTag();
    for (var entry : accumulatedCargo.entrySet()) {
      CompoundTag entryTag = new CompoundTag();
      entryTag.putString("Sector", entry.getKey());
      entryTag.putInt("Value", entry.getValue());
      cargoTag.add(entryTag);
    }
    tag.put(TAG_CARGO, cargoTag);
    tag.putLong("LastCollectionTime", lastCollectionTime);
    return tag;
  }
}
