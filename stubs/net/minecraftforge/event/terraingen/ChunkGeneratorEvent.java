// Stand-in for Minecraft Forge 1.12.2's net.minecraftforge.event.terraingen.ChunkGeneratorEvent: only what the mod calls, doing the least that lets it run.
package net.minecraftforge.event.terraingen;

import net.minecraftforge.fml.common.eventhandler.Event;

public class ChunkGeneratorEvent extends Event {
    private final net.minecraft.world.gen.IChunkGenerator gen;

    public ChunkGeneratorEvent(net.minecraft.world.gen.IChunkGenerator gen) {
        this.gen = gen;
    }

    public net.minecraft.world.gen.IChunkGenerator getGenerator() {
        return gen;
    }

    public static class ReplaceBiomeBlocks extends ChunkGeneratorEvent {
        private final int x;
        private final int z;
        private final net.minecraft.world.chunk.ChunkPrimer primer;
        private final net.minecraft.world.World world;

        /**
         * Forge has no such constructor. This one fixes the chunk at 0, 0 and leaves the primer
         * and world null, so getPrimer and getWorld return null.
         */
        public ReplaceBiomeBlocks(net.minecraft.world.gen.IChunkGenerator gen) {
            this(gen, 0, 0, null, null);
        }

        public ReplaceBiomeBlocks(net.minecraft.world.gen.IChunkGenerator gen, int x, int z, net.minecraft.world.chunk.ChunkPrimer primer, net.minecraft.world.World world) {
            super(gen);
            this.x = x;
            this.z = z;
            this.primer = primer;
            this.world = world;
        }

        public int getX() { return x; }
        public int getZ() { return z; }
        public net.minecraft.world.chunk.ChunkPrimer getPrimer() { return primer; }
        public net.minecraft.world.World getWorld() { return world; }
    }
}
