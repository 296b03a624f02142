/*
 * Decorates chunks near Cherry Grove biome with pink petal patches and cherry trees, seeding a
 * Random from the world seed and the chunk coordinates. The flower and tree passes each ask
 * Forge's decorate event for permission first, and flower denial does not stop the tree pass. Each
 * candidate position is the surface of a random column and must itself be in Cherry Grove. petals
 * are placed in scattered trials around it, and trees are handed to BeeNestTreeGeneration.
 */
package xy177.farmersfuturedelight.common.worldgen;

import java.util.Random;

import net.minecraft.block.state.IBlockState;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;
import net.minecraft.world.biome.Biome;
import net.minecraft.world.chunk.Chunk;
import net.minecraft.world.gen.NoiseGeneratorPerlin;
import net.minecraftforge.event.terraingen.DecorateBiomeEvent;
import net.minecraftforge.event.terraingen.TerrainGen;

import xy177.farmersfuturedelight.common.FFDConfig;
import xy177.farmersfuturedelight.common.block.BlockPinkPetals;
import xy177.farmersfuturedelight.common.registry.FFDBiomes;
import xy177.farmersfuturedelight.common.registry.FFDBlocks;
import xy177.farmersfuturedelight.core.FFDHeightHooks;

/**
 * Decorates Cherry Grove chunks with pink petal patches and cherry trees.
 * Extended worlds always run it; classic worlds only when the legacy config
 * option is enabled.
 */
public final class WorldGenCherryGrove {

    private static final NoiseGeneratorPerlin FLOWER_PATCH_NOISE =
            new NoiseGeneratorPerlin(new Random(2345L), 1);

    private WorldGenCherryGrove() {
    }

    public static void generate(World world, int chunkX, int chunkZ) {
        // && binds tighter than ||. Generation stops when the legacy option is off in a classic
        // world, or when no Cherry Grove biome exists in the 2×2 chunk block.
        if (!FFDConfig.legacyCherryGroveGeneration && !FFDHeightHooks.isExtended(world)
                || !hasCherryGrove(world, chunkX, chunkZ)) {
            return;
        }
        // The +8 offset places the 16×16 decoration area across the corner shared by the four
        // chunks that hasCherryGrove scans.
        int x = (chunkX << 4) + 8;
        int z = (chunkZ << 4) + 8;
        Random random = new Random(world.func_72905_C() ^ 0x0A33EA7D5919B993L
                ^ (chunkX * 341873128712L) ^ (chunkZ * 132897987541L));

        BlockPos chunkOrigin = new BlockPos(chunkX << 4, 0, chunkZ << 4);
        // Fires Forge's decorate event for flowers. A false result means it was denied and the
        // flower pass is skipped.
        if (TerrainGen.decorate(world, random, chunkOrigin,
                DecorateBiomeEvent.Decorate.EventType.FLOWERS)) {
            double patchNoise = FLOWER_PATCH_NOISE.func_151601_a(x / 200.0, z / 200.0);
            // Perlin noise over a 200-block scale halves the number of flower patches, from 10 to
            // 5, where it falls below -0.8.
            int flowerCount = patchNoise < -0.8 ? 5 : 10;
            for (int index = 0; index < flowerCount; index++) {
                BlockPos pos = randomSurface(world, random, x, z);
                // The decoration area crosses into neighbouring chunks, so the biome is checked at
                // each position.
                if (world.func_180494_b(pos) == FFDBiomes.CHERRY_GROVE) {
                    placePetals(world, random, pos);
                }
            }
        }

        if (!TerrainGen.decorate(world, random, chunkOrigin,
                DecorateBiomeEvent.Decorate.EventType.TREE)) {
            return;
        }

        // One chunk in ten gets 11 trees instead of 10.
        int treeCount = random.nextInt(10) == 0 ? 11 : 10;
        for (int index = 0; index < treeCount; index++) {
            BlockPos pos = randomSurface(world, random, x, z);
            if (world.func_180494_b(pos) == FFDBiomes.CHERRY_GROVE) {
                // 0.05f is passed to BeeNestTreeGeneration together with the shared cherry tree
                // generator.
                BeeNestTreeGeneration.generate(WorldGenCherryTree.INSTANCE,
                        world, random, pos, 0.05f);
            }
        }
    }

    private static boolean hasCherryGrove(World world, int chunkX, int chunkZ) {
        // A negative id means the biome is not registered, so no chunk can contain it.
        int biomeId = Biome.func_185362_a(FFDBiomes.CHERRY_GROVE);
        if (biomeId < 0) {
            return false;
        }
        for (int dx = 0; dx < 2; dx++) {
            for (int dz = 0; dz < 2; dz++) {
                // Chunks that are not loaded are skipped and not loaded.
                Chunk chunk = world.func_72863_F().func_186026_b(chunkX + dx, chunkZ + dz);
                if (chunk == null) {
                    continue;
                }
                for (byte stored : chunk.func_76605_m()) {
                    // Stored biome bytes are masked to unsigned values so ids above 127 still
                    // compare correctly.
                    if ((stored & 0xFF) == biomeId) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private static BlockPos randomSurface(World world, Random random, int x, int z) {
        int offsetX = x + random.nextInt(16);
        int offsetZ = z + random.nextInt(16);
        return new BlockPos(offsetX, world.func_189649_b(offsetX, offsetZ), offsetZ);
    }

    private static void placePetals(World world, Random random, BlockPos center) {
        // 96 trials per patch. Horizontal offsets range from -6 to 6 and vertical ones from -2 to
        // 2, both clustering near the centre because they are differences of two rolls.
        for (int trial = 0; trial < 96; trial++) {
            BlockPos pos = center.func_177982_a(
                    random.nextInt(7) - random.nextInt(7),
                    random.nextInt(3) - random.nextInt(3),
                    random.nextInt(7) - random.nextInt(7));
            // Only air positions inside Cherry Grove are used.
            if (!world.func_175623_d(pos) || world.func_180494_b(pos) != FFDBiomes.CHERRY_GROVE) {
                continue;
            }
            IBlockState state = FFDBlocks.PINK_PETALS.func_176223_P()
                    .func_177226_a(BlockPinkPetals.FACING,
                            EnumFacing.func_176731_b(random.nextInt(4)))
                    .func_177226_a(BlockPinkPetals.AMOUNT, 1 + random.nextInt(4));
            // The petal block's own placement check for this state must pass before anything is
            // written. Flag 18 then omits neighbour notification.
            if (FFDBlocks.PINK_PETALS.func_180671_f(world, pos, state)) {
                world.func_180501_a(pos, state, 18);
            }
        }
    }
}
