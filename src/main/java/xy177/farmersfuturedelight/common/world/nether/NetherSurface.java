/*
 * Turns the blocks of a generated nether chunk into surface materials, column by column, once the
 * terrain shape is in the ChunkPrimer. For each column it samples seven noise fields once, then
 * walks y from 127 down to 0. On the way it tracks how far the current block is below the top of
 * its solid run and above that run's bottom. Blocks near either face of a run get a biome-specific
 * material from material(), while bedrock layers at both ends and deep interiors get fixed blocks.
 * Per-block random draws are seeded from the position and world seed, so they do not depend on
 * chunk order.
 */
package xy177.farmersfuturedelight.common.world.nether;

import java.util.Random;

import net.minecraft.block.Block;
import net.minecraft.block.material.Material;
import net.minecraft.block.state.IBlockState;
import net.minecraft.init.Blocks;
import net.minecraft.world.chunk.ChunkPrimer;

import xy177.farmersfuturedelight.common.registry.FFDBlocks;
import xy177.farmersfuturedelight.common.registry.FFDItems;
import xy177.farmersfuturedelight.common.world.biome.FFDVerticalBiome;
import xy177.farmersfuturedelight.common.worldgen.FFDNetherBlockProvider;

public final class NetherSurface {
    private final NetherBiomeSource biomes;
    private final long positionalSeed;
    private final long bedrockFloorSeed;
    private final long bedrockRoofSeed;
    private final NetherMaterialNoise depth;
    private final NetherMaterialNoise patch;
    private final NetherMaterialNoise soul;
    private final NetherMaterialNoise gravel;
    private final NetherMaterialNoise netherrack;
    private final NetherMaterialNoise wart;
    private final NetherMaterialNoise selector;

    public NetherSurface(long seed, NetherBiomeSource biomes) {
        this.biomes = biomes;
        // The bedrock floor and roof get separate salts derived from positionalSeed, so their fade
        // patterns are independent.
        positionalSeed = new Random(seed).nextLong();
        bedrockFloorSeed = new Random(positionalSeed
                ^ "minecraft:bedrock_floor".hashCode()).nextLong();
        bedrockRoofSeed = new Random(positionalSeed
                ^ "minecraft:bedrock_roof".hashCode()).nextLong();
        depth = new NetherMaterialNoise(seed, "surface");
        patch = new NetherMaterialNoise(seed, "patch");
        soul = new NetherMaterialNoise(seed, "soul_sand_layer");
        gravel = new NetherMaterialNoise(seed, "gravel_layer");
        netherrack = new NetherMaterialNoise(seed, "netherrack");
        wart = new NetherMaterialNoise(seed, "nether_wart");
        selector = new NetherMaterialNoise(seed, "nether_state_selector");
    }

    public void apply(ChunkPrimer primer, int chunkX, int chunkZ) {
        for (int localX = 0; localX < 16; localX++) {
            for (int localZ = 0; localZ < 16; localZ++) {
                int x = chunkX * 16 + localX;
                int z = chunkZ * 16 + localZ;
                // Surface depth per column is noise × 2.75 + 3, plus up to 0.25 of jitter,
                // truncated toward zero. Noise 0.4 gives 1.1 + 3 + ~0.1, so 4. Noise -1.2 gives
                // about -0.2, truncated to 0, and lower noise can make it negative.
                int depthInBlocks = (int) (depth.sample(x, z) * 2.75
                        + 3.0 + new Random(NetherMaterialNoise.positionSeed(x, 0, z)
                        ^ positionalSeed).nextDouble() * 0.25);
                // Each flag is fixed for the whole column, so within a column the choices differ
                // only by height and biome.
                boolean patchSurface = patch.sample(x, z) >= -0.012;
                boolean soulSand = soul.sample(x, z) >= -0.012;
                boolean gravelSurface = gravel.sample(x, z) >= -0.012;
                boolean netherrackSurface = netherrack.sample(x, z) >= 0.54;
                boolean warts = wart.sample(x, z) >= 1.17;
                boolean variant = selector.sample(x, z) >= 0.0f;
                // exposed counts blocks from the top of the current solid run, with 1 for the top
                // block. floorStart is the y of that run's lowest block.
                int exposed = 0;
                int floorStart = Integer.MAX_VALUE;
                for (int y = 127; y >= 0; y--) {
                    IBlockState current = primer.func_177856_a(localX, y, localZ);
                    // Each field_151579_a block resets the count from the top of the run.
                    if (current.func_185904_a() == Material.field_151579_a) {
                        exposed = 0;
                        continue;
                    }
                    // field_151587_i blocks keep their state and neither reset nor advance
                    // exposed.
                    if (current.func_185904_a() == Material.field_151587_i) {
                        continue;
                    }
                    // Find where the solid run containing this block ends below.
                    if (floorStart >= y) {
                        // floorStart >= y means no run has been measured yet or the scan has
                        // passed below the last one. The downward loop always stops by down = -1,
                        // so the -2032 placeholder never survives. Example: a run from y 60 down
                        // to 40 over a gap at 39 gives floorStart 40.
                        floorStart = -2032;
                        for (int down = y - 1; down >= -1; down--) {
                            if (down < 0 || primer.func_177856_a(localX, down, localZ)
                                    .func_185904_a() == Material.field_151579_a
                                    || primer.func_177856_a(localX, down, localZ)
                                    .func_185904_a() == Material.field_151587_i) {
                                floorStart = down + 1;
                                break;
                            }
                        }
                    }
                    exposed++;
                    IBlockState replacement;
                    // Bedrock fades in randomly over five layers at the bottom and top.
                    if (y <= 0 || (y < 5 && random(x, y, z, bedrockFloorSeed)
                            < (5 - y) / 5.0)
                            || y >= 127 || (y > 122 && random(x, y, z,
                            bedrockRoofSeed) >= (127 - y) / 5.0)) {
                        // Floor chance is (5 - y) / 5, so y 1 has 80 % and y 4 has 20 %. The roof
                        // mirrors it: y 126 needs a draw ≥ 0.2 (80 %) and y 123 needs ≥ 0.8 (20
                        // %). Every block at y ≤ 0 or y ≥ 127 that reaches here becomes bedrock.
                        replacement = Blocks.field_150357_h.func_176223_P();
                    } else if (y >= 122) {
                        // Rows 122 to 126 that did not become bedrock get field_150424_aL, so no
                        // biome surface forms just under the roof.
                        replacement = Blocks.field_150424_aL.func_176223_P();
                    } else {
                        // floorDepth counts up from the run's lowest block, with 1 for that block.
                        // Example: for run 60..40, y 58 has exposed 3 and floorDepth 19.
                        int floorDepth = y - floorStart + 1;
                        // Blocks deeper than 1 + depthInBlocks from both faces of the run are
                        // interior and get the default fill. The exposed > 1 test matters only
                        // when depthInBlocks is negative, where 1 + depthInBlocks is 0 or less.
                        if (exposed > 1 && exposed > 1 + depthInBlocks
                                && floorDepth > 1 + depthInBlocks) {
                            replacement = Blocks.field_150424_aL.func_176223_P();
                        } else {
                            FFDVerticalBiome biome = biomes.get(x, y, z);
                            replacement = material(biome, y, exposed, floorDepth,
                                    depthInBlocks, patchSurface, soulSand,
                                    gravelSurface, netherrackSurface, warts,
                                    variant);
                        }
                    }
                    primer.func_177855_a(localX, y, localZ, replacement);
                }
            }
        }
    }

    /**
     * Independent draw in [0, 1) for each block position and salt.
     */
    private static float random(int x, int y, int z, long salt) {
        return new Random(NetherMaterialNoise.positionSeed(x, y, z)
                ^ salt).nextFloat();
    }

    /**
     * ceiling is the distance below the run's top and floor the distance above its bottom. onFloor
     * marks the top layer a mob stands on, onCeiling the underside layer. Checks run in a fixed
     * order and the first match wins.
     */
    private static IBlockState material(FFDVerticalBiome biome,
                                        int y, int ceiling, int floor,
                                        int depth, boolean patch,
                                        boolean soul, boolean gravel,
                                        boolean netherrackSurface,
                                        boolean warts, boolean variant) {
        boolean onFloor = ceiling <= 1 + depth;
        boolean onCeiling = floor <= 1 + depth;
        // For a run with no field_151587_i inside, y + ceiling is one above its top block, so
        // gravelY holds for runs topped at y 29 to 33.
        boolean gravelY = y + ceiling >= 30 && y + ceiling < 35;
        // Deltas blocks in neither layer fall through to the later checks.
        if (biome == FFDVerticalBiome.BASALT_DELTAS) {
            if (onCeiling) {
                return block(FFDBlocks.BASALT);
            }
            if (onFloor) {
                return patch && gravelY ? Blocks.field_150351_n.func_176223_P()
                        : block(variant ? FFDBlocks.BASALT : FFDBlocks.BLACKSTONE);
            }
        }
        // A block in both layers uses the onCeiling result here, so gravel appears only in the top
        // layer.
        if (biome == FFDVerticalBiome.SOUL_SAND_VALLEY
                && (onCeiling || onFloor)) {
            if (!onCeiling && patch && gravelY) {
                return Blocks.field_150351_n.func_176223_P();
            }
            return variant ? Blocks.field_150425_aM.func_176223_P()
                    : block(FFDBlocks.SOUL_SOIL);
        }
        // ceiling == 1 is the run's top block, which becomes field_150353_l when y is below 32 and
        // depthInBlocks is 0 or less. In basalt deltas and soul sand valley this step is reached
        // only when depthInBlocks is negative, since onFloor has already returned otherwise.
        if (ceiling == 1) {
            if (y < 32 && depth <= 0) {
                return Blocks.field_150353_l.func_176223_P();
            }
            if (y >= 31 && !netherrackSurface
                    && (biome == FFDVerticalBiome.CRIMSON_FOREST
                    || biome == FFDVerticalBiome.WARPED_FOREST)) {
                boolean warped = biome == FFDVerticalBiome.WARPED_FOREST;
                // The forest top uses the provider's wart block where the wart noise passed its
                // high threshold, otherwise nylium. A null from the provider falls through to the
                // default.
                IBlockState stem = warts
                        ? FFDNetherBlockProvider.get().wart(warped)
                        : FFDNetherBlockProvider.get().nylium(warped);
                if (stem != null) {
                    return stem;
                }
            }
        }
        if (biome == FFDVerticalBiome.NETHER_WASTES) {
            // In the top layer of wastes the soul flag gives field_150425_aM only with
            // depthInBlocks > 0 and gravelY. Otherwise it still returns the default fill and skips
            // the gravel check below.
            if (onFloor && soul) {
                return depth > 0 && gravelY ? Blocks.field_150425_aM.func_176223_P()
                        : Blocks.field_150424_aL.func_176223_P();
            }
            // Gravel needs the top block at y 31 to 33 (y + 1 < 35), and y 31 only when
            // depthInBlocks > 0.
            if (ceiling == 1 && y >= 31 && y + ceiling < 35 && gravel
                    && (y >= 32 || depth > 0)) {
                return Blocks.field_150351_n.func_176223_P();
            }
        }
        return Blocks.field_150424_aL.func_176223_P();
    }

    /**
     * Resolves the requested block through FFDItems.effectiveBlock and falls back to
     * field_150424_aL when that returns null or field_150350_a.
     */
    private static IBlockState block(Block requested) {
        Block actual = FFDItems.effectiveBlock(requested);
        return actual == null || actual == Blocks.field_150350_a
                ? Blocks.field_150424_aL.func_176223_P()
                : actual.func_176223_P();
    }
}
