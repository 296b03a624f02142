/*
 * Builds a cherry tree at an origin. func_180709_b checks the height bounds, the start block and
 * the free space above, then chooses the trunk height and the levels where one or two branches
 * leave the trunk. Trunk and branch logs are first gathered into an ordered map by buildBranch,
 * and only then written through placeLog. Each branch end, plus the trunk top when three branches
 * are rolled, becomes a crown center. placeCrown stacks five leaf layers there and hangs extra
 * leaves under the lower two, sharing one placedLeaves set across all crowns. Every placed leaf
 * and log is also passed to BeeNestTreeGeneration.recordPlacement.
 */
package xy177.farmersfuturedelight.common.worldgen;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import net.minecraft.block.Block;
import net.minecraft.block.BlockRotatedPillar;
import net.minecraft.block.material.Material;
import net.minecraft.block.state.IBlockState;
import net.minecraft.init.Blocks;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;
import net.minecraft.world.gen.feature.WorldGenerator;

import xy177.farmersfuturedelight.api.WaterloggedBlockApi;
import xy177.farmersfuturedelight.common.block.BlockModernLeaves;
import xy177.farmersfuturedelight.common.registry.FFDBlocks;
import xy177.farmersfuturedelight.core.FFDHeightHooks;

/**
 * Generates a cherry tree with a trunk, up to two branches and a leaf crown on each branch end.
 */
public final class WorldGenCherryTree extends WorldGenerator {
    /**
     * Shared instance; the class has no instance fields, so one object can serve every call.
     */
    public static final WorldGenCherryTree INSTANCE = new WorldGenCherryTree();

    /** Client notification without observer updates. */
    private static final int WORLDGEN_FLAGS = 18;

    /**
     * Cells on the outer ring of the y -1 layer are dropped with this chance, before the corner
     * rules run.
     */
    private static final float WIDE_BOTTOM_LAYER_HOLE_CHANCE = 0.25f;
    /**
     * For radius 3 rows, cells with |x|+|z| of 5 are dropped at this chance; for smaller rows only
     * the four corners are, at this same chance.
     */
    private static final float CORNER_HOLE_CHANCE = 0.25f;
    /**
     * Chance that a leaf hangs one block below a placed leaf on the ring under a lower crown
     * layer.
     */
    private static final float HANGING_LEAVES_CHANCE = 1.0f / 6.0f;
    /**
     * Chance that a hanging leaf, once placed, gets a second one directly beneath it.
     */
    private static final float HANGING_LEAVES_EXTENSION_CHANCE = 1.0f / 3.0f;

    private WorldGenCherryTree() {
        super(false);
    }

    @Override
    public boolean func_180709_b(World world, Random random, BlockPos origin) {
        // nextInt(1) always returns 0, so height is 7 or 8.
        int height = 7 + random.nextInt(2) + random.nextInt(1);

        // A top crown center can sit at origin+height, with its highest layer two above that, so
        // that y must stay below the exclusive world top.
        if (origin.func_177956_o() <= FFDHeightHooks.minY(world)
                || origin.func_177956_o() + height + 2 >= FFDHeightHooks.maxYExclusive(world)) {
            return false;
        }

        IBlockState startState = world.func_180495_p(origin);
        // The origin must be replaceable or already hold the cherry sapling, and the sapling
        // block's func_180671_f check must also accept that spot with its current state.
        boolean canStart = isTreeReplaceable(world, origin) || startState.func_177230_c() == FFDBlocks.CHERRY_SAPLING;
        canStart = canStart && FFDBlocks.CHERRY_SAPLING.func_180671_f(world, origin, startState);
        if (!canStart) {
            return false;
        }

        // Any unloaded or blocked spot found by the scan yields at most height - 1, so the tree is
        // refused whenever the scan finds one.
        int maxFreeHeight = getMaxFreeTreeHeight(world, origin, height);
        if (maxFreeHeight < height) {
            return false;
        }

        // The two starts always differ by one. With height 7, firstBranchStart is 2 or 3 and
        // secondBranchStart begins at 2: a first of 2 bumps the second to 3, while a first of 3
        // leaves the second at 2.
        int firstBranchStart = Math.max(0, height - 1 - 4 + random.nextInt(2));
        int secondBranchStart = Math.max(0, height - 1 - 4 + random.nextInt(1));
        if (secondBranchStart >= firstBranchStart) {
            ++secondBranchStart;
        }
        // A count of 1 gives one branch, 2 gives two opposite branches, and 3 gives two branches
        // plus a crown on the trunk top.
        int branchCount = 1 + random.nextInt(3);
        boolean hasTopCrown = branchCount == 3;
        boolean hasSecondBranch = branchCount >= 2;
        // Without a top crown, the trunk ends at the highest branch start so each branch leaves
        // from a trunk log. For example, starts 2 and 3 give trunkHeight 4, with logs at y 0 to 3.
        int trunkHeight = hasTopCrown
                ? height
                : hasSecondBranch
                        ? Math.max(firstBranchStart, secondBranchStart) + 1
                        : firstBranchStart + 1;

        // Insertion order keeps trunk logs before branch logs, and a repeated position keeps one
        // entry whose axis is replaced by the later put.
        Map<BlockPos, EnumFacing.Axis> logs = new LinkedHashMap<BlockPos, EnumFacing.Axis>();
        for (int y = 0; y < trunkHeight; ++y) {
            logs.put(origin.func_177981_b(y), EnumFacing.Axis.Y);
        }

        List<BlockPos> crownCenters = new ArrayList<BlockPos>(branchCount);
        if (hasTopCrown) {
            // With three branches the trunk runs to full height, and this crown sits directly
            // above its last log.
            crownCenters.add(origin.func_177981_b(trunkHeight));
        }
        // The second branch runs the opposite way, so the two branches share no log positions off
        // the trunk.
        EnumFacing primaryBranchFacing = EnumFacing.func_176731_b(random.nextInt(4));
        // A branch leaving below the trunk top is forced into the extended form: two horizontal
        // start logs and one more block of reach.
        crownCenters.add(buildBranch(random, origin, logs, primaryBranchFacing, height,
                firstBranchStart, firstBranchStart < trunkHeight - 1));
        if (hasSecondBranch) {
            crownCenters.add(buildBranch(random, origin, logs, primaryBranchFacing.func_176734_d(), height,
                    secondBranchStart, secondBranchStart < trunkHeight - 1));
        }

        // Logs are written only after every branch is laid out, in map order.
        for (Map.Entry<BlockPos, EnumFacing.Axis> log : logs.entrySet()) {
            placeLog(world, origin, log.getKey(), log.getValue());
        }

        // Shared by all crowns, so the hanging-leaf check also sees leaves placed by an earlier
        // crown.
        Set<BlockPos> placedLeaves = new HashSet<BlockPos>();
        for (BlockPos crownCenter : crownCenters) {
            placeCrown(world, random, crownCenter, placedLeaves);
        }
        return true;
    }

    /**
     * Checks only the origin at y 0 and a 5×5 area for y 1 to height+1. It returns y - 2 at the
     * first unloaded or non-replaceable spot, so a block at y 3 gives 1; otherwise it returns
     * height.
     */
    private static int getMaxFreeTreeHeight(World world, BlockPos origin, int height) {
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        for (int y = 0; y <= height + 1; ++y) {
            int radius = y < 1 ? 0 : 2;
            for (int xOff = -radius; xOff <= radius; ++xOff) {
                for (int zOff = -radius; zOff <= radius; ++zOff) {
                    pos.func_181079_c(origin.func_177958_n() + xOff,
                            origin.func_177956_o() + y,
                            origin.func_177952_p() + zOff);
                    if (!world.func_175667_e(pos) || !isFreeTrunkPosition(world, pos)) {
                        return y - 2;
                    }
                }
            }
        }
        return height;
    }

    /**
     * Records the logs of a branch leading from the trunk to its end point and returns the crown center
     * just above that end.
     */
    private static BlockPos buildBranch(Random random,
                                        BlockPos origin,
                                        Map<BlockPos, EnumFacing.Axis> logs,
                                        EnumFacing horizontalFacing,
                                        int height,
                                        int branchStart,
                                        boolean forcedExtraLength) {
        // The end rises height-2 or height-1 above origin, for example 5 or 6 for height 7.
        int verticalLengthOffset = height - 1 - 1 + random.nextInt(2);
        boolean extendedEndpoint = forcedExtraLength || verticalLengthOffset < branchStart;
        // The end lies 2 to 4 blocks out, or 3 to 5 when extended. That is never less than
        // initialHorizontalLogs, so the walk below cannot pass endPos horizontally.
        int totalHorizontalLength = 2 + random.nextInt(3) + (extendedEndpoint ? 1 : 0);
        BlockPos endPos = origin.func_177967_a(horizontalFacing, totalHorizontalLength).func_177981_b(verticalLengthOffset);
        BlockPos current = origin.func_177981_b(branchStart);

        int initialHorizontalLogs = extendedEndpoint ? 2 : 1;
        for (int i = 0; i < initialHorizontalLogs; ++i) {
            current = current.func_177972_a(horizontalFacing);
            logs.put(current, horizontalFacing.func_176740_k());
        }

        // Chosen once: steps never pass the end on either axis, so the remaining vertical gap
        // keeps its sign.
        EnumFacing verticalFacing = endPos.func_177956_o() > current.func_177956_o() ? EnumFacing.UP : EnumFacing.DOWN;
        while (!current.equals(endPos)) {
            int distance = manhattanDistance(current, endPos);
            // The chance of a vertical step is the remaining |dy| over the remaining Manhattan
            // distance. A dy of 0 forces horizontal steps, and a zero horizontal gap gives chance
            // 1, which ends the loop. For example, 2 across and 2 up gives 0.5.
            float verticalChance = (float) Math.abs(endPos.func_177956_o() - current.func_177956_o()) / distance;
            boolean vertical = random.nextFloat() < verticalChance;
            if (vertical) {
                current = current.func_177972_a(verticalFacing);
                logs.put(current, EnumFacing.Axis.Y);
            } else {
                current = current.func_177972_a(horizontalFacing);
                logs.put(current, horizontalFacing.func_176740_k());
            }
        }

        // The crown center is one block above the last branch log.
        return endPos.func_177984_a();
    }

    /**
     * Layers from the top down: radius 1 at +2, radius 2 at +1, radius 3 at 0 and -1, and radius 2
     * at -2. Only the bottom two grow hanging leaves beneath them.
     */
    private static void placeCrown(World world, Random random, BlockPos center, Set<BlockPos> placedLeaves) {
        placeLeavesRow(world, random, center, 1, 2, false, placedLeaves);
        placeLeavesRow(world, random, center, 2, 1, false, placedLeaves);
        placeLeavesRow(world, random, center, 3, 0, false, placedLeaves);
        placeLeavesRowWithHangingLeaves(world, random, center, 3, -1, false, placedLeaves);
        placeLeavesRowWithHangingLeaves(world, random, center, 2, -2, false, placedLeaves);
    }

    private static void placeLeavesRow(World world,
                                       Random random,
                                       BlockPos center,
                                       int radius,
                                       int yOffset,
                                       boolean isLargerTree,
                                       Set<BlockPos> placedLeaves) {
        // isLargerTree would widen the row by one on the positive side only; every call here
        // passes false, so rows run from -radius to radius.
        int maxOffset = radius + (isLargerTree ? 1 : 0);
        for (int x = -radius; x <= maxOffset; ++x) {
            for (int z = -radius; z <= maxOffset; ++z) {
                if (shouldSkipLocation(random, x, yOffset, z, radius)) {
                    continue;
                }
                placeLeaf(world, center.func_177982_a(x, yOffset, z), placedLeaves);
            }
        }
    }

    private static boolean shouldSkipLocation(Random random, int x, int y, int z, int radius) {
        int absX = Math.abs(x);
        int absZ = Math.abs(z);
        // On the y -1 layer, any cell with |x| or |z| equal to the radius can be dropped here
        // first.
        if (y == -1 && (absX == radius || absZ == radius) && random.nextFloat() < WIDE_BOTTOM_LAYER_HOLE_CHANCE) {
            return true;
        }

        boolean isCornerBlock = absX == radius && absZ == radius;
        if (radius > 2) {
            // && binds before ||, so a radius 3 corner is always skipped without drawing a random
            // value. Cells with |x|+|z| of 5, such as (3,2), are dropped at 25%.
            return isCornerBlock || absX + absZ > radius * 2 - 2 && random.nextFloat() < CORNER_HOLE_CHANCE;
        }
        // For radius 1 or 2, only the four corners can be dropped, each at 25%.
        return isCornerBlock && random.nextFloat() < CORNER_HOLE_CHANCE;
    }

    private static void placeLeavesRowWithHangingLeaves(World world,
                                                        Random random,
                                                        BlockPos center,
                                                        int radius,
                                                        int yOffset,
                                                        boolean isLargerTree,
                                                        Set<BlockPos> placedLeaves) {
        placeLeavesRow(world, random, center, radius, yOffset, isLargerTree, placedLeaves);
        int extraRadius = isLargerTree ? 1 : 0;
        BlockPos centerBelow = center.func_177977_b();

        // Each side walks 2*radius cells one block below the row, starting at a corner. For NORTH,
        // branchDirection is EAST, so the walk starts at x+radius, z+radius and moves north. The
        // four sides together cover the full ring of 8*radius cells.
        for (EnumFacing horizontalDirection : EnumFacing.Plane.HORIZONTAL) {
            EnumFacing branchDirection = horizontalDirection.func_176746_e();
            // The positive side is pushed out by extraRadius to match the row's wider positive
            // edge.
            int startCoordinate = branchDirection.func_176743_c() == EnumFacing.AxisDirection.POSITIVE
                    ? radius + extraRadius
                    : radius;
            BlockPos.MutableBlockPos start = new BlockPos.MutableBlockPos(
                    center.func_177958_n(),
                    center.func_177956_o() + yOffset - 1,
                    center.func_177952_p());
            start.func_189534_c(branchDirection, startCoordinate).func_189534_c(horizontalDirection, -radius);

            for (int extent = -radius; extent < radius + extraRadius; ++extent) {
                start.func_189536_c(EnumFacing.UP);
                // A hanging leaf needs a leaf placed by this generator directly above it, looked
                // up in placedLeaves rather than in the world.
                boolean hasLeafAbove = placedLeaves.contains(start.func_185334_h());
                start.func_189536_c(EnumFacing.DOWN);

                if (hasLeafAbove
                        && tryPlaceExtension(world, random, centerBelow, start, HANGING_LEAVES_CHANCE, placedLeaves)) {
                    // A second leaf is tried one lower only after the first succeeds, and the
                    // position is restored before the walk advances.
                    start.func_189536_c(EnumFacing.DOWN);
                    tryPlaceExtension(world, random, centerBelow, start, HANGING_LEAVES_EXTENSION_CHANCE, placedLeaves);
                    start.func_189536_c(EnumFacing.UP);
                }
                start.func_189536_c(horizontalDirection);
            }
        }
    }

    private static boolean tryPlaceExtension(World world,
                                             Random random,
                                             BlockPos origin,
                                             BlockPos.MutableBlockPos target,
                                             float chance,
                                             Set<BlockPos> placedLeaves) {
        // The distance is measured from one block below the crown center. At radius 3, a hanging
        // leaf at (3,-2,3) is 3+1+3 = 7 away and refused, while (3,-2,2) at 6 is allowed.
        if (manhattanDistance(target, origin) >= 7 || random.nextFloat() > chance) {
            return false;
        }
        return placeLeaf(world, target, placedLeaves);
    }

    private static boolean placeLeaf(World world, BlockPos pos, Set<BlockPos> placedLeaves) {
        // Leaves count as replaceable, so where crowns overlap a later crown overwrites the
        // earlier leaf and records it again.
        if (!world.func_175667_e(pos) || !isTreeReplaceable(world, pos)) {
            return false;
        }

        IBlockState leaf = FFDBlocks.CHERRY_LEAVES.func_176223_P();
        // A water source spot keeps its water through the waterlogged property.
        if (WaterloggedBlockApi.isWaterSource(world, pos)) {
            leaf = leaf.func_177226_a(BlockModernLeaves.WATERLOGGED, true);
        }

        // Callers pass a MutableBlockPos that keeps moving, so an immutable copy is what gets
        // stored and placed.
        BlockPos immutable = pos.func_185334_h();
        placedLeaves.add(immutable);
        world.func_180501_a(immutable, leaf, WORLDGEN_FLAGS);
        BeeNestTreeGeneration.recordPlacement(world, immutable, leaf);
        return true;
    }

    private static void placeLog(World world,
                                 BlockPos origin,
                                 BlockPos pos,
                                 EnumFacing.Axis axis) {
        if (!world.func_175667_e(pos)) {
            return;
        }
        IBlockState currentState = world.func_180495_p(pos);
        // A blocked spot is skipped, except for the cherry sapling at origin, which the trunk base
        // replaces.
        if (!isTreeReplaceable(world, pos)) {
            if (!pos.equals(origin) || currentState.func_177230_c() != FFDBlocks.CHERRY_SAPLING) {
                return;
            }
        }
        IBlockState log = FFDBlocks.CHERRY_LOG.func_176223_P()
                .func_177226_a(BlockRotatedPillar.field_176298_M, axis);
        world.func_180501_a(pos, log, WORLDGEN_FLAGS);
        BeeNestTreeGeneration.recordPlacement(world, pos, log);
    }

    private static boolean isTreeReplaceable(World world, BlockPos pos) {
        IBlockState state = world.func_180495_p(pos);
        Block block = state.func_177230_c();
        // Air, leaves, blocks reporting themselves replaceable, plant, vine and water materials,
        // the vine block and any state holding water all count as replaceable.
        return world.func_175623_d(pos)
                || block.isLeaves(state, world, pos)
                || block.func_176200_f(world, pos)
                || state.func_185904_a() == Material.field_151585_k
                || state.func_185904_a() == Material.field_151582_l
                || state.func_185904_a() == Material.field_151586_h
                || block == Blocks.field_150395_bd
                || WaterloggedBlockApi.containsWater(state);
    }

    private static boolean isFreeTrunkPosition(World world, BlockPos pos) {
        return isTreeReplaceable(world, pos);
    }

    private static int manhattanDistance(BlockPos first, BlockPos second) {
        return Math.abs(first.func_177958_n() - second.func_177958_n())
                + Math.abs(first.func_177956_o() - second.func_177956_o())
                + Math.abs(first.func_177952_p() - second.func_177952_p());
    }
}
