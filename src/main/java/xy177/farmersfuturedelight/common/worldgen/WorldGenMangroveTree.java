/*
 * Grows a mangrove tree. The static generate entry picks one of two shared instances, short or
 * tall, and passes it to BeeNestTreeGeneration with the value 0.01F. The tree itself first checks
 * the propagule spot, raises the trunk base above the start position, checks trunk clearance and
 * traces roots in the four horizontal directions. Any failed check returns false before any block
 * is placed. Only after every root branch is accepted does it place roots, then the log column
 * with random diagonal branches, then leaf clusters around the collected foliage bases, and last
 * vines and hanging propagules below the leaves.
 */
package xy177.farmersfuturedelight.common.worldgen;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

import net.minecraft.block.Block;
import net.minecraft.block.BlockVine;
import net.minecraft.block.properties.IProperty;
import net.minecraft.block.state.IBlockState;
import net.minecraft.init.Blocks;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;
import net.minecraft.world.gen.feature.WorldGenerator;

import xy177.farmersfuturedelight.api.WaterloggedBlockApi;
import xy177.farmersfuturedelight.common.block.BlockMangroveRoots;
import xy177.farmersfuturedelight.common.block.BlockModernLeaves;
import xy177.farmersfuturedelight.common.registry.FFDBlocks;
import xy177.farmersfuturedelight.common.registry.FFDItems;
import xy177.farmersfuturedelight.core.FFDHeightHooks;

public final class WorldGenMangroveTree extends WorldGenerator {
    /**
     * Each instance's only field is tall, so the two shared instances can serve every call.
     */
    private static final WorldGenMangroveTree SHORT_TREE = new WorldGenMangroveTree(false);
    private static final WorldGenMangroveTree TALL_TREE = new WorldGenMangroveTree(true);
    private static final int FLAGS = 2 | 16;
    /**
     * Manhattan distance from the trunk base beyond which a root only grows straight down.
     */
    private static final int MAX_ROOT_WIDTH = 8;
    /**
     * Caps both the recursion depth of one root path and the size of one direction's root set.
     */
    private static final int MAX_ROOT_LENGTH = 15;

    private final boolean tall;

    private WorldGenMangroveTree(boolean tall) {
        this.tall = tall;
    }

    public static boolean generate(World world, Random random, BlockPos base, boolean tall) {
        WorldGenMangroveTree generator = tall ? TALL_TREE : SHORT_TREE;
        return BeeNestTreeGeneration.generate(generator, world, random, base, 0.01F);
    }

    @Override
    public boolean func_180709_b(World world, Random random, BlockPos base) {
        // Fails unless a default propagule could stay at base.
        if (!FFDBlocks.MANGROVE_PROPAGULE.func_180671_f(world, base, FFDBlocks.MANGROVE_PROPAGULE.func_176223_P())) {
            return false;
        }
        // The trunk starts above base, 3 to 7 blocks for tall trees and 1 to 3 for short ones, and
        // roots fill the space below it.
        BlockPos trunkBase = base.func_177981_b(tall ? 3 + random.nextInt(5) : 1 + random.nextInt(3));
        // Tall: 4 + 0..1 + 0..9 gives 4 to 14 logs. Short: 2 + 0..1 + 0..4 gives 2 to 7.
        int height = (tall ? 4 : 2) + random.nextInt(2) + random.nextInt(tall ? 10 : 5);
        // Below leafBaseHeight only the trunk column itself is checked; from there up to height +
        // 1 a 5x5 square is checked.
        if (!hasTrunkClearance(world, trunkBase, height, tall ? 3 : 2)) {
            return false;
        }

        Set<BlockPos> roots = new LinkedHashSet<>();
        BlockPos below = base;
        // Every position from base up to just under the trunk must accept roots, or the tree is
        // abandoned.
        while (below.func_177956_o() < trunkBase.func_177956_o()) {
            if (!canGrow(world, below, true)) {
                return false;
            }
            below = below.func_177984_a();
        }
        // The block directly under the trunk always becomes a root.
        roots.add(trunkBase.func_177977_b());
        for (EnumFacing direction : EnumFacing.Plane.HORIZONTAL) {
            BlockPos rootStart = trunkBase.func_177972_a(direction);
            // Each direction traces into its own set, so the size limit in traceRoot applies per
            // direction, and one overlong direction aborts the whole tree.
            Set<BlockPos> branchRoots = new LinkedHashSet<>();
            if (!traceRoot(world, random, rootStart, trunkBase, direction, branchRoots, 0)) {
                return false;
            }
            roots.addAll(branchRoots);
        }

        IBlockState baseState = world.func_180495_p(base);
        // If a propagule still sits at base and no root will be placed there, the spot is handed
        // to restoreFluid instead of being left as it is.
        if (baseState.func_177230_c() == FFDBlocks.MANGROVE_PROPAGULE && !roots.contains(base)) {
            WaterloggedBlockApi.restoreFluid(world, base, baseState, FLAGS);
        }
        for (BlockPos root : roots) {
            placeRoot(world, random, root);
        }

        IBlockState log = FFDBlocks.MANGROVE_LOG.func_176223_P();
        List<BlockPos> foliageBases = new ArrayList<>();
        for (int height2 = 0; height2 < height; ++height2) {
            BlockPos pos = trunkBase.func_177981_b(height2);
            world.func_180501_a(pos, log, FLAGS);
            BeeNestTreeGeneration.recordPlacement(world, pos, log);
            // The top log never branches, and each lower log branches with a 50% chance.
            if (height2 >= height - 1 || random.nextFloat() >= 0.5f) {
                continue;
            }
            EnumFacing facing = EnumFacing.func_176731_b(random.nextInt(4));
            placeBranch(world, random, pos, facing, height, tall, log, foliageBases);
        }
        foliageBases.add(trunkBase.func_177981_b(height));
        Set<BlockPos> leaves = placeLeaves(world, random, foliageBases);
        decorate(world, random, leaves);
        return true;
    }

    private static boolean hasTrunkClearance(World world, BlockPos trunkBase, int height, int leafBaseHeight) {
        if (FFDHeightHooks.isOutsideBuildHeight(world, trunkBase.func_177981_b(height + 1))) {
            return false;
        }
        for (int y = 0; y <= height + 1; ++y) {
            int radius = y < leafBaseHeight ? 0 : 2;
            for (int x = -radius; x <= radius; ++x) {
                for (int z = -radius; z <= radius; ++z) {
                    if (!canGrow(world, trunkBase.func_177982_a(x, y, z), false)) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    // Returns false only when a root grows too long; blocked or already visited positions end the branch successfully.
    private static boolean traceRoot(
            World world,
            Random random,
            BlockPos pos,
            BlockPos main,
            EnumFacing facing,
            Set<BlockPos> generatedPositions,
            int depth) {
        if (!canGrow(world, pos, true) || generatedPositions.contains(pos)) {
            return true;
        }
        // Depth limits one recursion chain to depths 0 through 14. The size check counts every
        // position in this direction's set, splits included, so at most 16 positions are recorded
        // before a new one fails.
        if (depth >= MAX_ROOT_LENGTH || generatedPositions.size() > MAX_ROOT_LENGTH) {
            return false;
        }
        generatedPositions.add(pos);
        // Includes the vertical offset. A root start one block east at trunk height has distance
        // 1, and every step down adds 1.
        int distance = Math.abs(pos.func_177958_n() - main.func_177958_n())
                + Math.abs(pos.func_177956_o() - main.func_177956_o())
                + Math.abs(pos.func_177952_p() - main.func_177952_p());
        if (distance > MAX_ROOT_WIDTH) {
            return traceRoot(world, random, pos.func_177977_b(), main, facing, generatedPositions, depth + 1);
        }
        // At distance 6 to 8 the root goes down and, with 20% chance, also splits one step outward
        // and down. Both paths must succeed.
        if (distance > 5) {
            boolean split = random.nextFloat() < 0.2f;
            return traceRoot(world, random, pos.func_177977_b(), main, facing, generatedPositions, depth + 1)
                    && (!split
                    || traceRoot(world, random, pos.func_177972_a(facing).func_177977_b(), main, facing, generatedPositions, depth + 1));
        }

        // Near the trunk a step goes outward with probability 0.8 × 0.5 = 0.4 and otherwise goes
        // down.
        boolean horizontal = random.nextFloat() >= 0.2f && random.nextBoolean();
        BlockPos next = horizontal ? pos.func_177972_a(facing) : pos.func_177977_b();
        return traceRoot(world, random, next, main, facing, generatedPositions, depth + 1);
    }

    private static void placeRoot(World world, Random random, BlockPos pos) {
        Block current = world.func_180495_p(pos).func_177230_c();
        // Mud and existing muddy roots become muddy roots. Anything else becomes mangrove roots,
        // waterlogged when the spot is a water source, with a 50% chance of moss carpet on top.
        if (current == FFDBlocks.MUD || current == FFDBlocks.MUDDY_MANGROVE_ROOTS) {
            world.func_180501_a(pos, FFDBlocks.MUDDY_MANGROVE_ROOTS.func_176223_P(), FLAGS);
        } else {
            world.func_180501_a(pos, FFDBlocks.MANGROVE_ROOTS.func_176223_P()
                    .func_177226_a(BlockMangroveRoots.WATERLOGGED, WaterloggedBlockApi.isWaterSource(world, pos)), FLAGS);
            BlockPos above = pos.func_177984_a();
            if (random.nextBoolean() && FFDItems.isBlockRegistered(FFDBlocks.MOSS_CARPET)
                    && world.func_175623_d(above) && FFDBlocks.MOSS_CARPET.func_176196_c(world, above)) {
                world.func_180501_a(above, FFDBlocks.MOSS_CARPET.func_176223_P(), FLAGS);
            }
        }
    }

    private static void placeBranch(World world, Random random, BlockPos trunkPos, EnumFacing direction, int height, boolean tall, IBlockState log, List<BlockPos> foliageBases) {
        // A branch never has more logs than height - 1, and it has 0 to 5 logs on tall trees or 0
        // to 3 on short ones.
        int length = Math.min(height - 1, random.nextInt(tall ? 6 : 4));
        BlockPos last = trunkPos;
        boolean lastPlaced = false;
        for (int distance = 1; distance <= length; ++distance) {
            // Each step moves one block outward and one block up, so branches grow diagonally.
            last = trunkPos.func_177967_a(direction, distance).func_177981_b(distance);
            lastPlaced = canGrow(world, last, false);
            if (lastPlaced) {
                world.func_180501_a(last, log, FLAGS);
                BeeNestTreeGeneration.recordPlacement(world, last, log);
            }
            // Every step position becomes a foliage base, even when its log was blocked.
            foliageBases.add(last);
        }
        // Example: with length 2 and the last log placed, the crown is 3 above trunkPos, so the
        // crown and the block 1 above trunkPos are added. With length 0 the crown is trunkPos and
        // nothing is added.
        BlockPos crown = lastPlaced ? last.func_177984_a() : last;
        if (crown.func_177956_o() - trunkPos.func_177956_o() > 1) {
            foliageBases.add(crown);
            foliageBases.add(crown.func_177979_c(2));
        }
    }

    private static Set<BlockPos> placeLeaves(World world, Random random, List<BlockPos> foliageBases) {
        Set<BlockPos> leaves = new LinkedHashSet<>();
        IBlockState leafTemplate = FFDBlocks.MANGROVE_LEAVES.func_176223_P();
        for (BlockPos base : foliageBases) {
            // Makes 70 tries per base. Offsets in x and z run -2..2, weighted toward 0, and y runs
            // -1..1. The set makes each position placed once and collects the leaves for decorate.
            for (int attempt = 0; attempt < 70; ++attempt) {
                BlockPos pos = base.func_177982_a(
                        random.nextInt(3) - random.nextInt(3),
                        random.nextInt(2) - random.nextInt(2),
                        random.nextInt(3) - random.nextInt(3));
                if (available(world, pos) && leaves.add(pos)) {
                    IBlockState state = leafTemplate.func_177226_a(
                            BlockModernLeaves.WATERLOGGED,
                            WaterloggedBlockApi.isWaterSource(world, pos));
                    world.func_180501_a(pos, state, FLAGS);
                    BeeNestTreeGeneration.recordPlacement(world, pos, state);
                }
            }
        }
        return leaves;
    }

    private static void decorate(World world, Random random, Set<BlockPos> leaves) {
        Set<BlockPos> propaguleSpot = new LinkedHashSet<>();
        for (BlockPos leaf : leaves) {
            for (EnumFacing direction : EnumFacing.Plane.HORIZONTAL) {
                BlockPos vinePos = leaf.func_177972_a(direction);
                // Each horizontal side of each leaf gets a vine with 1/8 chance, if that side is
                // loaded and air.
                if (random.nextFloat() >= 0.125f || !world.func_175667_e(vinePos) || !world.func_175623_d(vinePos)) {
                    continue;
                }
                IBlockState vine = Blocks.field_150395_bd.func_176223_P()
                        .func_177226_a(BlockVine.func_176267_a(direction.func_176734_d()), true);
                BlockPos lowest = vinePos;
                // The vine runs up to 5 blocks down and stops at the first non-air block or the
                // build-height edge.
                for (int length = 0; length < 5 && !FFDHeightHooks.isOutsideBuildHeight(world, lowest)
                        && world.func_175623_d(lowest); ++length) {
                    world.func_180501_a(lowest, vine, FLAGS);
                    lowest = lowest.func_177977_b();
                }
            }

            BlockPos below = leaf.func_177977_b();
            // A leaf gets a hanging propagule with 14% chance, only when two air blocks lie below
            // it and none was placed in the 3x3 square around that spot by this call.
            if (random.nextFloat() < 0.14f
                    && !FFDHeightHooks.isOutsideBuildHeight(world, below.func_177977_b())
                    && world.func_175623_d(below)
                    && world.func_175623_d(below.func_177977_b())
                    && spacedPropagule(propaguleSpot, below)) {
                // The first argument to hanging is random in 0..4.
                world.func_180501_a(below, FFDBlocks.MANGROVE_PROPAGULE.hanging(random.nextInt(5), false), FLAGS);
                propaguleSpot.add(below);
            }
        }
    }

    /**
     * Only the same y level is checked, including start itself.
     */
    private static boolean spacedPropagule(Set<BlockPos> propaguleSpot, BlockPos start) {
        for (int xx = -1; xx <= 1; ++xx) {
            for (int zz = -1; zz <= 1; ++zz) {
                if (propaguleSpot.contains(start.func_177982_a(xx, 0, zz))) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Accepts air, water, vines, tall grass, moss carpet, propagules, both root kinds and mud.
     * Root checks also accept snow layers. Trunk and branch checks instead accept leaves and
     * mangrove logs, so trees can grow into other foliage.
     */
    private static boolean canGrow(World world, BlockPos pos, boolean allowRoots) {
        if (!world.func_175667_e(pos) || FFDHeightHooks.isOutsideBuildHeight(world, pos)) {
            return false;
        }
        IBlockState state = world.func_180495_p(pos);
        Block block = state.func_177230_c();
        return world.func_175623_d(pos)
                || block == Blocks.field_150355_j
                || block == Blocks.field_150358_i
                || block == Blocks.field_150395_bd
                || block == Blocks.field_150329_H
                || block == FFDBlocks.MOSS_CARPET
                || block == FFDBlocks.MANGROVE_PROPAGULE
                || block == FFDBlocks.MANGROVE_ROOTS
                || block == FFDBlocks.MUD
                || block == FFDBlocks.MUDDY_MANGROVE_ROOTS
                || (allowRoots ? block == Blocks.field_150431_aC : block.isLeaves(state, world, pos) || block == FFDBlocks.MANGROVE_LOG);
    }

    /**
     * Narrower than canGrow: leaves replace only air, vines and water.
     */
    private static boolean available(World world, BlockPos pos) {
        if (!world.func_175667_e(pos) || FFDHeightHooks.isOutsideBuildHeight(world, pos)) {
            return false;
        }
        Block block = world.func_180495_p(pos).func_177230_c();
        return world.func_175623_d(pos) || block == Blocks.field_150395_bd || block == Blocks.field_150355_j || block == Blocks.field_150358_i;
    }
}
