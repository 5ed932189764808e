/*
 * Draws a top-down minimap of the 3000-block square centred on the origin in the obvanor:obvanor
 * dimension, with a 5 × 5 grid of 256-block sectors shaded by owning organisation and outlined in
 * red while at war, plus a player marker. Terrain is sampled at 120 × 120 points, each coloured
 * from its top block's map colour and shaded by height. Colours come from loaded chunks or, in
 * singleplayer, from the world's region files, and are held in an access-ordered cache that is
 * saved to a per-world binary file. ensureCacheReady runs before drawing and warming touch the
 * cache and swaps caches when the world changes; saves are limited to one per two seconds. Sector
 * owners, coins, battle times, organisation colours and war scores arrive as one delimited string
 * through updateSectorData, which replaces all of that state.
 */
package com.obvanor.obvanor.client.ui;

import com.mojang.serialization.Codec;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.util.SimpleBitStorage;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.chunk.PalettedContainer;
import net.minecraft.world.level.chunk.storage.RegionFile;
import net.minecraft.world.level.chunk.storage.RegionStorageInfo;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.storage.LevelResource;

/**
 * All state is in static fields and the private constructor blocks instances, so every caller
 * shares one terrain cache, one set of open region files and one copy of the synced sector data.
 */
public final class ObvaNorMapRenderer {
    private static final int COLOR_BACKGROUND = 0xFF14181D;
    /**
     * Marks a sample whose chunk is neither loaded nor readable from disk; the three places that
     * compute and store colours skip this value, so such samples are retried on later passes.
     */
    private static final int COLOR_UNLOADED = 0xFF12161B;
    /**
     * Used for columns with no blocks above the minimum build height, or whose saved top block
     * reads as air; unlike COLOR_UNLOADED it is cached.
     */
    private static final int COLOR_EMPTY = 0xFF0F1317;
    /**
     * Samples per axis; over 3000 blocks they lie 25 blocks apart, giving 14,400 sample points.
     */
    private static final int TERRAIN_SAMPLES = 120;
    private static final int MAX_CACHE_SIZE = 100000;
    /**
     * Minimum gap between two saves made through flushCacheIfNeeded.
     */
    private static final long SAVE_INTERVAL_MS = 2000L;

    /**
     * Decodes a saved section's block_states compound into a paletted container of block states,
     * with air as the default; used by readSavedBlockState.
     */
    private static final Codec<PalettedContainer<BlockState>> BLOCK_STATE_CODEC = PalettedContainer.codecRW(
        Block.BLOCK_STATE_REGISTRY,
        BlockState.CODEC,
        PalettedContainer.Strategy.SECTION_STATES,
        Blocks.AIR.defaultBlockState()
    );

    /**
     * Only levels whose dimension id equals this get a cache id, a region folder and a player
     * marker.
     */
    public static final ResourceLocation OBVANOR_DIMENSION = ResourceLocation.fromNamespaceAndPath("obvanor", "obvanor");

    // ── Grid constants ──
    public static final int GRID_SIZE = 5;
    public static final int SECTOR_SIZE = 256;
    /**
     * Edge of the square the terrain map covers, centred on the origin, so it spans -1500 to 1500
     * on both axes.
     */
    public static final int WORLD_SIZE_BLOCKS = 3000;
    public static final int HALF_WORLD_SIZE = WORLD_SIZE_BLOCKS / 2;      // 1500
    public static final int GRID_WORLD_SIZE = SECTOR_SIZE * GRID_SIZE;    // 1280
    /**
     * The 1280-block grid starts here on both axes, so it sits centred inside the map and ends at
     * 640.
     */
    public static final int GRID_WORLD_MIN = -GRID_WORLD_SIZE / 2;        // -640

    /**
     * Maps a packed key from terrainKey to an ARGB colour. The true argument makes it
     * access-ordered: get moves an entry to the end, and once size passes MAX_CACHE_SIZE the least
     * recently read or written entry is dropped.
     */
    private static final Map<Long, Integer> TERRAIN_CACHE = new LinkedHashMap<Long, Integer>(16_384, 0.75F, true) {
        @Override
        protected boolean removeEldestEntry(Map.Entry<Long, Integer> eldest) {
            return this.size() > MAX_CACHE_SIZE;
        }
    };
    /**
     * Open region files keyed by packed region coordinates, access-ordered like TERRAIN_CACHE; a
     * put that makes 17 entries closes and removes the eldest, so at most 16 stay open.
     */
    private static final Map<Long, RegionFile> REGION_FILE_CACHE = new LinkedHashMap<Long, RegionFile>(32, 0.75F, true) {
        @Override
        protected boolean removeEldestEntry(Map.Entry<Long, RegionFile> eldest) {
            if (this.size() <= 16) {
                return false;
            }

            // The handle is closed before removal because nothing else reaches it once the entry
            // is gone.
            ObvaNorMapRenderer.closeRegionFile(eldest.getValue());
            return true;
        }
    };

    // ── Sector name labels & ownership data (synced from server) ──
    public static final String[] SECTOR_COL_LETTERS = { "A", "B", "C", "D", "E" };
    /**
     * Sector label to owning organisation name; a null value means the sector was sent as
     * unclaimed.
     */
    private static final Map<String, String> sectorOwnership = new HashMap<>();
    private static final Map<String, Integer> sectorCoins = new HashMap<>();
    private static final Map<String, Long> sectorBattles = new HashMap<>();

    /** Whether each sector currently has an active war. */
    private static final Map<String, Boolean> sectorActiveWar = new HashMap<>();

    /** Org name → primary color for fill rendering. */
    private static final Map<String, Integer> orgColors = new HashMap<>();

    /** HUD data for an active war in a sector. */
    public static final class WarHudData {
        public final String sectorLabel;
        public final String attacker;
        public final String defender;
        public final int attackerKills;
        public final int defenderKills;

        public WarHudData(String sectorLabel, String attacker, String defender,
                          int attackerKills, int defenderKills) {
            this.sectorLabel = sectorLabel;
            this.attacker = attacker;
            this.defender = defender;
            this.attackerKills = attackerKills;
            this.defenderKills = defenderKills;
        }
    }

    /**
     * Rebuilt on every updateSectorData call, in the order war records appear in the string.
     */
    private static final List<WarHudData> activeWars = new ArrayList<>();

    /** Active wars for the HUD widget (synced from server). */
    public static List<WarHudData> getActiveWars() {
        // Returns an unmodifiable snapshot, so callers cannot change the list that
        // updateSectorData rebuilds.
        return List.copyOf(activeWars);
    }

    /** Update sector data from server sync. */
    public static void updateSectorData(String encoded) {
        // Everything is cleared first, so a null or empty payload leaves no owners, coins,
        // battles, colours or wars.
        sectorOwnership.clear();
        sectorCoins.clear();
        sectorBattles.clear();
        sectorActiveWar.clear();
        orgColors.clear();
        activeWars.clear();
        if (encoded == null || encoded.isEmpty()) return;

        boolean inColors = false;
        // Entries are split on U+001E and fields on U+001F. Example: an entry with fields A1, Red,
        // 50, 0 marks A1 as owned by Red with 50 coins and no war.
        for (String entry : encoded.split("\u001E")) {
            // The marker switches parsing for every later entry: from there on each entry is read
            // as an organisation name and a decimal colour, and no further sector records are
            // read.
            if ("_COLORS_".equals(entry)) {
                inColors = true;
                continue;
            }
            if (inColors) {
                // Parse [orgName, primaryColor]
                String[] parts = entry.split("\u001F");
                if (parts.length >= 2) {
                    try {
                        // A colour that fails to parse skips only its own entry and the loop
                        // continues.
                        orgColors.put(parts[0], Integer.parseInt(parts[1]));
                    } catch (NumberFormatException ignored) {}
                }
                continue;
            }
            String[] parts = entry.split("\u001F");
            // A sector record holds label, owner (empty means unclaimed), coins, scheduled battle time,
            // an optional war flag "1", then attacker, defender and their kill counts. Records
            // with fewer than four fields are skipped. A bad number here is not caught and ends
            // the update, with earlier records already applied.
            if (parts.length >= 4) {
                String label = parts[0];
                // An empty owner field is stored as null, so getSectorOwner reports the sector as
                // unclaimed.
                sectorOwnership.put(label, parts[1].isEmpty() ? null : parts[1]);
                sectorCoins.put(label, Integer.parseInt(parts[2]));
                sectorBattles.put(label, Long.parseLong(parts[3]));
                // A missing fifth field, or any value other than "1", records the sector as not at
                // war.
                boolean hasWar = parts.length >= 5 && "1".equals(parts[4]);
                sectorActiveWar.put(label, hasWar);
                // A war flag with fewer than nine fields still turns the border red but adds no
                // HUD entry.
                if (hasWar && parts.length >= 9) {
                    String attacker = parts[5];
                    String defender = parts[6];
                    int atkKills = Integer.parseInt(parts[7]);
                    int defKills = Integer.parseInt(parts[8]);
                    activeWars.add(new WarHudData(label, attacker, defender, atkKills, defKills));
                }
            }
        }
    }

    /** Check whether a sector is currently in an active war. */
    public static boolean isSectorInActiveWar(String label) {
        // Unknown labels, including the empty label for cells outside the grid, count as not at
        // war.
        return sectorActiveWar.getOrDefault(label, false);
    }

    /** Get the primary color for an org (null if unknown). */
    public static Integer getOrgColor(String orgName) {
        // Null for organisations missing from the last sync's colour list; renderGridOverlay then
        // skips the fill.
        return orgColors.get(orgName);
    }

    /** Returns the owner org name for a sector, or null if unclaimed. */
    public static String getSectorOwner(String label) {
        return sectorOwnership.get(label);
    }

    /** Returns coins deposited in a sector, or 0. */
    public static int getSectorCoins(String label) {
        return sectorCoins.getOrDefault(label, 0);
    }

    /** Returns the scheduled battle time for a sector, or 0. */
    public static long getSectorBattleTime(String label) {
        return sectorBattles.getOrDefault(label, 0L);
    }

    /** Converts grid (col,row) to label like "A1", "B3", etc. */
    public static String sectorLabel(int col, int row) {
        // Out-of-range cells give the empty string, which callers read as outside the grid.
        // Example: (1, 2) gives B3; (5, 0) gives "".
        if (col < 0 || col >= GRID_SIZE || row < 0 || row >= GRID_SIZE) return "";
        return SECTOR_COL_LETTERS[col] + (row + 1);
    }

    /** Converts world (blockX, blockZ) to sector grid coordinate label. */
    public static String sectorLabelFromWorld(int worldX, int worldZ) {
        // Shifts by GRID_WORLD_MIN so the grid corner becomes 0, then floor-divides by the sector
        // size. Example: x = 0 gives 640 / 256 = 2, column C; x = 640 gives 5, outside; z = -700
        // gives floorDiv(-60, 256) = -1, outside, where plain division would round to row 0.
        int col = Math.floorDiv(worldX - GRID_WORLD_MIN, SECTOR_SIZE);
        int row = Math.floorDiv(worldZ - GRID_WORLD_MIN, SECTOR_SIZE);
        return sectorLabel(col, row);
    }

    /**
     * Converts screen pixel coordinates to a sector grid label, mirroring
     * the layout logic in renderGridOverlay. Returns the sector label (e.g. "A1")
     * that the given screen position falls within, or "" if outside the grid.
     */
    public static String sectorLabelFromScreen(int mouseX, int mouseY, int mapX, int mapY, int mapSize) {
        // Sector edge in pixels is the map size scaled by 256 / 3000 and rounded, and the grid is
        // centred in the map. Example: mapSize 240 gives round(20.48) = 20 pixels per sector, a
        // 100-pixel grid, and gridX = mapX + 70.
        int sectorPixels = (int) Math.round(mapSize * (double) SECTOR_SIZE / WORLD_SIZE_BLOCKS);
        int gridPixels = sectorPixels * GRID_SIZE;
        int gridX = mapX + (mapSize - gridPixels) / 2;
        int gridY = mapY + (mapSize - gridPixels) / 2;

        int relX = mouseX - gridX;
        int relY = mouseY - gridY;
        // Negative offsets are rejected here because integer division would round small negatives
        // to 0; offsets past the far edge give index 5 or more, which sectorLabel turns into "".
        // Example with the numbers above: mouseX = mapX + 95 gives relX 25, column 1, label B.
        if (relX < 0 || relY < 0) return "";

        int col = relX / sectorPixels;
        int row = relY / sectorPixels;
        return sectorLabel(col, row);
    }

    /**
     * Returns the pixel bounds [x, y, width, height] of a sector cell in the minimap.
     */
    public static int[] sectorScreenBounds(int col, int row, int mapX, int mapY, int mapSize) {
        // Same rounding and centring as sectorLabelFromScreen and renderGridOverlay, so the
        // rectangle lines up with the drawn border; col and row are not range-checked.
        int sectorPixels = (int) Math.round(mapSize * (double) SECTOR_SIZE / WORLD_SIZE_BLOCKS);
        int gridPixels = sectorPixels * GRID_SIZE;
        int gridX = mapX + (mapSize - gridPixels) / 2;
        int gridY = mapY + (mapSize - gridPixels) / 2;
        return new int[] { gridX + col * sectorPixels, gridY + row * sectorPixels, sectorPixels, sectorPixels };
    }

    /**
     * Id of the cache now in TERRAIN_CACHE and stem of its file name; empty outside ObvaNor, which
     * turns off loading and saving.
     */
    private static String activeCacheId = "";
    /**
     * Region folder of the singleplayer world's ObvaNor dimension, or null in multiplayer or
     * outside ObvaNor; null makes every saved-chunk read return nothing.
     */
    private static Path activeRegionDirectory;
    /**
     * Set when a colour enters TERRAIN_CACHE; cleared only by a successful save or a cache switch.
     */
    private static boolean cacheDirty;
    /**
     * Epoch milliseconds of the last successful save or load; it starts at 0, so the first dirty
     * flush saves at once.
     */
    private static long lastSaveTime;
    /**
     * Next position for warmSavedMapSamples, used modulo 14,400; reset to 0 on every cache switch.
     */
    private static int fullScanCursor;

    private ObvaNorMapRenderer() {
    }

    public static boolean isObvaNorLevel(ClientLevel level) {
        return level != null && level.dimension().location().equals(OBVANOR_DIMENSION);
    }

    /**
     * The cache is readied and warmed before drawing, terrain is drawn before the grid so owner
     * fills and borders sit on top, and the marker comes last. Outside ObvaNor terrain and grid
     * are still drawn but without a marker.
     */
    public static void renderGridMap(GuiGraphics graphics, int x, int y, int size, int playerBlockX, int playerBlockZ) {
        ClientLevel level = Minecraft.getInstance().level;
        ensureCacheReady(level);
        warmCacheAroundPlayer(level);
        renderTerrain(graphics, level, x, y, size);
        renderGridOverlay(graphics, x, y, size);

        if (isObvaNorLevel(level)) {
            renderPlayerMarker(graphics, x, y, size, playerBlockX, playerBlockZ);
        }
    }

    public static void warmCacheAroundPlayer(ClientLevel level) {
        ensureCacheReady(level);
        if (!isObvaNorLevel(level)) {
            return;
        }

        LocalPlayer player = Minecraft.getInstance().player;
        if (player == null) {
            return;
        }

        // Checks a square of chunks whose half-width is the effective render distance, only those
        // the client holds; force is false, so cached samples are kept. Example: distance 8 checks
        // 17 × 17 = 289 chunks.
        int renderDistanceChunks = Minecraft.getInstance().options.getEffectiveRenderDistance();
        // Shifting right by 4 floors, so block -1 falls in chunk -1.
        int centerChunkX = Mth.floor(player.getX()) >> 4;
        int centerChunkZ = Mth.floor(player.getZ()) >> 4;

        for (int chunkZ = centerChunkZ - renderDistanceChunks; chunkZ <= centerChunkZ + renderDistanceChunks; chunkZ++) {
            for (int chunkX = centerChunkX - renderDistanceChunks; chunkX <= centerChunkX + renderDistanceChunks; chunkX++) {
                if (level.hasChunk(chunkX, chunkZ)) {
                    warmChunkSamples(level, chunkX, chunkZ);
                }
            }
        }

        // Saves at most once per SAVE_INTERVAL_MS however often this runs.
        flushCacheIfNeeded();
    }

    public static void onChunkLoaded(LevelAccessor level, ChunkPos chunkPos) {
        // Non-client levels and other dimensions are ignored, so their chunk loads leave the cache
        // alone.
        if (!(level instanceof ClientLevel clientLevel) || !isObvaNorLevel(clientLevel)) {
            return;
        }

        ensureCacheReady(clientLevel);
        // Force recomputes samples in the new chunk even if cached, so live chunk data replaces
        // colours read earlier from disk.
        warmChunkSamples(clientLevel, chunkPos.x, chunkPos.z, true);
        flushCacheIfNeeded();
    }

    /**
     * Walks the sample grid row by row from where the last call stopped. Each of the budget steps
     * advances one sample, cached or not, so a budget of 120 covers one sample row; unreadable
     * samples stay uncached and are retried on the next lap.
     */
    public static void warmSavedMapSamples(ClientLevel level, int budget) {
        ensureCacheReady(level);
        if (!isObvaNorLevel(level) || budget <= 0) {
            return;
        }

        int totalSamples = TERRAIN_SAMPLES * TERRAIN_SAMPLES;
        for (int i = 0; i < budget; i++) {
            // Example: cursor 14,521 gives index 121, which is sample column 1 of sample row 1,
            // world (-1475, -1475).
            int sampleIndex = fullScanCursor++ % totalSamples;
            int sampleX = sampleIndex % TERRAIN_SAMPLES;
            int sampleZ = sampleIndex / TERRAIN_SAMPLES;
            int worldX = worldCoordinateForSample(sampleX);
            int worldZ = worldCoordinateForSample(sampleZ);
            long key = terrainKey(worldX, worldZ);
            if (TERRAIN_CACHE.containsKey(key)) {
                continue;
            }

            int color = computeTerrainColor(level, worldX, worldZ);
            if (color != COLOR_UNLOADED) {
                TERRAIN_CACHE.put(key, color);
                cacheDirty = true;
            }
        }

        flushCacheIfNeeded();
    }

    private static void renderTerrain(GuiGraphics graphics, ClientLevel level, int x, int y, int size) {
        // Each sample is a square of size / 120 pixels, at least 1. Example: size 250 gives
        // 2-pixel cells covering 240 pixels, and the 10-pixel strips on the right and bottom get
        // the background colour below.
        int pixelSize = Math.max(1, size / TERRAIN_SAMPLES);
        int drawSize = pixelSize * TERRAIN_SAMPLES;

        for (int sampleZ = 0; sampleZ < TERRAIN_SAMPLES; sampleZ++) {
            for (int sampleX = 0; sampleX < TERRAIN_SAMPLES; sampleX++) {
                int worldX = worldCoordinateForSample(sampleX);
                int worldZ = worldCoordinateForSample(sampleZ);
                // All 14,400 samples are read every frame; cached ones are a lookup, the rest are
                // computed here and may read region files.
                int color = sampleTerrainColor(level, worldX, worldZ);
                int px = x + sampleX * pixelSize;
                int py = y + sampleZ * pixelSize;
                graphics.fill(px, py, px + pixelSize, py + pixelSize, color);
            }
        }

        if (drawSize < size) {
            graphics.fill(x + drawSize, y, x + size, y + size, COLOR_BACKGROUND);
            graphics.fill(x, y + drawSize, x + size, y + size, COLOR_BACKGROUND);
        }
    }

    private static void renderGridOverlay(GuiGraphics graphics, int x, int y, int size) {
        // Same sector size and centring as sectorLabelFromScreen and sectorScreenBounds; changing
        // one alone would misalign clicks and bounds with the drawn grid.
        int sectorPixels = (int) Math.round(size * (double) SECTOR_SIZE / WORLD_SIZE_BLOCKS);
        int gridPixels = sectorPixels * GRID_SIZE;
        int gridX = x + (size - gridPixels) / 2;
        int gridY = y + (size - gridPixels) / 2;

        for (int row = 0; row < GRID_SIZE; row++) {
            for (int col = 0; col < GRID_SIZE; col++) {
                int px = gridX + col * sectorPixels;
                int py = gridY + row * sectorPixels;

                // ── Ownership territory fill ──
                String label = sectorLabel(col, row);
                String owner = label.isEmpty() ? null : sectorOwnership.get(label);
                if (owner != null) {
                    Integer color = orgColors.get(owner);
                    if (color != null) {
                        // owner color at ~30% opacity as background fill
                        int alpha = 0x50000000;
                        // Keeps the owner colour's RGB and replaces its alpha. Example: 0xFF3366CC
                        // becomes 0x503366CC.
                        int fillColor = alpha | (color & 0x00FFFFFF);
                        graphics.fill(px, py, px + sectorPixels, py + sectorPixels, fillColor);
                    }
                }

                // ── Sector border ──
                boolean isWar = isSectorInActiveWar(label);
                // Borders are drawn inside each cell, so a 2-pixel war border eats into its own
                // cell rather than a neighbour's.
                int borderColor = isWar ? 0xFFE74C3C : 0xA0484D56;
                int borderThickness = isWar ? 2 : 1;
                // top
                graphics.fill(px, py, px + sectorPixels, py + borderThickness, borderColor);
                // bottom
                graphics.fill(px, py + sectorPixels - borderThickness, px + sectorPixels, py + sectorPixels, borderColor);
                // left
                graphics.fill(px, py, px + borderThickness, py + sectorPixels, borderColor);
                // right
                graphics.fill(px + sectorPixels - borderThickness, py, px + sectorPixels, py + sectorPixels, borderColor);
            }
        }
    }



    private static void renderPlayerMarker(GuiGraphics graphics, int x, int y, int size, int playerBlockX, int playerBlockZ) {
        // Players outside the 3000-block square get no marker rather than one clamped to the edge.
        if (playerBlockX < -HALF_WORLD_SIZE || playerBlockX > HALF_WORLD_SIZE
            || playerBlockZ < -HALF_WORLD_SIZE || playerBlockZ > HALF_WORLD_SIZE) {
            return;
        }

        // Maps -1500..1500 to 0..1, then to pixels. Example: size 240 and x = 0 give 0.5 × 240 =
        // 120; x = 1500 gives 240, the far edge. The marker is an 8 × 8 dark square with a 4 × 4
        // accent square centred on it.
        float normalizedX = (playerBlockX + HALF_WORLD_SIZE) / (float) WORLD_SIZE_BLOCKS;
        float normalizedZ = (playerBlockZ + HALF_WORLD_SIZE) / (float) WORLD_SIZE_BLOCKS;
        int markerX = x + Mth.floor(normalizedX * size);
        int markerY = y + Mth.floor(normalizedZ * size);

        graphics.fill(markerX - 4, markerY - 4, markerX + 4, markerY + 4, 0xFF10151D);
        graphics.fill(markerX - 2, markerY - 2, markerX + 2, markerY + 2, ObvaNorUi.ACCENT);
    }

    /**
     * A null level gives the background colour without touching the cache. A hit is returned and
     * moves to the recent end of the access order; a miss is computed and cached unless
     * unreadable.
     */
    private static int sampleTerrainColor(ClientLevel level, int worldX, int worldZ) {
        if (level == null) {
            return COLOR_BACKGROUND;
        }

        long key = terrainKey(worldX, worldZ);
        Integer cached = TERRAIN_CACHE.get(key);
        if (cached != null) {
            return cached;
        }

        int color = computeTerrainColor(level, worldX, worldZ);
        if (color != COLOR_UNLOADED) {
            TERRAIN_CACHE.put(key, color);
            cacheDirty = true;
        }

        return color;
    }

    private static void warmChunkSamples(ClientLevel level, int chunkX, int chunkZ) {
        warmChunkSamples(level, chunkX, chunkZ, false);
    }

    private static void warmChunkSamples(ClientLevel level, int chunkX, int chunkZ, boolean force) {
        // A chunk is 16 blocks wide and samples are 25 apart, so at most one sample column and row
        // fall inside. The index range finds candidates and the bounds check drops those outside
        // the chunk. Example: chunk x 1 covers 16..31, giving indices 60 to 61; sample 60 sits at
        // 0 and is skipped, sample 61 at 25 is kept. Clamped indices for chunks beyond the map
        // fail the check too.
        int chunkMinX = chunkX << 4;
        int chunkMaxX = chunkMinX + 15;
        int chunkMinZ = chunkZ << 4;
        int chunkMaxZ = chunkMinZ + 15;

        int startSampleX = sampleIndexForWorld(chunkMinX);
        int endSampleX = sampleIndexForWorld(chunkMaxX);
        int startSampleZ = sampleIndexForWorld(chunkMinZ);
        int endSampleZ = sampleIndexForWorld(chunkMaxZ);

        for (int sampleZ = startSampleZ; sampleZ <= endSampleZ; sampleZ++) {
            for (int sampleX = startSampleX; sampleX <= endSampleX; sampleX++) {
                int worldX = worldCoordinateForSample(sampleX);
                int worldZ = worldCoordinateForSample(sampleZ);
                if (worldX < chunkMinX || worldX > chunkMaxX || worldZ < chunkMinZ || worldZ > chunkMaxZ) {
                    continue;
                }

                long key = terrainKey(worldX, worldZ);
                if (!force && TERRAIN_CACHE.containsKey(key)) {
                    continue;
                }

                int color = computeTerrainColor(level, worldX, worldZ);
                if (color != COLOR_UNLOADED) {
                    TERRAIN_CACHE.put(key, color);
                    cacheDirty = true;
                }
            }
        }
    }

    /**
     * Loaded chunks are read live; anything else goes to the saved region data, which yields
     * COLOR_UNLOADED in multiplayer since no region folder is set.
     */
    private static int computeTerrainColor(ClientLevel level, int worldX, int worldZ) {
        int chunkX = worldX >> 4;
        int chunkZ = worldZ >> 4;
        if (level.hasChunk(chunkX, chunkZ)) {
            return computeLoadedChunkColor(level, worldX, worldZ);
        }

        return computeSavedChunkColor(level, worldX, worldZ);
    }

    private static int computeLoadedChunkColor(ClientLevel level, int worldX, int worldZ) {
        LevelChunk chunk = level.getChunk(worldX >> 4, worldZ >> 4);
        int localX = worldX & 15;
        int localZ = worldZ & 15;

        // WORLD_SURFACE gives the Y just above the highest non-air block, so the block sampled is
        // one below it; a height at or below the minimum build height means an empty column.
        int topY = chunk.getHeight(Heightmap.Types.WORLD_SURFACE, localX, localZ);
        if (topY <= level.getMinBuildHeight()) {
            return COLOR_EMPTY;
        }

        int sampleY = topY - 1;
        BlockPos pos = new BlockPos(worldX, sampleY, worldZ);
        BlockState state = chunk.getBlockState(pos);
        return colorFromState(level, pos, state, sampleY);
    }

    private static int computeSavedChunkColor(ClientLevel level, int worldX, int worldZ) {
        CompoundTag chunkTag = readSavedChunkTag(level, worldX >> 4, worldZ >> 4);
        if (chunkTag == null) {
            return COLOR_UNLOADED;
        }

        // A saved chunk without this heightmap counts as unreadable, not empty, so it stays
        // uncached and can be retried.
        CompoundTag heightmaps = chunkTag.getCompound("Heightmaps");
        if (!heightmaps.contains("WORLD_SURFACE")) {
            return COLOR_UNLOADED;
        }

        long[] rawHeightmap = heightmaps.getLongArray("WORLD_SURFACE");
        // Entries store height above the minimum build height in ceil(log2(height + 1)) bits.
        // Example: a 384-block-tall level uses 9 bits for each of 256 columns, indexed x + z × 16.
        int bits = Mth.ceillog2(level.getHeight() + 1);
        SimpleBitStorage storage = new SimpleBitStorage(bits, 16 * 16, rawHeightmap);
        int localX = worldX & 15;
        int localZ = worldZ & 15;
        int index = localX + localZ * 16;
        // Adding the minimum build height turns the stored offset into a world Y; a stored 0 means
        // no blocks in the column.
        int topY = storage.get(index) + level.getMinBuildHeight();
        if (topY <= level.getMinBuildHeight()) {
            return COLOR_EMPTY;
        }

        int sampleY = topY - 1;
        BlockState state = readSavedBlockState(chunkTag, localX, sampleY, localZ);
        // Unlike the loaded path, a top block read from disk as air is drawn as empty.
        if (state == null || state.isAir()) {
            return COLOR_EMPTY;
        }

        BlockPos pos = new BlockPos(worldX, sampleY, worldZ);
        return colorFromState(level, pos, state, sampleY);
    }

    private static BlockState readSavedBlockState(CompoundTag chunkTag, int localX, int blockY, int localZ) {
        // Shifting floors, so Y -1 lands in section -1.
        int targetSectionY = blockY >> 4;
        // Sections are matched by their Y byte, not by list position.
        ListTag sections = chunkTag.getList("sections", Tag.TAG_COMPOUND);
        for (int i = 0; i < sections.size(); i++) {
            CompoundTag sectionTag = sections.getCompound(i);
            if (sectionTag.getByte("Y") != (byte) targetSectionY) {
                continue;
            }

            // A section without block_states, one that fails to decode, or no matching section all
            // read as air.
            if (!sectionTag.contains("block_states", Tag.TAG_COMPOUND)) {
                return Blocks.AIR.defaultBlockState();
            }

            // result() is empty when decoding fails, which falls through to air.
            return BLOCK_STATE_CODEC.parse(NbtOps.INSTANCE, sectionTag.getCompound("block_states"))
                .result()
                .map(container -> container.get(localX, blockY & 15, localZ))
                .orElse(Blocks.AIR.defaultBlockState());
        }

        return Blocks.AIR.defaultBlockState();
    }

    /**
     * Scales each channel of the block's map colour by (y - 50) / 80 clamped to 0.65..1.25, so y
     * at or below 102 gets the darkest shade and y at or above 150 the brightest. Example: y = 130
     * gives factor 1.0; y = 150 turns a red of 200 into 250. Alpha is forced opaque.
     */
    private static int colorFromState(ClientLevel level, BlockPos pos, BlockState state, int sampleY) {
        MapColor mapColor = state.getMapColor(level, pos);
        int rgb = mapColor.col;
        int r = (rgb >> 16) & 255;
        int g = (rgb >> 8) & 255;
        int b = rgb & 255;

        float heightFactor = Mth.clamp((sampleY - 50.0F) / 80.0F, 0.65F, 1.25F);
        r = Mth.clamp((int) (r * heightFactor), 0, 255);
        g = Mth.clamp((int) (g * heightFactor), 0, 255);
        b = Mth.clamp((int) (b * heightFactor), 0, 255);

        return 0xFF000000 | (r << 16) | (g << 8) | b;
    }

    private static CompoundTag readSavedChunkTag(ClientLevel level, int chunkX, int chunkZ) {
        // Returns null when there is no region folder, no region file, no data for the chunk, or
        // an I/O error; callers turn each of these into COLOR_UNLOADED.
        Path regionDirectory = activeRegionDirectory;
        if (regionDirectory == null || !Files.isDirectory(regionDirectory)) {
            return null;
        }

        try {
            ChunkPos chunkPos = new ChunkPos(chunkX, chunkZ);
            RegionFile regionFile = getRegionFile(level, regionDirectory, chunkPos);
            if (regionFile == null) {
                return null;
            }

            // Only the chunk stream is closed here; the region file stays open in
            // REGION_FILE_CACHE.
            try (DataInputStream input = regionFile.getChunkDataInputStream(chunkPos)) {
                if (input == null) {
                    return null;
                }

                return NbtIo.read(input);
            }
        } catch (IOException ignored) {
            return null;
        }
    }

    private static RegionFile getRegionFile(ClientLevel level, Path regionDirectory, ChunkPos chunkPos) throws IOException {
        // Region coordinates are chunk coordinates divided by 32, so chunk (40, -3) is region (1,
        // -1), file r.1.-1.mca.
        long regionKey = ChunkPos.asLong(chunkPos.getRegionX(), chunkPos.getRegionZ());
        RegionFile cached = REGION_FILE_CACHE.get(regionKey);
        if (cached != null) {
            return cached;
        }

        Path regionPath = regionDirectory.resolve("r." + chunkPos.getRegionX() + "." + chunkPos.getRegionZ() + ".mca");
        // A missing file is not cached, so the check repeats on later reads.
        if (!Files.exists(regionPath)) {
            return null;
        }

        RegionStorageInfo info = new RegionStorageInfo(activeCacheId, level.dimension(), "obvanor_map");
        RegionFile regionFile = new RegionFile(info, regionPath, regionDirectory, false);
        // From here REGION_FILE_CACHE owns the handle and closes it on eviction or cache switch.
        REGION_FILE_CACHE.put(regionKey, regionFile);
        return regionFile;
    }

    private static void ensureCacheReady(ClientLevel level) {
        // Does nothing unless the cache id or region folder changed, as on entering or leaving
        // ObvaNor or switching worlds or servers.
        String cacheId = resolveCacheId(level);
        Path regionPath = resolveSingleplayerRegionDirectory(level);
        if (cacheId.equals(activeCacheId) && samePath(regionPath, activeRegionDirectory)) {
            return;
        }

        // Order matters: the old cache is saved under the old id before the id changes and the map
        // is cleared, and old region handles are closed before the new folder is set.
        saveCacheNow();
        closeRegionFiles();
        TERRAIN_CACHE.clear();
        activeCacheId = cacheId;
        activeRegionDirectory = regionPath;
        cacheDirty = false;
        fullScanCursor = 0;
        // Levels outside the ObvaNor dimension get an empty id, so nothing is loaded and
        // saveCacheNow skips them.
        if (!cacheId.isEmpty()) {
            loadCache(cacheId);
        }
    }

    private static void flushCacheIfNeeded() {
        if (!cacheDirty) {
            return;
        }

        long now = System.currentTimeMillis();
        if (now - lastSaveTime >= SAVE_INTERVAL_MS) {
            saveCacheNow();
        }
    }

    private static void saveCacheNow() {
        if (!cacheDirty || activeCacheId.isEmpty()) {
            return;
        }

        // Writes a .tmp sibling and moves it over the real file atomically, so the file on disk is
        // either the old or the new cache. Format: int version 1, int count, then x, z and colour
        // as three ints per entry.
        Path path = cachePath(activeCacheId);
        Path tmpPath = path.resolveSibling(path.getFileName() + ".tmp");
        try {
            Files.createDirectories(path.getParent());
            try (DataOutputStream output = new DataOutputStream(new BufferedOutputStream(Files.newOutputStream(tmpPath)))) {
                output.writeInt(1);
                output.writeInt(TERRAIN_CACHE.size());
                for (Map.Entry<Long, Integer> entry : TERRAIN_CACHE.entrySet()) {
                    long key = entry.getKey();
                    // The high half of the key is x and the low half is z, matching terrainKey, so
                    // loadCache rebuilds the same key.
                    output.writeInt((int) (key >> 32));
                    output.writeInt((int) key);
                    output.writeInt(entry.getValue());
                }
            }

            // Dirty is cleared only after the move succeeds; on failure it stays set and a later
            // flush tries again.
            Files.move(tmpPath, path, StandardCopyOption.ATOMIC_MOVE, StandardCopyOption.REPLACE_EXISTING);
            cacheDirty = false;
            lastSaveTime = System.currentTimeMillis();
        } catch (IOException ignored) {
            try {
                Files.deleteIfExists(tmpPath);
            } catch (IOException ignoredDeleteError) {
                // Ignore cleanup failures for temp cache files.
            }
        }
    }

    /**
     * Saves a dirty cache at once, ignoring the two-second throttle.
     */
    public static void flushCacheNow() {
        saveCacheNow();
    }

    /**
     * Only version 1 is accepted; any other leaves the cache empty. A read error keeps the entries
     * read before it.
     */
    private static void loadCache(String cacheId) {
        Path path = cachePath(cacheId);
        if (!Files.exists(path)) {
            return;
        }

        try (DataInputStream input = new DataInputStream(new BufferedInputStream(Files.newInputStream(path)))) {
            int version = input.readInt();
            if (version != 1) {
                return;
            }

            int count = input.readInt();
            for (int i = 0; i < count; i++) {
                int worldX = input.readInt();
                int worldZ = input.readInt();
                int color = input.readInt();
                TERRAIN_CACHE.put(terrainKey(worldX, worldZ), color);
            }

            // Counting a load as a save delays the first write after loading by SAVE_INTERVAL_MS.
            lastSaveTime = System.currentTimeMillis();
        } catch (IOException ignored) {
            // Keep runtime rendering alive even if the cache is unreadable.
        }
    }

    /**
     * The file is game directory/obvanor/map-cache/cacheId.bin.
     */
    private static Path cachePath(String cacheId) {
        return Minecraft.getInstance().gameDirectory.toPath()
            .resolve("obvanor")
            .resolve("map-cache")
            .resolve(cacheId + ".bin");
    }

    /**
     * Singleplayer uses the world's level name, multiplayer the server address, anything else a
     * shared default, each suffixed with _obvanor, so ObvaNor levels never get the empty id.
     * Example: level name My World! gives My_World__obvanor.
     */
    private static String resolveCacheId(ClientLevel level) {
        if (!isObvaNorLevel(level)) {
            return "";
        }

        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.hasSingleplayerServer()) {
            IntegratedServer server = minecraft.getSingleplayerServer();
            if (server != null) {
                return sanitize(server.getWorldData().getLevelName()) + "_obvanor";
            }
        }

        if (minecraft.getCurrentServer() != null && minecraft.getCurrentServer().ip != null && !minecraft.getCurrentServer().ip.isBlank()) {
            return sanitize(minecraft.getCurrentServer().ip) + "_obvanor";
        }

        return "default_obvanor";
    }

    /**
     * Builds world folder/dimensions/namespace/path/region; null outside singleplayer, which
     * disables saved-chunk reads.
     */
    private static Path resolveSingleplayerRegionDirectory(ClientLevel level) {
        if (!isObvaNorLevel(level)) {
            return null;
        }

        Minecraft minecraft = Minecraft.getInstance();
        if (!minecraft.hasSingleplayerServer()) {
            return null;
        }

        IntegratedServer server = minecraft.getSingleplayerServer();
        if (server == null) {
            return null;
        }

        Path root = server.getWorldPath(LevelResource.ROOT);
        ResourceLocation dimension = level.dimension().location();
        return root.resolve("dimensions")
            .resolve(dimension.getNamespace())
            .resolve(dimension.getPath())
            .resolve("region");
    }

    /**
     * Null-safe equality: two nulls match, one null does not.
     */
    private static boolean samePath(Path first, Path second) {
        if (first == null || second == null) {
            return first == second;
        }

        return first.equals(second);
    }

    /**
     * After this the next read reopens files from the current region folder.
     */
    private static void closeRegionFiles() {
        for (RegionFile regionFile : REGION_FILE_CACHE.values()) {
            closeRegionFile(regionFile);
        }

        REGION_FILE_CACHE.clear();
    }

    private static void closeRegionFile(RegionFile regionFile) {
        try {
            regionFile.close();
        } catch (IOException ignored) {
            // Ignore close failures while shutting down cached region handles.
        }
    }

    /**
     * Replaces each character other than letters, digits, dot, underscore and hyphen with an
     * underscore, so the id works as a file name. Example: a:b c becomes a_b_c.
     */
    private static String sanitize(String value) {
        return value.replaceAll("[^a-zA-Z0-9._-]", "_");
    }

    /**
     * Inverse of worldCoordinateForSample, clamped to 0..119. Example: 0 gives floor(0.5 × 120) =
     * 60; 2000 gives 140, clamped to 119; -1490 gives floor(0.4) = 0.
     */
    private static int sampleIndexForWorld(int worldCoordinate) {
        double normalized = (worldCoordinate + HALF_WORLD_SIZE) / (double) WORLD_SIZE_BLOCKS;
        int index = (int) Math.floor(normalized * TERRAIN_SAMPLES);
        return Mth.clamp(index, 0, TERRAIN_SAMPLES - 1);
    }

    /**
     * Multiplying before dividing keeps the exact step of 25: sample 60 is 0, sample 119 is 1475,
     * and 1500 itself is never sampled.
     */
    private static int worldCoordinateForSample(int sampleIndex) {
        return -HALF_WORLD_SIZE + (sampleIndex * WORLD_SIZE_BLOCKS / TERRAIN_SAMPLES);
    }

    /**
     * Puts x in the high 32 bits and z in the low 32, masking z so a negative z does not overwrite
     * the high half. Example: (-1500, 25) and (-1500, -25) share the high half but differ in the
     * low half.
     */
    private static long terrainKey(int worldX, int worldZ) {
        return ((long) worldX << 32) ^ (worldZ & 0xFFFFFFFFL);
    }
}
