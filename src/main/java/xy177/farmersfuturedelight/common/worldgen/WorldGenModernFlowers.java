/*
 * Scatters cornflower and lily-of-the-valley blocks while a chunk is decorated. generate looks up
 * both blocks and then takes one of two routes. In the vanilla flower forest it places mixed
 * patches whose flower is picked by 3D noise. In other biomes it places cornflowers in vanilla
 * plains and lilies in the listed vanilla forests. Every patch scatters tries around a surface
 * origin using triangular offsets, and a try is kept only if it lies in the current chunk, is
 * empty, is in a matching biome and can hold the flower. Both noise generators are static with
 * fixed seeds, so the result depends on block coordinates plus the draw order of the caller's
 * Random.
 */
package xy177.farmersfuturedelight.common.worldgen;

import java.util.Random;

import net.minecraft.block.Block;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;
import net.minecraft.world.biome.Biome;

import xy177.farmersfuturedelight.common.registry.FFDBlocks;
import xy177.farmersfuturedelight.common.registry.FFDItems;
import xy177.farmersfuturedelight.common.world.noise.FFDFlowerNoise;
import xy177.farmersfuturedelight.common.world.noise.FFDSimplexNoise;

public final class WorldGenModernFlowers {
    /**
     * Shared by every call, this noise is sampled at block coordinates, so patches that border
     * each other across chunks see the same values.
     */
    private static final FFDFlowerNoise FLOWER_NOISE = new FFDFlowerNoise(2345L);
    private static final FFDSimplexNoise BIOME_NOISE = new FFDSimplexNoise(new Random(2345L));

    private enum Selection { ALWAYS, PLAINS }

    private WorldGenModernFlowers() {
    }

    public static void generate(Random random, int chunkX, int chunkZ, World world, Biome biome) {
        Block cornflowerBlock = FFDItems.effectiveBlock(FFDBlocks.CORNFLOWER);
        Block lilyBlock = FFDItems.effectiveBlock(FFDBlocks.LILY_OF_THE_VALLEY);
        // The flower-forest route handles both flowers at once, so the per-flower plains and
        // forest routes run only outside it.
        if (isFlowerForest(biome)) {
            generateFlowerForest(random, chunkX, chunkZ, world, cornflowerBlock, lilyBlock);
        } else {
            if (cornflowerBlock != null) {
                generateCornflowers(random, chunkX, chunkZ, world, biome, cornflowerBlock);
            }
            if (lilyBlock != null) {
                generateLilies(random, chunkX, chunkZ, world, biome, lilyBlock);
            }
        }
    }

    private static void generateCornflowers(Random random, int chunkX, int chunkZ, World world, Biome biome, Block cornflowerBlock) {
        String path = biome.getRegistryName() == null ? "" : biome.getRegistryName().func_110623_a();
        if (isPlains(biome, path)) {
            // Sampled at a coarse scale of chunk corner divided by 200; for example chunkX 3 gives
            // 48 / 200 = 0.24.
            double biomeNoise = BIOME_NOISE.sample((chunkX * 16.0) / 200.0, (chunkZ * 16.0) / 200.0);
            // A noise value below -0.8 gives 15 attempts and anything else gives 4; each attempt
            // succeeds with 1/32 chance, so a normal plains chunk expects 4 / 32 = 0.125 patches.
            int iterations = (float) biomeNoise < -0.8 ? 15 : 4;
            for (int i = 0; i < iterations; i++) {
                if (random.nextFloat() < 0.03125F) {
                    BlockPos origin = chunkOrigin(random, chunkX, chunkZ, world);
                    generatePatch(random, origin, chunkX, chunkZ, world, cornflowerBlock, 64, 6, 2, Selection.PLAINS);
                }
            }
        }
    }

    private static void generateFlowerForest(Random random, int chunkX, int chunkZ, World world, Block cornflowerBlock, Block lilyBlock) {
        // If only one block is null, the patch step below treats that slot as "no plant" and skips
        // it.
        if (cornflowerBlock == null && lilyBlock == null) {
            return;
        }
        for (int i = 0; i < 3; i++) {
            if (random.nextFloat() < 0.5F) {
                BlockPos origin = chunkOrigin(random, chunkX, chunkZ, world);
                generateFlowerForestPatch(random, origin, chunkX, chunkZ, world, cornflowerBlock, lilyBlock);
            }
        }
        // 7/49 is a 1 in 7 chance per chunk of a lily selector pass.
        if (lilyBlock != null && random.nextFloat() < 7.0F / 49.0F) {
            BlockPos origin = chunkOrigin(random, chunkX, chunkZ, world);
            // nextInt(5) - 1 spans -1..3 and is clamped to 0..3, so results 0 and 1 both give 0
            // selectors and 4 gives 3.
            int selectors = Math.max(0, Math.min(3, random.nextInt(5) - 1));
            generateForestLilySelectors(random, origin, chunkX, chunkZ, world, selectors, lilyBlock);
        }
    }

    private static void generateLilies(Random random, int chunkX, int chunkZ, World world, Biome biome, Block lilyBlock) {
        String path = biome.getRegistryName() == null ? "" : biome.getRegistryName().func_110623_a();
        if (!isModernForest(biome, path)) {
            return;
        }
        if (random.nextFloat() < 7.0F / 49.0F) {
            BlockPos origin = chunkOrigin(random, chunkX, chunkZ, world);
            // nextInt(5) - 3 spans -3..1 and is clamped to 0..1, so only a roll of 4 gives one
            // selector (1 in 5).
            int selectors = Math.max(0, Math.min(1, random.nextInt(5) - 3));
            generateForestLilySelectors(random, origin, chunkX, chunkZ, world, selectors, lilyBlock);
        }
    }

    private static void generateForestLilySelectors(Random random, BlockPos origin, int chunkX, int chunkZ, World world, int selectors, Block lilyBlock) {
        for (int s = 0; s < selectors; s++) {
            // Only weight 3 places a patch, a 1 in 4 chance per selector.
            int weight = random.nextInt(4);
            if (weight == 3) {
                generatePatch(random, origin, chunkX, chunkZ, world, lilyBlock, 96, 7, 3, Selection.ALWAYS);
            } else {
                // Consume the same random values as a patch would, keeping the sequence aligned
                for (int i = 0; i < 96; i++) {
                    triangleOffset(random, 7);
                    triangleOffset(random, 3);
                    triangleOffset(random, 7);
                }
            }
        }
    }

    private static BlockPos chunkOrigin(Random random, int chunkX, int chunkZ, World world) {
        int x = chunkX * 16 + random.nextInt(16);
        int z = chunkZ * 16 + random.nextInt(16);
        // The Y value is the world's surface height at x, z, so patches start at ground level.
        return new BlockPos(x, world.func_189649_b(x, z), z);
    }

    private static void generatePatch(Random random, BlockPos origin, int chunkX, int chunkZ, World world, Block flowerBlock, int tries, int broadRadius, int verticalRadius, Selection selection) {
        for (int i = 0; i < tries; i++) {
            int x = origin.func_177958_n() + triangleOffset(random, broadRadius);
            int y = origin.func_177956_o() + triangleOffset(random, verticalRadius);
            int z = origin.func_177952_p() + triangleOffset(random, broadRadius);
            // Arithmetic shift gives the chunk coordinate, including for negatives (x = -1 gives
            // -1). Tries that drift into a neighbouring chunk are dropped.
            if ((x >> 4) != chunkX || (z >> 4) != chunkZ) {
                continue;
            }
            BlockPos pos = new BlockPos(x, y, z);
            if (!world.func_175623_d(pos)) {
                continue;
            }
            Biome biome = world.func_180494_b(pos);
            String path = biome.getRegistryName() == null ? "" : biome.getRegistryName().func_110623_a();
            // The biome is rechecked at each placed block, because a patch near a biome edge may
            // reach into other biomes.
            if (selection == Selection.PLAINS && !isPlains(biome, path)) {
                continue;
            }
            if (selection == Selection.ALWAYS && !isModernForest(biome, path) && !isFlowerForest(biome)) {
                continue;
            }
            if (isSelectedFlower(random, pos, selection) && flowerBlock.func_176196_c(world, pos)) {
                // Placement also needs the block's own check to pass at pos.
                world.func_180501_a(pos, flowerBlock.func_176223_P(), 0b10010);
            }
        }
    }

    private static boolean isSelectedFlower(Random random, BlockPos pos, Selection selection) {
        if (selection == Selection.ALWAYS) {
            return true;
        }
        float noise = FLOWER_NOISE.sample(pos.func_177958_n() * 0.004999999888241291, pos.func_177956_o() * 0.004999999888241291, pos.func_177952_p() * 0.004999999888241291);
        // Below the threshold one int is drawn and thrown away, and the placement is rejected.
        if (noise < -0.8F) {
            random.nextInt(4);
            return false;
        }
        // Otherwise a placement needs a 1/3 float roll and then a 1/4 int roll, 1/12 overall; the
        // int is drawn only when the float passes.
        return random.nextFloat() < 7.0F / 21.0F && random.nextInt(4) == 3;
    }

    private static void generateFlowerForestPatch(Random random, BlockPos origin, int chunkX, int chunkZ, World world, Block cornflowerBlock, Block lilyBlock) {
        for (int i = 0; i < 96; i++) {
            int x = origin.func_177958_n() + triangleOffset(random, 6);
            int y = origin.func_177956_o() + triangleOffset(random, 2);
            int z = origin.func_177952_p() + triangleOffset(random, 6);
            if ((x >> 4) != chunkX || (z >> 4) != chunkZ) {
                continue;
            }
            BlockPos pos = new BlockPos(x, y, z);
            if (!world.func_175623_d(pos) || !isFlowerForest(world.func_180494_b(pos))) {
                continue;
            }
            float noise = FLOWER_NOISE.sample(x * 0.02083333395421505, y * 0.02083333395421505, z * 0.02083333395421505);
            float scaled = (1.0F + noise) / 2.0F;
            // Noise is mapped to 0..1, clamped below 1 and scaled to a bucket from 0 to 10. For
            // example noise 0.7 gives 0.85, then 9.35, bucket 9 (cornflower). Noise 0.9 gives
            // bucket 10 (lily). Buckets 0 to 8 place nothing.
            int moduloResult = (int) (Math.max(0.0F, Math.min(0.9999F, scaled)) * 11.0F);
            Block plant = moduloResult == 9 ? cornflowerBlock : moduloResult == 10 ? lilyBlock : null;
            if (plant != null && plant.func_176196_c(world, pos)) {
                world.func_180501_a(pos, plant.func_176223_P(), 0b10010);
            }
        }
    }

    /**
     * Returns a value from -radius to radius peaking at 0; radius 6 takes the difference of two
     * draws of 0..6. Each call uses exactly two random ints.
     */
    private static int triangleOffset(Random random, int radius) {
        return random.nextInt(radius + 1) - random.nextInt(radius + 1);
    }

    private static boolean isPlains(Biome biome, String path) {
        // Only the two vanilla plains paths qualify; a biome with no registry name never does.
        return biome.getRegistryName() != null && "minecraft".equals(biome.getRegistryName().func_110624_b())
                && ("plains".equals(path) || "mutated_plains".equals(path));
    }

    private static boolean isModernForest(Biome biome, String path) {
        return biome.getRegistryName() != null && "minecraft".equals(biome.getRegistryName().func_110624_b())
                && ("forest".equals(path) || "forest_hills".equals(path) || "birch_forest".equals(path)
                || "birch_forest_hills".equals(path) || "roofed_forest".equals(path)
                || "mutated_birch_forest".equals(path) || "mutated_birch_forest_hills".equals(path)
                || "mutated_roofed_forest".equals(path));
    }

    private static boolean isFlowerForest(Biome biome) {
        // The vanilla mutated_forest is the flower forest and takes the separate mixed-patch
        // route.
        return biome.getRegistryName() != null && "minecraft".equals(biome.getRegistryName().func_110624_b())
                && "mutated_forest".equals(biome.getRegistryName().func_110623_a());
    }
}
