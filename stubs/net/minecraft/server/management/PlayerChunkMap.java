// Stand-in for Minecraft 1.12.2's net.minecraft.server.management.PlayerChunkMap: the chunks players watch; the stand-in's
// worlds have no watching players, so it holds no entries.
package net.minecraft.server.management;

import javax.annotation.Nullable;

public class PlayerChunkMap {
    public boolean func_152621_a(int chunkX, int chunkZ) {
        return false;
    }

    @Nullable
    public PlayerChunkMapEntry func_187301_b(int chunkX, int chunkZ) {
        return null;
    }

    /** Chunk watching is not simulated: a player in the world counts as watching every chunk. */
    public boolean func_72694_a(net.minecraft.entity.player.EntityPlayerMP player, int chunkX, int chunkZ) {
        return true;
    }
}
