// Stand-in for Forge's net.minecraftforge.event.world.ChunkWatchEvent: a player starts or stops watching a chunk.
package net.minecraftforge.event.world;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.util.math.ChunkPos;
import net.minecraft.world.World;
import net.minecraft.world.chunk.Chunk;
import net.minecraftforge.fml.common.eventhandler.Event;

public class ChunkWatchEvent extends Event {
    private final ChunkPos chunk;
    private final EntityPlayerMP player;
    private final Chunk chunkInstance;

    public ChunkWatchEvent(ChunkPos chunk, EntityPlayerMP player, Chunk chunkInstance) {
        this.chunk = chunk;
        this.player = player;
        this.chunkInstance = chunkInstance;
    }

    public ChunkPos getChunk() {
        return chunk;
    }

    public EntityPlayerMP getPlayer() {
        return player;
    }

    public Chunk getChunkInstance() {
        return chunkInstance;
    }

    public World getWorld() {
        return chunkInstance.func_177412_p();
    }

    public static class Watch extends ChunkWatchEvent {
        public Watch(ChunkPos chunk, EntityPlayerMP player, Chunk chunkInstance) {
            super(chunk, player, chunkInstance);
        }
    }
}
