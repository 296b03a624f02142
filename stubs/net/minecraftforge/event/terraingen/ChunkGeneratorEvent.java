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
        public ReplaceBiomeBlocks(net.minecraft.world.gen.IChunkGenerator gen) {
            super(gen);
        }
    }
}
