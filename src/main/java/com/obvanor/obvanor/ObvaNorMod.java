/*
 * Wires the mod together and runs its server-side loop. The constructor attaches the deferred
 * registers and the server config spec to the mod bus and hooks five methods onto the game bus,
 * while registerPayloads binds every network message to a handler in ObvaNorPayloadHandlers. On
 * each server tick, onServerTick works through PENDING_TELEPORTS and ticks cargo collection. It
 * then starts wars whose battle time has passed, ends wars whose end time has passed, and every
 * 100 ticks polls contracts for online players. The death, block-break and craft hooks feed war
 * kills and contract progress, and ensureObvaNorDimension adds the extra level when called.
 */
package com.obvanor.obvanor;

import com.obvanor.obvanor.block.FWBlocks;
import com.obvanor.obvanor.block.entity.FWBlockEntities;
import com.obvanor.obvanor.config.ObvaNorConfig;
import com.obvanor.obvanor.contract.ContractManager;
import com.obvanor.obvanor.network.AcceptContractPayload;
import com.obvanor.obvanor.network.BankActionPayload;
import com.obvanor.obvanor.network.CaptureSectorPayload;
import com.obvanor.obvanor.network.CargoMenuPayload;
import com.obvanor.obvanor.network.CollectCargoPayload;
import com.obvanor.obvanor.network.ContractUpdatePayload;
import com.obvanor.obvanor.network.CreateOrganizationPayload;
import com.obvanor.obvanor.network.DeleteOrganizationPayload;
import com.obvanor.obvanor.network.LeaveOrganizationPayload;
import com.obvanor.obvanor.network.ObvaNorPayloadHandlers;
import com.obvanor.obvanor.network.OpenFamilyMenuPayload;
import com.obvanor.obvanor.network.OrganizationCreationResultPayload;
import com.obvanor.obvanor.network.ReturnToSpawnPayload;
import com.obvanor.obvanor.network.SaveOrganizationSettingsPayload;
import com.obvanor.obvanor.network.SectorInfoPayload;
import com.obvanor.obvanor.network.SectorInfoRequestPayload;
import com.obvanor.obvanor.network.TeleportStatusPayload;
import com.obvanor.obvanor.network.TeleportToObvaNorPayload;
import com.obvanor.obvanor.saveddata.ObvaNorCargoData;
import com.obvanor.obvanor.saveddata.ObvaNorOrganizationData;
import com.obvanor.obvanor.saveddata.ObvaNorSeedData;
import com.obvanor.obvanor.saveddata.ObvaNorTerritoryData;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.commands.Commands;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.BiomeManager;
import net.minecraft.world.level.dimension.LevelStem;
import net.minecraft.world.level.storage.DerivedLevelData;
import net.minecraft.world.level.storage.WorldData;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.config.ModConfigEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.Tags;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.level.BlockEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Mod entry point: registers blocks, config, payloads and the /family command, and runs the
 * server-side schedule (delayed teleports, cargo, wars, contract polling) and the kill, ore and
 * craft hooks.
 */
@Mod("obvanor")
public final class ObvaNorMod {
    public static final Logger LOGGER = LoggerFactory.getLogger("obvanor");
    /**
     * Keyed by player UUID, so a new request replaces the pending one. Lives only in memory.
     */
    public static final Map<UUID, PendingTeleport> PENDING_TELEPORTS = new ConcurrentHashMap<>();
    /**
     * ContractManager.tickPlayer credits whole seconds since its last call and resets its baseline
     * each time, so it is polled every 100 ticks (5 s), not every tick.
     */
    private static final int CONTRACT_POLL_TICKS = 100;

    /**
     * Queued teleport request. executeAt is in epoch milliseconds and onServerTick compares it
     * against System.currentTimeMillis(). The dimension is resolved to a level only once the time
     * has come. Of the two messages, only completeMessage is read in this class, both as chat text
     * and in the status payload.
     */
    public record PendingTeleport(ResourceLocation dimension, double x, double y, double z, float yaw, float pitch,
                                  long executeAt, String startMessage, String completeMessage) {
    }

    /**
     * Runs once at mod load. The deferred registers must be attached here, before the mod bus
     * fires its registry events. The spec is registered as a SERVER config, which NeoForge loads
     * per world when a server starts.
     */
    public ObvaNorMod(IEventBus modBus, ModContainer container) {
        FWBlocks.BLOCKS.register(modBus);
        FWBlocks.ITEMS.register(modBus);
        FWBlockEntities.BLOCK_ENTITIES.register(modBus);
        container.registerConfig(ModConfig.Type.SERVER, ObvaNorConfig.SPEC);

        modBus.addListener(ObvaNorMod::registerPayloads);
        // Both the first load and every later reload of the config go to onConfig, so contracts
        // are rebuilt whenever the file changes.
        modBus.addListener(ModConfigEvent.Loading.class, ObvaNorMod::onConfig);
        modBus.addListener(ModConfigEvent.Reloading.class, ObvaNorMod::onConfig);

        // Game-bus listeners; NeoForge takes the event type of each from the method's parameter.
        NeoForge.EVENT_BUS.addListener(ObvaNorMod::registerCommands);
        NeoForge.EVENT_BUS.addListener(ObvaNorMod::onServerTick);
        NeoForge.EVENT_BUS.addListener(ObvaNorMod::onLivingDeath);
        NeoForge.EVENT_BUS.addListener(ObvaNorMod::onBlockBreak);
        NeoForge.EVENT_BUS.addListener(ObvaNorMod::onItemCrafted);
    }

    private static void registerPayloads(RegisterPayloadHandlersEvent event) {
        // Client and server must register the same version string, here "1", for these payloads to
        // be accepted. playToServer entries are requests from the client, and playToClient entries
        // are what the server pushes back.
        PayloadRegistrar registrar = event.registrar("1");
        registrar.playToServer(CreateOrganizationPayload.TYPE, CreateOrganizationPayload.STREAM_CODEC, ObvaNorPayloadHandlers::handleCreateOrganization);
        registrar.playToServer(SaveOrganizationSettingsPayload.TYPE, SaveOrganizationSettingsPayload.STREAM_CODEC, ObvaNorPayloadHandlers::handleSaveOrganizationSettings);
        registrar.playToServer(DeleteOrganizationPayload.TYPE, DeleteOrganizationPayload.STREAM_CODEC, ObvaNorPayloadHandlers::handleDeleteOrganization);
        registrar.playToServer(LeaveOrganizationPayload.TYPE, LeaveOrganizationPayload.STREAM_CODEC, ObvaNorPayloadHandlers::handleLeaveOrganization);
        registrar.playToServer(BankActionPayload.TYPE, BankActionPayload.STREAM_CODEC, ObvaNorPayloadHandlers::handleBankAction);
        registrar.playToServer(AcceptContractPayload.TYPE, AcceptContractPayload.STREAM_CODEC, ObvaNorPayloadHandlers::handleAcceptContract);
        registrar.playToServer(TeleportToObvaNorPayload.TYPE, TeleportToObvaNorPayload.STREAM_CODEC, ObvaNorPayloadHandlers::handleTeleportToObvaNor);
        registrar.playToServer(ReturnToSpawnPayload.TYPE, ReturnToSpawnPayload.STREAM_CODEC, ObvaNorPayloadHandlers::handleReturnToSpawn);
        registrar.playToServer(CaptureSectorPayload.TYPE, CaptureSectorPayload.STREAM_CODEC, ObvaNorPayloadHandlers::handleCaptureSector);
        registrar.playToServer(SectorInfoRequestPayload.TYPE, SectorInfoRequestPayload.STREAM_CODEC, ObvaNorPayloadHandlers::handleSectorInfoRequest);
        registrar.playToServer(CollectCargoPayload.TYPE, CollectCargoPayload.STREAM_CODEC, ObvaNorPayloadHandlers::handleCollectCargo);
        registrar.playToClient(OpenFamilyMenuPayload.TYPE, OpenFamilyMenuPayload.STREAM_CODEC, ObvaNorPayloadHandlers::handleOpenFamilyMenu);
        registrar.playToClient(OrganizationCreationResultPayload.TYPE, OrganizationCreationResultPayload.STREAM_CODEC, ObvaNorPayloadHandlers::handleOrganizationResult);
        registrar.playToClient(ContractUpdatePayload.TYPE, ContractUpdatePayload.STREAM_CODEC, ObvaNorPayloadHandlers::handleContractUpdate);
        registrar.playToClient(TeleportStatusPayload.TYPE, TeleportStatusPayload.STREAM_CODEC, ObvaNorPayloadHandlers::handleTeleportStatus);
        registrar.playToClient(SectorInfoPayload.TYPE, SectorInfoPayload.STREAM_CODEC, ObvaNorPayloadHandlers::handleSectorInfo);
        registrar.playToClient(CargoMenuPayload.TYPE, CargoMenuPayload.STREAM_CODEC, ObvaNorPayloadHandlers::handleCargoMenu);
    }

    private static void onConfig(ModConfigEvent event) {
        // The event fires per config file, so only changes to this spec rebuild the contracts.
        if (event.getConfig().getSpec() == ObvaNorConfig.SPEC) {
            ContractManager.reloadContracts();
        }
    }

    private static void registerCommands(RegisterCommandsEvent event) {
        // /family has no permission check. getPlayerOrException throws when the source is not a
        // player, such as the console, so the command fails there. It sends this player's menu
        // payload and then the contract state, and returning 1 reports one success to Brigadier.
        event.getDispatcher().register(Commands.literal("family").executes(context -> {
            ServerPlayer player = context.getSource().getPlayerOrException();
            PacketDistributor.sendToPlayer(player, ObvaNorPayloadHandlers.createOpenMenuPayload(player, ""));
            ContractManager.syncContractState(player);
            return 1;
        }));
    }

    private static void onServerTick(ServerTickEvent.Post event) {
        MinecraftServer server = event.getServer();
        // Wall-clock milliseconds, not ticks, so teleport delays, scheduled battles and war end
        // times all run in real time and a lagging server does not stretch them.
        long now = System.currentTimeMillis();

        // removeIf on the concurrent map's entry set keeps entries that are not yet due. A due
        // entry is removed whether or not the teleport could run. With executeAt three seconds
        // ahead, the entry survives about 60 ticks at 20 ticks per second, then fires on the first
        // tick past it.
        PENDING_TELEPORTS.entrySet().removeIf(entry -> {
            PendingTeleport teleport = entry.getValue();
            if (now < teleport.executeAt()) return false;
            ServerPlayer player = server.getPlayerList().getPlayer(entry.getKey());
            ServerLevel level = server.getLevel(ResourceKey.create(Registries.DIMENSION, teleport.dimension()));
            // A player who left, or a level that is gone, drops the request.
            if (player != null && level != null) {
                // teleportTo with a level moves the player across dimensions when that level
                // differs from the current one.
                player.teleportTo(level, teleport.x(), teleport.y(), teleport.z(), teleport.yaw(), teleport.pitch());
                player.sendSystemMessage(Component.literal(teleport.completeMessage()));
                PacketDistributor.sendToPlayer(player, new TeleportStatusPayload(teleport.completeMessage(), false));
            }
            return true;
        });

        // Cargo collection runs on every tick; any pacing is up to tickCollection.
        ObvaNorCargoData.get(server).tickCollection(server);

        ObvaNorTerritoryData territoryData = ObvaNorTerritoryData.get(server);
        for (var entry : territoryData.getAllTerritories().entrySet()) {
            ObvaNorTerritoryData.Territory territory = entry.getValue();
            // A war starts only for a territory whose battle is scheduled at or before now, and it
            // is announced only when startWar reports that it started. The names in the message
            // come from the territory entry read before startWar was called.
            if (territory.hasScheduledBattle() && territory.battleScheduledAt() <= now && territoryData.startWar(entry.getKey(), now)) {
                server.getPlayerList().broadcastSystemMessage(Component.literal("§4⚔ Война за сектор " + entry.getKey() + " началась: "
                        + territory.attackerOrgName() + " против " + territory.ownerOrgName() + "!"), false);
            }
        }
        for (var entry : territoryData.getAllWars().entrySet()) {
            // endWar runs before the owner lookup, so the announced winner is the owner after the
            // war is settled.
            if (entry.getValue().warEndTime() <= now) {
                territoryData.endWar(entry.getKey());
                server.getPlayerList().broadcastSystemMessage(Component.literal("§6Война за сектор " + entry.getKey()
                        + " окончена. Победитель: " + territoryData.getOwnerOrgName(entry.getKey()) + "."), false);
            }
        }

        // Fires on ticks 0, 100, 200 and so on, and only for players online at that moment.
        if (server.getTickCount() % CONTRACT_POLL_TICKS == 0) {
            for (ServerPlayer player : server.getPlayerList().getPlayers()) {
                ContractManager.tickPlayer(player);
            }
        }
    }

    /**
     * A player kill counts for the killer's organization in every active war between the two
     * players' organizations; any other mob kill feeds kill contracts.
     */
    private static void onLivingDeath(LivingDeathEvent event) {
        // getEntity is the responsible entity rather than the direct one, so a player's arrow
        // counts as that player's kill.
        if (!(event.getSource().getEntity() instanceof ServerPlayer killer)) return;
        if (event.getEntity() instanceof ServerPlayer victim) {
            ObvaNorOrganizationData orgData = ObvaNorOrganizationData.get(killer.server);
            ObvaNorOrganizationData.Organization killerOrg = orgData.get(killer);
            ObvaNorOrganizationData.Organization victimOrg = orgData.get(victim);
            // A victim or killer without an organization earns no war credit.
            if (killerOrg == null || victimOrg == null) return;
            ObvaNorTerritoryData territoryData = ObvaNorTerritoryData.get(killer.server);
            for (var entry : territoryData.getAllWars().entrySet()) {
                ObvaNorTerritoryData.WarData war = entry.getValue();
                // && binds tighter than ||, so this is true when the two organizations, matched by
                // name, are on opposite sides of the war in either order.
                boolean between = war.attackingOrg().equals(killerOrg.name()) && war.defendingOrg().equals(victimOrg.name())
                        || war.attackingOrg().equals(victimOrg.name()) && war.defendingOrg().equals(killerOrg.name());
                if (between) {
                    // Every matching war gets a kill, so one death can count in several wars
                    // between the same pair.
                    territoryData.addWarKill(entry.getKey(), killerOrg.name());
                }
            }
        } else if (event.getEntity() instanceof Mob) {
            // Mob excludes players and non-mob living entities such as armour stands.
            ContractManager.onKillMob(killer);
        }
    }

    private static void onBlockBreak(BlockEvent.BreakEvent event) {
        // Any block in the common ores tag counts, including other mods' ores tagged there.
        if (event.getPlayer() instanceof ServerPlayer player && event.getState().is(Tags.Blocks.ORES)) {
            ContractManager.onMineOre(player);
        }
    }

    private static void onItemCrafted(PlayerEvent.ItemCraftedEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            // One call per crafting event, whatever the size of the crafted stack.
            ContractManager.onCraftItem(player);
        }
    }

    /**
     * Adds the ObvaNor level to a running server, seeded from the saved ObvaNor seed, the way levels
     * are added at run time: an overworld-shaped level over the overworld's data, put into the
     * server's level map, then the level cache is refreshed. The server's executor, storage and
     * progress listener factory are opened by META-INF/accesstransformer.cfg.
     */
    public static void ensureObvaNorDimension(MinecraftServer server) {
        ResourceKey<Level> key = ResourceKey.create(Registries.DIMENSION, ResourceLocation.fromNamespaceAndPath("obvanor", "obvanor"));
        // Returns early when the level already exists, so repeated calls never add a second one.
        if (server.getLevel(key) != null) return;
        WorldData worldData = server.getWorldData();
        // The overworld's stem supplies the dimension type and chunk generator, so the new level
        // generates like the overworld but from a different seed.
        LevelStem stem = server.registryAccess().registryOrThrow(Registries.LEVEL_STEM).get(LevelStem.OVERWORLD);
        ServerLevel level = new ServerLevel(server, server.executor, server.storageSource, new DerivedLevelData(worldData, worldData.overworldData()),
                key, stem, server.progressListenerFactory.create(0), false, BiomeManager.obfuscateSeed(ObvaNorSeedData.get(server).getSeed()),
                List.of(), false, null);
        // Without markWorldsDirty, the server's cached level list would not include the new level,
        // so it would not be ticked.
        server.forgeGetWorldMap().put(key, level);
        server.markWorldsDirty();
        LOGGER.info("Created dimension {}", key.location());
    }
}
