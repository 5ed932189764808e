// Stand-in for the host (Minecraft 1.21.1): the client's view of a level; shares the integrated server level's blocks and holds the chunks around the player.
package net.minecraft.client.multiplayer;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import net.minecraft.core.RegistryAccess;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.chunk.LevelChunk;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.level.ChunkEvent;

public class ClientLevel extends Level {
    private final ServerLevel serverLevel;
    private final Set<Long> loadedChunks = new HashSet<>();

    public ClientLevel(ServerLevel serverLevel) {
        super(serverLevel.dimension(), true, serverLevel.blockMap(), serverLevel.blockEntityMap());
        this.serverLevel = serverLevel;
    }

    /** Stand-in only: the server level this view shows. */
    public ServerLevel serverLevel() {
        return serverLevel;
    }

    public boolean hasChunk(int chunkX, int chunkZ) {
        return loadedChunks.contains(ChunkPos.asLong(chunkX, chunkZ));
    }

    /** Stand-in only: loads the chunks within the render distance, posting ChunkEvent.Load for each new one. */
    public void loadChunksAround(int centerX, int centerZ, int radius) {
        for (int x = centerX - radius; x <= centerX + radius; x++) {
            for (int z = centerZ - radius; z <= centerZ + radius; z++) {
                if (loadedChunks.add(ChunkPos.asLong(x, z))) {
                    NeoForge.EVENT_BUS.post(new ChunkEvent.Load(new LevelChunk(this, new ChunkPos(x, z)), this));
                }
            }
        }
    }

    @Override
    public long getGameTime() {
        return serverLevel.getGameTime();
    }

    @Override
    public RegistryAccess registryAccess() {
        return serverLevel.registryAccess();
    }

    @Override
    public List<? extends Player> players() {
        return serverLevel.players();
    }
}
