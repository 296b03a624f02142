// Stand-in for Minecraft 1.12.2's net.minecraft.server.management.PlayerChunkMapEntry: one watched chunk and its players.
package net.minecraft.server.management;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.network.Packet;
import net.minecraft.util.math.ChunkPos;

public class PlayerChunkMapEntry {
    private final ChunkPos pos;
    private final List<EntityPlayerMP> players = new ArrayList<>();
    private boolean sentToPlayers;

    public PlayerChunkMapEntry(PlayerChunkMap map, int chunkX, int chunkZ) {
        this.pos = new ChunkPos(chunkX, chunkZ);
    }

    public ChunkPos func_187264_a() {
        return pos;
    }

    public boolean func_187274_e() {
        return sentToPlayers;
    }

    /** Squared distance to the nearest watching player; none gives the largest value. */
    public double func_187270_g() {
        return Double.MAX_VALUE;
    }

    public List<EntityPlayerMP> getWatchingPlayers() {
        return players;
    }

    public void func_187267_a(Packet<?> packet) {
    }
}
