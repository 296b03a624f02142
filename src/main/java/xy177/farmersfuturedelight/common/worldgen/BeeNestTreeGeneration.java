/*
 * Attaches bee nests to trees as they generate. generate installs a per-thread Context and runs
 * the tree generator, and meanwhile recordPlacement collects the logs and leaves that actually
 * landed. After a successful run the Context places a populated nest under the foliage. Natural
 * trees take their chance from the biome, and sapling trees get one only when a flower is nearby.
 */
package xy177.farmersfuturedelight.common.worldgen;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

import net.minecraft.block.state.IBlockState;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.Vec3i;
import net.minecraft.world.World;
import net.minecraft.world.biome.Biome;
import net.minecraft.world.gen.feature.WorldGenMegaPineTree;
import net.minecraft.world.gen.feature.WorldGenerator;
import net.minecraftforge.common.BiomeDictionary;

import xy177.farmersfuturedelight.common.FFDConfig;
import xy177.farmersfuturedelight.common.FFDWorldGenerator;
import xy177.farmersfuturedelight.common.block.BlockBeehive;
import xy177.farmersfuturedelight.common.registry.FFDBlocks;
import xy177.farmersfuturedelight.common.registry.FFDEntities;
import xy177.farmersfuturedelight.common.registry.FFDItems;
import xy177.farmersfuturedelight.common.tile.TileEntityBeehive;

/**
 * Shared tree-placement hook for natural and sapling-grown trees.
 *
 * <p>While a tree generator runs, the placed logs and leaves are recorded. If the tree was
 * generated and its leaves match, a bee nest may be attached below the foliage with the given chance.</p>
 */
public final class BeeNestTreeGeneration {
    /**
     * Context of the tree generating on this thread; when it is null, recordPlacement does
     * nothing.
     */
    private static final ThreadLocal<Context> CURRENT = new ThreadLocal<>();

    private BeeNestTreeGeneration() {
    }

    public static boolean generateNatural(final WorldGenerator generator, final World world, final Random random,
                                          final BlockPos position) {
        return generate(generator, world, random, position, naturalChance(world.func_180494_b(position)));
    }

    public static boolean generateSapling(final WorldGenerator generator, final World world, final Random random,
                                          final BlockPos position) {
        // Saplings only get a nest chance when a flower is nearby.
        boolean generated = generate(generator, world, random, position, enabled(world) && FFDWorldGenerator.hasNearbyFlower(world, position) ? 0.05F : 0);
        // Mega pine podzol runs after any successful sapling growth, whether nests are enabled or
        // not.
        if (generated && generator instanceof WorldGenMegaPineTree) SprucePodzolGeneration.decorate(world, random, position);
        return generated;
    }

    public static boolean generate(final WorldGenerator generator, final World world, final Random random,
                                   final BlockPos position, final float chance) {
        // With no chance, nothing is tracked: the generator runs bare, without a Context.
        if (!enabled(world) || chance <= 0) return generator.func_180709_b(world, random, position);
        // The outer context is kept so that a tree generated inside another one restores the outer
        // tracking afterwards.
        Context parent = CURRENT.get(), context = new Context(world);
        CURRENT.set(context);
        boolean generated;
        try {
            generated = generator.func_180709_b(world, random, position);
        } finally {
            // Restoring in finally keeps a throwing generator from leaving this context installed.
            if (parent == null) CURRENT.remove(); else CURRENT.set(parent);
        }
        if (generated) context.decorate(random, chance);
        return generated;
    }

    public static void recordPlacement(final World world, final BlockPos position, final IBlockState requested) {
        Context context = CURRENT.get();
        // Counts a placement only for the active context's world, and only if the block now there
        // is exactly the requested state.
        if (context == null || context.world != world || world.func_180495_p(position) != requested) return;
        // Wood is tested first, so a block that is both wood and leaves counts as a log; storing
        // an immutable copy keeps reused mutable positions from altering stored entries.
        if (requested.func_177230_c().isWood(world, position)) context.logs.add(position.func_185334_h());
        else if (requested.func_177230_c().isLeaves(requested, world, position)) context.leaves.add(position.func_185334_h());
    }

    private static boolean enabled(final World world) {
        // Server side only, and only when the nest block and the local bee are both available.
        return !world.field_72995_K && FFDItems.isBlockRegistered(FFDBlocks.BEE_NEST) && FFDEntities.isLocalBeeEnabled();
    }

    private static float naturalChance(final Biome biome) {
        ResourceLocation id = biome.getRegistryName();
        if (id == null) return 0;
        String path = id.func_110623_a();
        // Vanilla biomes are matched by their concrete ids only.
        if ("minecraft".equals(id.func_110624_b())) {
            if ("mutated_forest".equals(path)) return FFDConfig.beeNestFlowerForestChance;
            if ("plains".equals(path) || "mutated_plains".equals(path)) return FFDConfig.beeNestPlainsChance;
            if ("forest".equals(path) || "forest_hills".equals(path) || "birch_forest".equals(path)
                    || "birch_forest_hills".equals(path) || "mutated_birch_forest".equals(path)
                    || "mutated_birch_forest_hills".equals(path))
                return FFDConfig.beeNestForestChance;
            // Other vanilla biomes get no nests, whatever their dictionary types.
            return 0;
        }
        // Other biomes fall back to their BiomeDictionary types.
        if (BiomeDictionary.hasType(biome, BiomeDictionary.Type.PLAINS)) return FFDConfig.beeNestPlainsChance;
        if (BiomeDictionary.hasType(biome, BiomeDictionary.Type.FOREST)) return FFDConfig.beeNestForestChance;
        return 0;
    }

    /**
     * Blocks recorded during one generate call; the sets drop repeated placements at one position
     * and keep insertion order.
     */
    private static final class Context {
        private final World world;
        private final Set<BlockPos> logs = new LinkedHashSet<BlockPos>();
        private final Set<BlockPos> leaves = new LinkedHashSet<BlockPos>();

        private Context(final World world) {
            this.world = world;
        }

        private void decorate(final Random random, final float chance) {
            // Needs a log, a recorded leaf that still matches BeeNestLeaves, and a roll under
            // chance. The roll is drawn only when the first two hold, and passing them means both
            // sets are non-empty for the min calls below.
            if (logs.isEmpty() || leaves.stream().noneMatch(position ->
                    BeeNestLeaves.matches(world.func_180495_p(position)))
                    || random.nextFloat() >= chance) return;
            int lowestLog = logs.stream().mapToInt(Vec3i::func_177956_o).min().getAsInt();
            int lowestLeaf = leaves.stream().mapToInt(Vec3i::func_177956_o).min().getAsInt();
            // Just below the lowest leaves, but at least one block above the lowest log.
            int y = Math.max(lowestLeaf - 1, lowestLog + 1);
            // A trunk from y 64 with leaves from 68 gives the row max(67, 65) = 67; leaves from 65
            // give max(64, 65) = 65. With no log on that row the list stays empty and no nest
            // appears.
            List<BlockPos> positions = new ArrayList<>();
            for (BlockPos log : logs) {
                if (log.func_177956_o() != y) continue;
                // North neighbours are left out: their south side is the log, so the air check
                // below would reject them.
                positions.add(log.func_177968_d());
                positions.add(log.func_177976_e());
                positions.add(log.func_177974_f());
            }
            Collections.shuffle(positions, random);
            // The first shuffled candidate that has air in its cell and in its south neighbour,
            // and that accepts the set, gets the nest.
            for (BlockPos position : positions) {
                if (!world.func_175623_d(position) || !world.func_175623_d(position.func_177968_d())) continue;
                // Flags 18: send to clients, skip observer updates.
                if (world.func_180501_a(position, FFDBlocks.BEE_NEST.func_176223_P()
                                .func_177226_a(BlockBeehive.FACING, EnumFacing.SOUTH), 18)) {
                    TileEntity entity = world.func_175625_s(position);
                    if (entity instanceof TileEntityBeehive) {
                        // The count is uniform over min..max inclusive: min 2 and max 3 give 2 +
                        // nextInt(2), so 2 or 3. A max below min makes nextInt throw.
                        int bees = FFDConfig.beeNestMinBees + random.nextInt(
                                FFDConfig.beeNestMaxBees - FFDConfig.beeNestMinBees + 1);
                        ((TileEntityBeehive) entity).addNewBees(bees, random);
                    }
                    // Stops after the first nest placed, even when no beehive tile was found.
                    break;
                }
            }
        }
    }
}
