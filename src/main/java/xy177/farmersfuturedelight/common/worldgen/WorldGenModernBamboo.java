/*
 * Scatters bamboo columns over a chunk, only when the world uses FFDModernBiomeProvider and bamboo
 * is enabled. A fixed-seed simplex noise, sampled at the chunk origin, sets how many attempts are
 * made. Each attempt picks a column with a per-chunk seeded Random and finds an air block above
 * ground that supports bamboo. It requires the bamboo jungle biome and a placeable spot, sometimes
 * lays a podzol disc, then stacks the column. Block states are built by property name, so
 * whichever block effectiveBlock returns gets only the properties it actually has.
 */
package xy177.farmersfuturedelight.common.worldgen;

import java.util.Random;

import net.minecraft.block.Block;
import net.minecraft.block.BlockDirt;
import net.minecraft.block.properties.IProperty;
import net.minecraft.block.state.IBlockState;
import net.minecraft.init.Blocks;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.MathHelper;
import net.minecraft.world.World;

import xy177.farmersfuturedelight.common.block.BlockBamboo;
import xy177.farmersfuturedelight.common.registry.FFDBiomes;
import xy177.farmersfuturedelight.common.registry.FFDBlocks;
import xy177.farmersfuturedelight.common.registry.FFDItems;
import xy177.farmersfuturedelight.common.world.biome.FFDModernBiomeProvider;
import xy177.farmersfuturedelight.common.world.noise.FFDSimplexNoise;

public final class WorldGenModernBamboo {
    /**
     * The seed is fixed, so the density pattern is the same in every world.
     */
    private static final FFDSimplexNoise COUNT_NOISE = new FFDSimplexNoise(new Random(2345L));

    private WorldGenModernBamboo() {}

    public static void generate(World world, int chunkX, int chunkZ) {
        if (!(world.func_72959_q() instanceof FFDModernBiomeProvider) || !FFDItems.isBambooEnabled()) {
            return;
        }
        Block bamboo = FFDItems.effectiveBlock(FFDBlocks.BAMBOO);
        if (bamboo == null) {
            return;
        }

        int originX = chunkX << 4;
        int originZ = chunkZ << 4;
        // Dividing by 80 keeps the noise smooth across neighbouring chunks, so dense and sparse
        // areas span many chunks.
        double noise = COUNT_NOISE.sample(originX / 80.0D, originZ / 80.0D);
        // attempts = ceil((noise + 0.3) × 160), clamped at 0. Noise 0 gives 48 attempts, and noise
        // at or below -0.3 gives none.
        int attempts = Math.max(0, MathHelper.func_76143_f((noise + 0.3D) * 160.0D));
        // Mixing the world seed with both chunk coordinates repeats the same placements for the
        // same chunk.
        Random random = new Random(world.func_72905_C() ^ ((long) chunkX * 341873128712L) ^ ((long) chunkZ * 132897987541L));
        for (int i = 0; i < attempts; i++) {
            int x = originX + random.nextInt(16);
            int z = originZ + random.nextInt(16);
            BlockPos base = findBase(world, x, z);
            if (base == null) {
                continue;
            }
            if (world.func_180494_b(base) != FFDBiomes.BAMBOO_JUNGLE) {
                continue;
            }
            if (!bamboo.func_176196_c(world, base)) {
                continue;
            }
            // Height is 5 to 16 before placeColumn stops at obstacles.
            int height = 5 + random.nextInt(12);
            if (random.nextFloat() < 0.2F) {
                placePodzolPatch(world, base, random);
            }
            placeColumn(world, base, bamboo, height);
        }
    }

    /**
     * Scans down from the height-map value at most 64 blocks, never below 0. It returns the first
     * air block whose block beneath supports bamboo, or null.
     */
    private static BlockPos findBase(World world, int x, int z) {
        int surfaceY = world.func_189649_b(x, z);
        int minimumY = Math.max(0, surfaceY - 64);
        for (int y = surfaceY; y >= minimumY; y--) {
            BlockPos base = new BlockPos(x, y, z);
            if (!world.func_175623_d(base)) {
                continue;
            }
            if (BlockBamboo.supportsBamboo(world.func_180495_p(base.func_177977_b()))) {
                return base;
            }
        }
        return null;
    }

    private static void placePodzolPatch(World world, BlockPos center, Random random) {
        // Radius 1 to 4. A point is kept when dx² + dz² <= radius², so at radius 2 the offset (2,
        // 1) is skipped because 5 > 4.
        int radius = 1 + random.nextInt(4);
        for (int x = center.func_177958_n() - radius; x <= center.func_177958_n() + radius; x++) {
            for (int z = center.func_177952_p() - radius; z <= center.func_177952_p() + radius; z++) {
                int dx = x - center.func_177958_n();
                int dz = z - center.func_177952_p();
                if (dx * dx + dz * dz > radius * radius) {
                    continue;
                }
                // Works on the topmost block of each column, one below the height-map value.
                BlockPos surface = new BlockPos(x, world.func_189649_b(x, z) - 1, z);
                if (!isPodzolReplaceable(world, surface)) {
                    continue;
                }
                world.func_180501_a(
                        surface,
                        Blocks.field_150346_d.func_176223_P().func_177226_a(BlockDirt.field_176386_a, BlockDirt.DirtType.PODZOL),
                        2);
            }
        }
    }

    private static boolean isPodzolReplaceable(World world, BlockPos pos) {
        Block block = world.func_180495_p(pos).func_177230_c();
        FFDLushCaveBlockProvider blocks = FFDLushCaveBlockProvider.get();
        return block == Blocks.field_150349_c
                || block == Blocks.field_150346_d
                || block == Blocks.field_150391_bh
                || blocks.isMossBlock(world.func_180495_p(pos))
                || blocks.isRootedDirt(world.func_180495_p(pos));
    }

    private static void placeColumn(World world, BlockPos base, Block bamboo, int height) {
        int placed = 0;
        BlockPos current = base;
        // Stops at the first non-air block, so a column can be shorter than height. Columns under
        // 3 blocks keep the plain leafless state.
        while (placed < height && world.func_175623_d(current)) {
            IBlockState state = bambooState(bamboo, "none", 0);
            world.func_180501_a(current, state, 2);
            placed++;
            current = current.func_177984_a();
        }
        // The top three blocks are overwritten with leafy states; when current, the block above
        // the column, is free the top grows by one and becomes large leaves at stage 1, otherwise
        // the column's own top block takes that state.
        if (placed >= 3) {
            if (!world.func_175623_d(current)) {
                current = current.func_177977_b();
            }
            world.func_180501_a(current, bambooState(bamboo, "large", 1), 2);
            world.func_180501_a(current.func_177977_b(), bambooState(bamboo, "large", 0), 2);
            world.func_180501_a(current.func_177979_c(2), bambooState(bamboo, "small", 0), 2);
        }
    }

    /**
     * Age is fixed at "1". Properties the block lacks are simply never visited, and other
     * properties keep their defaults.
     */
    private static IBlockState bambooState(Block bamboo, String leaves, int stage) {
        IBlockState state = bamboo.func_176223_P();
        for (IProperty<?> property : state.func_177227_a()) {
            String name = property.func_177701_a();
            if ("age".equals(name)) {
                state = withProperty(state, property, "1");
            } else if ("leaves".equals(name)) {
                state = withProperty(state, property, leaves);
            } else if ("stage".equals(name)) {
                state = withProperty(state, property, Integer.toString(stage));
            }
        }
        return state;
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    private static IBlockState withProperty(IBlockState state, IProperty property, String value) {
        for (Object allowed : property.func_177700_c()) {
            if (value.equals(property.func_177702_a((Comparable) allowed))) {
                return state.func_177226_a(property, (Comparable) allowed);
            }
        }
        return state;
    }
}
