/*
 * Every twentieth server tick, each unloading marker finds the nearest player within 1.5 blocks of
 * its centre. If that player belongs to an organization and is off cooldown, it opens the cargo
 * menu for that organization.
 */
package com.obvanor.obvanor.block.entity;

import com.obvanor.obvanor.config.ObvaNorConfig;
import com.obvanor.obvanor.saveddata.ObvaNorCargoData;
import com.obvanor.obvanor.saveddata.ObvaNorOrganizationData;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class UnloadingMarkerBlockEntity extends BlockEntity {
    private static final int CHECK_INTERVAL = 20;
    /**
     * This map is static, so one cooldown per player spans all unloading markers. Its times are
     * wall-clock milliseconds, not game ticks.
     */
    private static final Map<UUID, Long> lastMenuOpen = new HashMap<>();

    public UnloadingMarkerBlockEntity(BlockPos pos, BlockState state) {
        super(FWBlockEntities.UNLOADING_MARKER.get(), pos, state);
    }

    public static void serverTick(Level level, BlockPos pos, BlockState state, UnloadingMarkerBlockEntity be) {
        if (!(level instanceof ServerLevel)) return;
        if (level.getGameTime() % CHECK_INTERVAL != 0) return;

        Player player = level.getNearestPlayer(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, 1.5, false);
        if (!(player instanceof ServerPlayer sp)) return;

        long now = System.currentTimeMillis();
        Long last = lastMenuOpen.get(sp.getUUID());
        // Example: with a 5000 ms cooldown and a last open 3000 ms ago, 3000 < 5000, so nothing
        // opens.
        if (last != null && now - last < ObvaNorConfig.unloadingCooldownMs()) return;

        ObvaNorOrganizationData orgData = ObvaNorOrganizationData.get(sp.server);
        ObvaNorOrganizationData.Organization org = orgData.get(sp);
        if (org == null) return;

        // The time is stored only once an organization is found, so a player without one never
        // starts a cooldown.
        lastMenuOpen.put(sp.getUUID(), now);
        ObvaNorCargoData.get(sp.server).openCargoMenu(sp, org.name());
    }
}
