package com.obvanor.obvanor.saveddata;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Сид мира ObvaNor.
 * Сохраняется в overworld SavedData.
 */
public final class ObvaNorSeedData extends SavedData {

  private static final String DATA_NAME = "obvanor_seed";
  private static final String TAG_SEED = "Seed";

  private long seed;

  private ObvaNorSeedData(long seed) {
    this.seed = seed;
  }

  public static ObvaNorSeedData create() {
    // A new seed is marked dirty so that it is saved and the dimension keeps it after a restart.
    ObvaNorSeedData data = new ObvaNorSeedData(RandomSource.create().nextLong());
    data.setDirty();
    return data;
  }

  public static ObvaNorSeedData load(CompoundTag tag, HolderLookup.Provider registries) {
    // A tag without Seed gets a fresh random seed, saved like a new one.
    return tag.contains(TAG_SEED) ? new ObvaNorSeedData(tag.getLong(TAG_SEED)) : create();
  }

  public static ObvaNorSeedData get(MinecraftServer server) {
    ServerLevel overworld = server.overworld();
    // With no overworld, a detached instance with a fresh random seed is returned. It is not
    // stored, so each such call gives a different seed.
    if (overworld == null) return create();
    return overworld
        .getDataStorage()
        .computeIfAbsent(
            new SavedData.Factory<>(ObvaNorSeedData::create, ObvaNorSeedData::load),
            DATA_NAME);
  }

  public long getSeed() {
    return seed;
  }

  public void setSeed(long seed) {
    this.seed = seed;
    this.setDirty();
  }

  @Override
  public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
    tag.putLong(TAG_SEED, seed);
    return tag;
  }
}
