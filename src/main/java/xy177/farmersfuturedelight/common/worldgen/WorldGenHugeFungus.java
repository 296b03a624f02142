/*
 * Grows one huge fungus on the matching nylium: a stem column rising from the origin, then a hat
 * of wart blocks from partway up the stem to one block above its top, with scattered shroomlights
 * and, for crimson only, hanging weeping vines. Only replaceable positions are written, so
 * existing solid blocks are kept.
 */
package xy177.farmersfuturedelight.common.worldgen;

import java.util.Random;

import net.minecraft.block.state.IBlockState;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;
import net.minecraft.world.gen.feature.WorldGenerator;

import xy177.farmersfuturedelight.common.registry.FFDBlocks;

/**
 * A huge crimson or warped fungus grown on its nylium: a stem, a wart hat with shroomlights, and
 * weeping vines under crimson hats.
 */
public final class WorldGenHugeFungus extends WorldGenerator {
    private final boolean warped;

    public WorldGenHugeFungus(boolean warped) {
        this.warped = warped;
    }

    @Override
    public boolean func_180709_b(World world, Random random, BlockPos origin) {
        FFDNetherBlockProvider blocks = FFDNetherBlockProvider.get();
        IBlockState stem = blocks.stem(warped);
        IBlockState hat = blocks.wart(warped);
        IBlockState nylium = blocks.nylium(warped);
        // Nothing is written when a block is unavailable or the block below the origin is not this
        // kind's nylium.
        if (stem == null || hat == null || nylium == null
                || world.func_180495_p(origin.func_177977_b()).func_177230_c() != nylium.func_177230_c()) {
            return false;
        }
        // Height is 4 to 13; one time in twelve it doubles, giving 8 to 26.
        int height = 4 + random.nextInt(10);
        if (random.nextInt(12) == 0) height *= 2;
        // E.g. an origin at y 240 with height 15 sums to 256, so nothing grows.
        if (origin.func_177956_o() + height + 1 >= 256) return false;
        // About 6 percent of fungi are huge: a 3 x 3 stem and every hat radius one wider.
        boolean huge = random.nextFloat() < 0.06F;
        placeStem(world, random, origin, stem, height, huge);
        placeHat(world, random, origin, hat, height, huge);
        return true;
    }

    private static boolean replaceable(World world, BlockPos pos) {
        return world.func_180495_p(pos).func_185904_a().func_76222_j();
    }

    private void placeStem(World world, Random random, BlockPos origin, IBlockState stem, int height, boolean huge) {
        int radius = huge ? 1 : 0;
        for (int x = -radius; x <= radius; x++) {
            for (int z = -radius; z <= radius; z++) {
                boolean corner = huge && Math.abs(x) == radius && Math.abs(z) == radius;
                for (int y = 0; y < height; y++) {
                    BlockPos pos = origin.func_177982_a(x, y, z);
                    if (!replaceable(world, pos)) continue;
                    // The corners of a thick stem are left out now and then, so it looks rounded.
                    if (corner && random.nextFloat() < 0.1F) continue;
                    world.func_180501_a(pos, stem, 2);
                }
            }
        }
    }

    private void placeHat(World world, Random random, BlockPos origin, IBlockState hat, int height, boolean huge) {
        // Hat depth is 5 plus up to height / 3, capped at height; e.g. height 4 gives 4, so the
        // hat reaches down to the origin.
        int hatHeight = Math.min(random.nextInt(1 + height / 3) + 5, height);
        int hatStart = height - hatHeight;
        // The top layer, y = height, sits one above the stem's last block at height - 1.
        for (int y = hatStart; y <= height; y++) {
            // The top layer always gets radius 1, since height is never below height minus 0 to 2;
            // the two layers under it may narrow to 1 as well.
            int radius = y < height - random.nextInt(3) ? 2 : 1;
            if (hatHeight > 8 && y < hatStart + 4) radius = 3;
            if (huge) radius++;
            for (int x = -radius; x <= radius; x++) {
                for (int z = -radius; z <= radius; z++) {
                    boolean edgeX = x == -radius || x == radius;
                    boolean edgeZ = z == -radius || z == radius;
                    // Top layer positions are never inner, so they take the edge or corner
                    // chances.
                    boolean inner = !edgeX && !edgeZ && y != height;
                    boolean corner = edgeX && edgeZ;
                    boolean low = y < hatStart + 3;
                    BlockPos pos = origin.func_177982_a(x, y, z);
                    if (!replaceable(world, pos)) continue;
                    // In the lowest three layers only the rim is placed, leaving the underside of
                    // the hat open.
                    if (low) {
                        if (!inner) placeHatDrop(world, random, pos, hat);
                    } else if (inner) {
                        placeHatBlock(world, random, pos, hat, 0.1F, 0.2F, warped ? 0.0F : 0.1F);
                    } else if (corner) {
                        placeHatBlock(world, random, pos, hat, 0.01F, 0.7F, warped ? 0.0F : 0.083F);
                    } else {
                        placeHatBlock(world, random, pos, hat, 5.0E-4F, 0.98F, warped ? 0.0F : 0.07F);
                    }
                }
            }
        }
    }

    private void placeHatBlock(World world, Random random, BlockPos pos, IBlockState hat,
                               float shroomChance, float hatChance, float vineChance) {
        // The shroomlight roll spends a float even without shroomlight; the hat roll then draws a
        // fresh one, so an inner position gets a hat with chance 0.9 x 0.2 = 0.18.
        if (random.nextFloat() < shroomChance && FFDBlocks.SHROOMLIGHT != null) {
            world.func_180501_a(pos, FFDBlocks.SHROOMLIGHT.func_176223_P(), 2);
        } else if (random.nextFloat() < hatChance) {
            world.func_180501_a(pos, hat, 2);
            if (random.nextFloat() < vineChance) placeVines(world, random, pos.func_177977_b());
        }
    }

    private void placeHatDrop(World world, Random random, BlockPos pos, IBlockState hat) {
        // A hat block directly below, placed in the previous layer, makes this one certain so
        // hanging rim columns continue; otherwise the chance is 15 percent.
        if (world.func_180495_p(pos.func_177977_b()).func_177230_c() == hat.func_177230_c()) {
            world.func_180501_a(pos, hat, 2);
        } else if (random.nextFloat() < 0.15F) {
            world.func_180501_a(pos, hat, 2);
            if (!warped && random.nextInt(11) == 0) placeVines(world, random, pos.func_177977_b());
        }
    }

    /** Hangs weeping vines of one to five blocks down from under the hat. */
    private static void placeVines(World world, Random random, BlockPos top) {
        IBlockState body = FFDNetherBlockProvider.get().vine(false, false);
        IBlockState tip = FFDNetherBlockProvider.get().vine(false, true);
        if (body == null || tip == null) return;
        int length = 1 + random.nextInt(5);
        BlockPos pos = top;
        for (int i = 0; i < length && world.func_175623_d(pos); i++) {
            // The loop stops at the first position failing the world's check, and the segment
            // before such a position, or the one at full length, becomes the tip.
            boolean last = i == length - 1 || !world.func_175623_d(pos.func_177977_b());
            world.func_180501_a(pos, last ? tip : body, 2);
            pos = pos.func_177977_b();
        }
    }
}
