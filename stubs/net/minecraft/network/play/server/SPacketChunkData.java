// Stand-in for Minecraft 1.12.2's net.minecraft.network.play.server.SPacketChunkData: only what the mod calls, doing the least that lets it run.
package net.minecraft.network.play.server;

public class SPacketChunkData implements net.minecraft.network.Packet<Object> {
    private final int chunkX;
    private final int chunkZ;
    private final int availableSections;

    /**
     * Unlike Minecraft, carries no block or tile entity data.
     */
    public SPacketChunkData(net.minecraft.world.chunk.Chunk chunk, int changedSectionFilter) {
        this.chunkX = chunk.field_76635_g;
        this.chunkZ = chunk.field_76647_h;
        this.availableSections = changedSectionFilter;
    }
}
