/*
 * Places ancient debris in Nether chunks (dimension -1). For each target chunk, every chunk in the
 * surrounding 3×3 area seeds one large and one small scatter from the world seed, its own
 * coordinates and a fixed salt. A source chunk therefore yields the same scatter whichever
 * neighbour is generating. placeScattered writes only the positions that fall inside the target
 * chunk, so a scatter crossing chunk borders is filled in piece by piece. Debris replaces only
 * vanilla netherrack, basalt or blackstone that has no loaded air neighbour.
 */
package xy177.farmersfuturedelight.common.worldgen;

import java.util.Random;

import net.minecraft.block.Block;
import net.minecraft.block.state.IBlockState;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;
import net.minecraft.world.chunk.Chunk;

import xy177.farmersfuturedelight.common.registry.FFDBlocks;

/** Scattered ancient-debris generation in the Nether. */
public final class WorldGenAncientDebris {

    /**
     * Same flag value as the sculk support: bit 1 (neighbour notification) is off.
     */
    private static final int FLAGS = 18;
    private static final long LARGE_SALT = 5700357409661599242L;
    private static final long SMALL_SALT = 7640891576956012809L;

    public void generate(World world, int chunkX, int chunkZ) {
        if (world.field_73011_w.getDimension() != -1) {
            return;
        }
        Chunk target = world.func_72964_e(chunkX, chunkZ);
        for (int sourceX = chunkX - 1; sourceX <= chunkX + 1; sourceX++) {
            for (int sourceZ = chunkZ - 1; sourceZ <= chunkZ + 1; sourceZ++) {
                generateLarge(world, target, sourceX, sourceZ);
                generateSmall(world, target, sourceX, sourceZ);
            }
        }
    }

    private static void generateLarge(World world, Chunk target, int chunkX, int chunkZ) {
        Random random = newRandom(world, chunkX, chunkZ, LARGE_SALT);
        BlockPos origin = new BlockPos(
                chunkX * 16 + random.nextInt(16),
                8 + random.nextInt(9) + random.nextInt(9),
                chunkZ * 16 + random.nextInt(16));
        placeScattered(world, target, random, origin, 3);
    }

    private static void generateSmall(World world, Chunk target, int chunkX, int chunkZ) {
        Random random = newRandom(world, chunkX, chunkZ, SMALL_SALT);
        // Caps the top at 119 and at nine below the world height: a world height of 128 gives 119.
        // Below 8 there is no valid range, so nothing is placed.
        int maxY = Math.min(119, world.func_72940_L() - 9);
        if (maxY < 8) {
            return;
        }
        BlockPos origin = new BlockPos(
                chunkX * 16 + random.nextInt(16),
                8 + random.nextInt(maxY - 7),
                chunkZ * 16 + random.nextInt(16));
        placeScattered(world, target, random, origin, 2);
    }

    private static Random newRandom(World world, int chunkX, int chunkZ, long salt) {
        // Mixes the world seed with each chunk coordinate times a large multiplier and a
        // per-feature salt, so the large and small scatters of one chunk use different streams.
        return new Random(world.func_72905_C()
                ^ (chunkX * 341873128712L)
                ^ (chunkZ * 132897987541L)
                ^ salt);
    }

    private static void placeScattered(World world, Chunk target, Random random,
                                       BlockPos origin, int maxClusterOffset) {
        // Places between zero and maxClusterOffset blocks: 0 to 3 for large scatters and 0 to 2
        // for small ones.
        int placements = random.nextInt(maxClusterOffset + 1);
        BlockPos.MutableBlockPos mutable = new BlockPos.MutableBlockPos();
        for (int index = 0; index < placements; index++) {
            // The spread grows with index. Index 0 always lands on the origin, and index 2 can
            // land up to two blocks away on each axis, because the difference of two floats lies
            // in (-1, 1).
            int dx = Math.round((random.nextFloat() - random.nextFloat()) * index);
            int dy = Math.round((random.nextFloat() - random.nextFloat()) * index);
            int dz = Math.round((random.nextFloat() - random.nextFloat()) * index);
            mutable.func_181079_c(origin.func_177958_n() + dx, origin.func_177956_o() + dy,
                    origin.func_177952_p() + dz);
            // Shifting right by 4 floors toward negative infinity, so negative coordinates map to
            // the correct chunk.
            if ((mutable.func_177958_n() >> 4) != target.field_76635_g
                    || (mutable.func_177952_p() >> 4) != target.field_76647_h) {
                continue;
            }
            IBlockState state = target.func_177435_g(mutable);
            if (isNetherBaseStone(state.func_177230_c()) && !isAirExposed(world, mutable)) {
                world.func_180501_a(mutable, FFDBlocks.ANCIENT_DEBRIS.func_176223_P(), FLAGS);
            }
        }
    }

    private static boolean isNetherBaseStone(Block block) {
        if (block.getRegistryName() == null) {
            return false;
        }
        if (!"minecraft".equals(block.getRegistryName().func_110624_b())) {
            return false;
        }
        String path = block.getRegistryName().func_110623_a();
        return "netherrack".equals(path) || "basalt".equals(path) || "blackstone".equals(path);
    }

    private static boolean isAirExposed(World world, BlockPos pos) {
        for (EnumFacing facing : EnumFacing.values()) {
            BlockPos neighbor = pos.func_177972_a(facing);
            // An unloaded neighbour is never treated as air, and it is not read.
            if (world.func_175668_a(neighbor, false) && world.func_180495_p(neighbor)
                    .func_177230_c().isAir(world.func_180495_p(neighbor), world, neighbor)) {
                return true;
            }
        }
        return false;
    }
}
