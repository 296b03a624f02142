/*
 * Decorates the cave biomes of one chunk through the Access callbacks: a lush pass turns each
 * qualifying floor in a lush caves cell to moss and may lay a carpet on it, and a sculk pass grows
 * spheres of sculk on deep dark floors. Each pass needs its block registered and otherwise does
 * nothing; the floor test is shared, and moss is excluded from it so the sculk pass leaves moss
 * floors alone.
 */
package xy177.farmersfuturedelight.common.worldgen;

import java.util.Random;

import net.minecraft.block.Block;
import net.minecraft.block.material.Material;
import net.minecraft.block.state.IBlockState;

import xy177.farmersfuturedelight.common.registry.FFDBlocks;
import xy177.farmersfuturedelight.common.world.biome.FFDVerticalBiome;
import xy177.farmersfuturedelight.common.world.biome.FFDVerticalBiomeData;

/**
 * Features of the cave vertical biomes: moss floors with carpets in lush caves, sculk patches on
 * the floors of the deep dark.
 */
public final class WorldGenVerticalCaveBiomes {
    private static final int MIN_Y = -64;
    private static final int MAX_Y = 320;

    /** Block access of the chunk being generated, in absolute coordinates. */
    public interface Access {
        IBlockState getState(int x, int y, int z);

        void setState(int x, int y, int z, IBlockState state);

        void markFluidUpdate(int x, int y, int z);

        /**
         * Lets the sculk pass, which replays patches centred in neighbouring chunks, write only
         * inside the chunk being generated.
         */
        boolean isTargetChunk(int x, int z);

        FFDVerticalBiome getBiome(int x, int y, int z);

        int getOceanFloorY(int x, int z);
    }

    /** The feature random of a source chunk. */
    @FunctionalInterface
    public interface ChunkRandom {
        /**
         * Must return the same sequence for the same chunk on every call, or replayed neighbour
         * patches would not line up with the ones that chunk placed.
         */
        Random at(int chunkX, int chunkZ);
    }

    /** Every stone floor under cave air in a lush caves cell turns to moss, a third of them carpeted. */
    public void generateLushVegetation(int chunkX, int chunkZ, FFDVerticalBiomeData biomes, Access access) {
        if (FFDBlocks.MOSS_BLOCK == null) {
            return;
        }
        // Seeded from the chunk coordinates alone, with no world seed, so a chunk's carpet pattern
        // is the same in every world.
        Random random = new Random((long) chunkX * 341873128712L ^ (long) chunkZ * 132897987541L);
        for (int localX = 0; localX < 16; localX++) {
            for (int localZ = 0; localZ < 16; localZ++) {
                int x = (chunkX << 4) + localX;
                int z = (chunkZ << 4) + localZ;
                // y runs from -63 to 318, keeping y + 1 inside the world for the floor check and
                // the carpet above.
                for (int y = MIN_Y + 1; y < MAX_Y - 1; y++) {
                    if (biomes.get(x, y, z) != FFDVerticalBiome.LUSH_CAVES || !isFloor(access, x, y, z)) {
                        continue;
                    }
                    access.setState(x, y, z, FFDBlocks.MOSS_BLOCK.func_176223_P());
                    // The carpet goes into the position above, which the floor test has just
                    // checked.
                    if (FFDBlocks.MOSS_CARPET != null && random.nextInt(3) == 0) {
                        access.setState(x, y + 1, z, FFDBlocks.MOSS_CARPET.func_176223_P());
                    }
                }
            }
        }
    }

    /**
     * Sculk patches grow from a few centres per source chunk; centres of the 3 x 3 chunks around
     * are replayed so patches crossing chunk borders match.
     */
    public void generateDeepDarkSculk(int chunkX, int chunkZ, Access access, ChunkRandom randoms) {
        if (FFDBlocks.SCULK == null) {
            return;
        }
        IBlockState sculk = FFDBlocks.SCULK.func_176223_P();
        for (int sourceX = chunkX - 1; sourceX <= chunkX + 1; sourceX++) {
            for (int sourceZ = chunkZ - 1; sourceZ <= chunkZ + 1; sourceZ++) {
                Random random = randoms.at(sourceX, sourceZ);
                // All random draws for a patch happen before any position is tested, so skipping
                // cells outside the target chunk never shifts the sequence.
                for (int patch = 0; patch < 4; patch++) {
                    int centerX = (sourceX << 4) + random.nextInt(16);
                    int centerZ = (sourceZ << 4) + random.nextInt(16);
                    // Centres lie at y -56 to -1, and radii are 2 to 5.
                    int centerY = MIN_Y + 8 + random.nextInt(56);
                    int radius = 2 + random.nextInt(4);
                    for (int x = centerX - radius; x <= centerX + radius; x++) {
                        for (int z = centerZ - radius; z <= centerZ + radius; z++) {
                            if (!access.isTargetChunk(x, z)) continue;
                            for (int y = centerY - radius; y <= centerY + radius; y++) {
                                int dx = x - centerX;
                                int dy = y - centerY;
                                int dz = z - centerZ;
                                // A sphere test on squared distances: with radius 3, offset (2, 2,
                                // 1) gives 9 and is included, while (2, 2, 2) gives 12 and is not.
                                if (dx * dx + dy * dy + dz * dz <= radius * radius
                                        && access.getBiome(x, y, z) == FFDVerticalBiome.DEEP_DARK
                                        && isFloor(access, x, y, z)) {
                                    access.setState(x, y, z, sculk);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    private static boolean isFloor(Access access, int x, int y, int z) {
        IBlockState floor = access.getState(x, y, z);
        Block block = floor.func_177230_c();
        return floor.func_185904_a() == Material.field_151576_e && block != FFDBlocks.MOSS_BLOCK
                && access.getState(x, y + 1, z).func_185904_a() == Material.field_151579_a;
    }
}
