// Stand-in for Minecraft Forge 1.12.2's net.minecraftforge.event.terraingen.PopulateChunkEvent: only what the mod calls, doing the least that lets it run.
package net.minecraftforge.event.terraingen;

import java.util.Random;

import net.minecraft.world.World;
import net.minecraft.world.gen.IChunkGenerator;

public class PopulateChunkEvent extends ChunkGeneratorEvent {
    private final World world;
    private final Random rand;
    private final int chunkX;
    private final int chunkZ;
    private final boolean hasVillageGenerated;

    public PopulateChunkEvent(IChunkGenerator gen, World world, Random rand, int chunkX, int chunkZ, boolean hasVillageGenerated) {
        super(gen);
        this.world = world;
        this.rand = rand;
        this.chunkX = chunkX;
        this.chunkZ = chunkZ;
        this.hasVillageGenerated = hasVillageGenerated;
    }

    public World getWorld() {
        return world;
    }

    public Random getRand() {
        return rand;
    }

    public int getChunkX() {
        return chunkX;
    }

    public int getChunkZ() {
        return chunkZ;
    }

    public boolean isHasVillageGenerated() {
        return hasVillageGenerated;
    }

    public static class Post extends PopulateChunkEvent {
        public Post(IChunkGenerator gen, World world, Random rand, int chunkX, int chunkZ, boolean hasVillageGenerated) {
            super(gen, world, rand, chunkX, chunkZ, hasVillageGenerated);
        }
    }

    public static class Populate extends PopulateChunkEvent {
        private final EventType type;

        public Populate(IChunkGenerator gen, World world, Random rand, int chunkX, int chunkZ, boolean hasVillageGenerated, EventType type) {
            super(gen, world, rand, chunkX, chunkZ, hasVillageGenerated);
            this.type = type;
        }

        public EventType getType() {
            return type;
        }

        /**
         * Forge also defines further types, such as FIRE, GLOWSTONE, NETHER_LAVA, NETHER_MAGMA and
         * CUSTOM. Only these five exist in this stub.
         */
        public static enum EventType {
            DUNGEON, LAKE, LAVA, ANIMALS, ICE
        }
    }

    public static class Pre extends PopulateChunkEvent {
        public Pre(IChunkGenerator gen, World world, Random rand, int chunkX, int chunkZ, boolean hasVillageGenerated) {
            super(gen, world, rand, chunkX, chunkZ, hasVillageGenerated);
        }
    }
}
