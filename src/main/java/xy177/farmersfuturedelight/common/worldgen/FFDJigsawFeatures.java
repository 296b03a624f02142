/*
 * Places a fixed set of "minecraft"-namespaced decorations that jigsaw pieces reference: four tree
 * kinds, scattered plant patches, two-layer block piles and an ancient-city sculk patch. place
 * first validates the name against FEATURES and requires a loaded full-height square around the
 * origin. It then dispatches by name to ancientCitySculkPatch, pile, tree, or a shared scatter
 * loop for flowers, berry bushes, cactus and taiga grass. Every block write here passes flag 2.
 * Randomness comes from the caller's Random, plus a fixed-seed noise used only to pick the flower
 * group.
 */
package xy177.farmersfuturedelight.common.worldgen;

import com.google.common.base.Optional;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Random;
import java.util.Set;

import net.minecraft.block.Block;
import net.minecraft.block.BlockBush;
import net.minecraft.block.BlockFlower;
import net.minecraft.block.BlockLeaves;
import net.minecraft.block.BlockLog;
import net.minecraft.block.BlockSapling;
import net.minecraft.block.material.Material;
import net.minecraft.block.properties.IProperty;
import net.minecraft.block.state.IBlockState;
import net.minecraft.init.Blocks;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;
import net.minecraftforge.fluids.FluidRegistry;

import xy177.farmersfuturedelight.api.WaterloggedBlockApi;
import xy177.farmersfuturedelight.common.block.BlockSculkShrieker;
import xy177.farmersfuturedelight.common.registry.FFDBlocks;
import xy177.farmersfuturedelight.common.registry.FFDItems;
import xy177.farmersfuturedelight.common.vibration.SculkSpread;
import xy177.farmersfuturedelight.common.world.noise.FFDFlowerNoise;
import xy177.farmersfuturedelight.core.FFDHeightHooks;

/** Places the minecraft-namespaced features that jigsaw pieces may reference. */
final class FFDJigsawFeatures {

    /**
     * Path parts accepted by requireSupported. The dispatch in place must cover each entry: pile_
     * names go to pile, the four tree names go to tree, and the rest go to the scatter loop.
     */
    private static final Set<String> FEATURES = new HashSet<>(Arrays.asList(
            "acacia", "oak", "pine", "spruce", "flower_plain", "patch_berry_bush",
            "patch_cactus", "patch_taiga_grass", "pile_hay", "pile_ice", "pile_melon",
            "pile_pumpkin", "pile_snow", "sculk_patch_ancient_city"));

    /**
     * The fixed seed makes the low-flower test a function of position alone; which flower within a
     * group is chosen still comes from the caller's Random.
     */
    private static final FFDFlowerNoise FLOWER_NOISE = new FFDFlowerNoise(2345L);
    /**
     * LOW_FLOWERS is used where the noise falls below -0.8, and HIGH_FLOWERS otherwise with a
     * one-third chance. The names are values for the "type" property, except "cornflower", which
     * flower maps to FFDBlocks.CORNFLOWER.
     */
    private static final String[] LOW_FLOWERS = {"orange_tulip", "red_tulip", "pink_tulip", "white_tulip"};
    private static final String[] HIGH_FLOWERS = {"poppy", "houstonia", "oxeye_daisy", "cornflower"};
    /**
     * tree indexes this with random.nextInt(4) to pick the lean and branch directions.
     */
    private static final EnumFacing[] HORIZONTAL = {EnumFacing.NORTH, EnumFacing.EAST,
            EnumFacing.SOUTH, EnumFacing.WEST};

    private FFDJigsawFeatures() {}

    /**
     * Throws IllegalArgumentException rather than returning false; place calls this first, so an
     * unknown name never reaches the dispatch.
     */
    static void requireSupported(ResourceLocation feature) {
        if (!"minecraft".equals(feature.func_110624_b()) || !FEATURES.contains(feature.func_110623_a())) {
            throw new IllegalArgumentException("Unsupported jigsaw feature " + feature);
        }
    }

    /**
     * Checks a square of half-width radius around the origin, spanning minY to maxYExclusive - 1.
     * The sculk patch gets 14 and every other feature gets 8, so origin x=100 with radius 8 checks
     * x 92..108.
     */
    static boolean isAreaLoaded(World world, ResourceLocation feature, BlockPos origin) {
        int radius = "sculk_patch_ancient_city".equals(feature.func_110623_a()) ? 14 : 8;
        return world.func_175707_a(
                new BlockPos(origin.func_177958_n() - radius, FFDHeightHooks.minY(world),
                        origin.func_177952_p() - radius),
                new BlockPos(origin.func_177958_n() + radius, FFDHeightHooks.maxYExclusive(world) - 1,
                        origin.func_177952_p() + radius));
    }

    /**
     * Both an unsupported name and an unloaded area throw rather than return false. For the
     * scatter features the result is whether at least one block was set; the pile, tree and sculk
     * helpers return by their own rules.
     */
    static boolean place(World world, ResourceLocation feature, BlockPos origin, Random random) {
        requireSupported(feature);
        if (!isAreaLoaded(world, feature, origin)) {
            throw new IllegalArgumentException("Jigsaw feature requires loaded chunks");
        }
        String name = feature.func_110623_a();
        if ("sculk_patch_ancient_city".equals(name)) {
            return ancientCitySculkPatch(world, origin, random);
        }
        if (name.startsWith("pile_")) {
            return pile(world, origin, random, name);
        }
        if (name.equals("oak") || name.equals("acacia") || name.equals("spruce") || name.equals("pine")) {
            return tree(world, origin, random, name);
        }
        // Attempt counts: 64 for flowers, 96 for berry bushes, 10 for cactus, and 32 for taiga
        // grass, the only remaining name.
        int count = "flower_plain".equals(name) ? 64 : "patch_berry_bush".equals(name) ? 96
                : "patch_cactus".equals(name) ? 10 : 32;
        // Flowers spread ±6 horizontally and ±2 vertically, the others ±7 and ±3; offset makes
        // each axis peak at the origin.
        int horizontal = "flower_plain".equals(name) ? 6 : 7;
        int vertical = "flower_plain".equals(name) ? 2 : 3;
        boolean placed = false;
        for (int i = 0; i < count; i++) {
            BlockPos pos = origin.func_177982_a(offset(random, horizontal),
                    offset(random, vertical), offset(random, horizontal));
            // Attempts whose target is out of height range or fails the func_175623_d test are
            // skipped and not retried, so count is only an upper bound on placements.
            if (!withinHeight(world, pos) || !world.func_175623_d(pos)) {
                continue;
            }
            if ("patch_cactus".equals(name)) {
                if (Blocks.field_150434_aF.func_176586_d(world, pos)) {
                    // The inner draw gives 1..3, the outer 0..2, so height is 1..3 and leans
                    // short: an inner result of 1 forces height 1.
                    int height = 1 + random.nextInt(random.nextInt(3) + 1);
                    // The result is discarded; the call only advances random, which shifts every
                    // later draw.
                    random.nextInt(4);
                    // The column stops at the first cell that is out of range or fails
                    // func_175623_d. Only the base was tested with func_176586_d.
                    for (int h = 0; h < height; h++) {
                        BlockPos at = pos.func_177981_b(h);
                        if (withinHeight(world, at) && world.func_175623_d(at)) {
                            world.func_180501_a(at, Blocks.field_150434_aF.func_176223_P(), 2);
                            placed = true;
                        } else {
                            break;
                        }
                    }
                }
                continue;
            }
            IBlockState state;
            if ("patch_berry_bush".equals(name)) {
                // Berry bushes also require the block below to be exactly Blocks.field_150349_c,
                // on top of the bush's own placement test.
                if (world.func_180495_p(pos.func_177977_b()).func_177230_c() != Blocks.field_150349_c) {
                    continue;
                }
                // effectiveBlockState may yield null. property passes null through, and the null
                // check before writing then skips the attempt.
                state = FFDItems.effectiveBlockState(FFDBlocks.SWEET_BERRY_BUSH);
                // Sets age 3 only if the block has an "age" property that parses "3"; otherwise
                // the state is unchanged.
                state = property(state, "age", "3");
            } else if ("patch_taiga_grass".equals(name)) {
                // Metadata 1 with a 1-in-5 chance, otherwise 2.
                state = Blocks.field_150329_H.func_176203_a(random.nextInt(5) == 0 ? 1 : 2);
            } else {
                state = flower(pos, random);
            }
            // The instanceof check also rejects any substituted state that is not a BlockBush
            // before func_180671_f is asked about the position.
            if (state != null && state.func_177230_c() instanceof BlockBush
                    && ((BlockBush) state.func_177230_c()).func_180671_f(world, pos, state)) {
                world.func_180501_a(pos, state, 2);
                placed = true;
            }
        }
        return placed;
    }

    /**
     * Returns false with nothing else placed when generatePatch fails. Once it succeeds, the
     * result is true even if no catalyst or shrieker fits.
     */
    private static boolean ancientCitySculkPatch(World world, BlockPos origin, Random random) {
        if (!SculkSpread.generatePatch(world, origin, random)) {
            return false;
        }
        // There is a 50% chance of a catalyst at the origin itself, written over whatever
        // generatePatch left there, but only if the block below has a solid upward face.
        if (random.nextFloat() < 0.5F && hasSturdyTop(world, origin.func_177977_b())) {
            world.func_180501_a(origin, FFDBlocks.SCULK_CATALYST.func_176223_P(), 2);
        }
        // Makes 1 to 3 attempts, each offset by -2..2 on every axis; a blocked attempt is dropped,
        // not retried.
        int shriekers = random.nextInt(3) + 1;
        for (int i = 0; i < shriekers; i++) {
            BlockPos pos = origin.func_177982_a(random.nextInt(5) - 2,
                    random.nextInt(5) - 2, random.nextInt(5) - 2);
            if (withinHeight(world, pos) && world.func_175623_d(pos)
                    && hasSturdyTop(world, pos.func_177977_b())) {
                IBlockState state = FFDBlocks.SCULK_SHRIEKER.func_176223_P()
                        .func_177226_a(BlockSculkShrieker.CAN_SUMMON, true);
                world.func_180501_a(pos, state, 2);
            }
        }
        return true;
    }

    private static boolean hasSturdyTop(World world, BlockPos pos) {
        IBlockState state = world.func_180495_p(pos);
        return state.isSideSolid(world, pos, EnumFacing.UP);
    }

    /**
     * Two uniform draws minus spread give -spread..spread. For example, with spread 2 each draw is
     * 0..2, their sum is 0..4, and a result of 0 comes from 3 of the 9 outcomes.
     */
    private static int offset(Random random, int spread) {
        return random.nextInt(spread + 1) + random.nextInt(spread + 1) - spread;
    }

    /**
     * Looks the property up by name on the block's state container. A missing property or an
     * unparseable value leaves the state unchanged, and null stays null.
     */
    private static IBlockState property(IBlockState state, String name, String value) {
        if (state == null) {
            return null;
        }
        IProperty<?> property = state.func_177230_c().func_176194_O().func_185920_a(name);
        if (property == null) {
            return state;
        }
        return assign(state, property, value);
    }

    /**
     * The type variable ties the parsed value to the property, so the wildcard from property can
     * be parsed and set in one call.
     */
    private static <Value extends Comparable<Value>> IBlockState assign(
            IBlockState state, IProperty<Value> property, String value) {
        Optional<Value> parsed = property.func_185929_b(value);
        return parsed.isPresent() ? state.func_177226_a(property, parsed.get()) : state;
    }

    private static IBlockState flower(BlockPos pos, Random random) {
        String name;
        // Samples at 0.005 per block, so x=1000 is sampled at 5.0. Only the y of pos matters for
        // height here, since the target is already chosen.
        if (FLOWER_NOISE.sample(pos.func_177958_n() * 0.005F, pos.func_177956_o() * 0.005F,
                pos.func_177952_p() * 0.005F) < -0.8F) {
            name = LOW_FLOWERS[random.nextInt(LOW_FLOWERS.length)];
        } else if (random.nextFloat() < 0.33333334F) {
            name = HIGH_FLOWERS[random.nextInt(HIGH_FLOWERS.length)];
        } else {
            return Blocks.field_150327_N.func_176223_P();
        }
        if ("cornflower".equals(name)) {
            return FFDItems.effectiveBlockState(FFDBlocks.CORNFLOWER);
        }
        // Any other name becomes the "type" of field_150328_O. If that property or value is
        // missing, its default state is returned.
        return property(Blocks.field_150328_O.func_176223_P(), "type", name);
    }

    private static boolean pile(World world, BlockPos origin, Random random, String name) {
        // A pile needs its origin at least 5 above minY, else false with nothing placed. Past this
        // check the result is true even if every cell was skipped.
        if (origin.func_177956_o() < FFDHeightHooks.minY(world) + 5) {
            return false;
        }
        // The radii are 2 or 3 per axis, and the box covers two layers, y and y+1, so piles can be
        // two high.
        int radiusX = 2 + random.nextInt(2);
        int radiusZ = 2 + random.nextInt(2);
        for (BlockPos pos : BlockPos.func_177980_a(origin.func_177982_a(-radiusX, 0, -radiusZ),
                origin.func_177982_a(radiusX, 1, radiusZ))) {
            int dx = origin.func_177958_n() - pos.func_177958_n();
            int dz = origin.func_177952_p() - pos.func_177952_p();
            // Roughly round footprint, with a small chance to place outside it.
            if ((dx * dx + dz * dz <= random.nextFloat() * 10.0F - random.nextFloat() * 6.0F
                    || random.nextFloat() < 0.031)
                    && withinHeight(world, pos) && world.func_175623_d(pos)) {
                BlockPos below = pos.func_177977_b();
                IBlockState support = world.func_180495_p(below);
                // On field_185774_da, support is a coin flip instead of the solid-face test.
                boolean sturdy = support.func_177230_c() == Blocks.field_185774_da
                        ? random.nextBoolean()
                        : support.isSideSolid(world, below, EnumFacing.UP);
                if (!sturdy) {
                    continue;
                }
                IBlockState state;
                switch (name) {
                    case "pile_ice":
                        // A 1-in-6 draw tries the blue ice state. Those other draws, and a null
                        // from effectiveBlockState, fall back to field_150403_cj.
                        state = random.nextInt(6) == 0
                                ? FFDItems.effectiveBlockState(FFDBlocks.BLUE_ICE) : null;
                        if (state == null) {
                            state = Blocks.field_150403_cj.func_176223_P();
                        }
                        break;
                    case "pile_melon":
                        state = Blocks.field_150440_ba.func_176223_P();
                        break;
                    case "pile_hay":
                        // The axis is chosen uniformly among the three Axis names; property leaves
                        // the state unchanged without an "axis" property.
                        state = property(Blocks.field_150407_cf.func_176223_P(), "axis",
                                EnumFacing.Axis.values()[random.nextInt(3)].func_176610_l());
                        break;
                    case "pile_pumpkin":
                        // 19 in 20 use the effective state of FFDBlocks.PUMPKIN, or
                        // field_150423_aK when that is null; 1 in 20 uses field_150428_aP.
                        state = random.nextInt(20) == 19
                                ? Blocks.field_150428_aP.func_176223_P()
                                : FFDItems.effectiveBlockState(FFDBlocks.PUMPKIN);
                        if (state == null) {
                            state = Blocks.field_150423_aK.func_176223_P();
                        }
                        break;
                    default:
                        // The default covers pile_snow, the only other pile_ name in FEATURES.
                        state = Blocks.field_150431_aC.func_176223_P();
                        break;
                }
                world.func_180501_a(pos, state, 2);
            }
        }
        return true;
    }

    /**
     * Returns false before writing anything when the height range, the sapling test or the
     * clearance box fails. Once past those checks it always writes and returns true.
     */
    private static boolean tree(World world, BlockPos origin, Random random, String type) {
        boolean acacia = "acacia".equals(type);
        boolean spruce = "spruce".equals(type);
        boolean pine = "pine".equals(type);
        // Height ranges by type: oak 4..6, acacia 5..9 (5 + 0..2 + 0..2), spruce 5..8 and pine
        // 6..10.
        int height = (acacia || spruce ? 5 : pine ? 6 : 4)
                + random.nextInt(pine ? 5 : 3)
                + random.nextInt(acacia ? 3 : spruce ? 2 : 1);
        // Rows of leaves below the top: spruce at least 4 (height 8 gives 6 or 7), pine 3 or 4,
        // oak 3. Acacia gets 0, which its own branch never reads.
        int foliageHeight = acacia ? 0 : spruce ? Math.max(4, height - 1 - random.nextInt(2))
                : pine ? 3 + random.nextInt(2) : 3;
        // Spruce gets radius 2 or 3 and oak gets 2. Pine gets 1 + nextInt(height - foliageHeight +
        // 1), with the bound kept at least 1, so height 6 and foliage 3 give 1..4.
        int radius = spruce ? 2 + random.nextInt(2) : pine
                ? 1 + random.nextInt(Math.max(height - foliageHeight + 1, 1))
                : 2;
        // The layers from the origin up to height + 1 must all lie below maxYExclusive.
        if (origin.func_177956_o() < FFDHeightHooks.minY(world) + 1
                || origin.func_177956_o() + height + 1 > FFDHeightHooks.maxYExclusive(world)) {
            return false;
        }
        // Sapling metadata is 4, 1 or 0 by type, and that state is tested at the origin with the
        // sapling's func_180671_f.
        IBlockState sapling = Blocks.field_150345_g.func_176203_a(
                acacia ? 4 : spruce || pine ? 1 : 0);
        if (!((BlockSapling) Blocks.field_150345_g).func_180671_f(world, origin, sapling)) {
            return false;
        }
        // The lowest layer, and for spruce and pine the lowest two, check only the trunk column.
        // Higher layers up to height + 1 check a 5x5 square, or 3x3 for oak; existing logs are
        // allowed.
        for (int y = 0; y <= height + 1; y++) {
            int size = y < (spruce || pine ? 2 : 1) ? 0 : acacia || spruce || pine ? 2 : 1;
            for (int x = -size; x <= size; x++) {
                for (int z = -size; z <= size; z++) {
                    BlockPos pos = origin.func_177982_a(x, y, z);
                    if (!replaceable(world, pos)
                            && !(world.func_180495_p(pos).func_177230_c() instanceof BlockLog)) {
                        return false;
                    }
                }
            }
        }
        IBlockState soil = world.func_180495_p(origin.func_177977_b());
        // The block under the trunk becomes field_150346_d unless it is already one of the three
        // accepted blocks.
        if (soil.func_177230_c() != Blocks.field_150346_d && soil.func_177230_c() != Blocks.field_150349_c
                && soil.func_177230_c() != Blocks.field_150391_bh) {
            world.func_180501_a(origin.func_177977_b(), Blocks.field_150346_d.func_176223_P(), 2);
        }
        // Metadata is 0 for acacia and oak and 1 for spruce and pine; the leaves also get
        // field_176236_b set to false.
        IBlockState log = (acacia ? Blocks.field_150363_s : Blocks.field_150364_r)
                .func_176203_a(acacia ? 0 : spruce || pine ? 1 : 0);
        IBlockState leaves = (acacia ? Blocks.field_150361_u : Blocks.field_150362_t)
                .func_176203_a(acacia ? 0 : spruce || pine ? 1 : 0)
                .func_177226_a(BlockLeaves.field_176236_b, false);
        if (acacia) {
            EnumFacing lean = HORIZONTAL[random.nextInt(4)];
            // The lean starts 1 to 4 layers below the top and shifts 1..3 cells sideways, one cell
            // per layer. Foliage goes above the last log actually placed; if none landed it stays
            // null and there is no canopy.
            int leanHeight = height - random.nextInt(4) - 1;
            int leanSteps = 3 - random.nextInt(3);
            BlockPos foliage = null;
            int x = 0;
            int z = 0;
            for (int y = 0; y < height; y++) {
                if (y >= leanHeight && leanSteps > 0) {
                    x += lean.func_82601_c();
                    z += lean.func_82599_e();
                    leanSteps--;
                }
                BlockPos pos = origin.func_177982_a(x, y, z);
                if (putLog(world, pos, log)) {
                    foliage = pos.func_177984_a();
                }
            }
            EnumFacing branch = HORIZONTAL[random.nextInt(4)];
            BlockPos branchFoliage = null;
            // A branch grows only when its direction differs from the lean. It starts 1 to 2
            // layers below leanHeight, counts its 1..3 steps from the trunk column rather than the
            // lean, and skips layers below 1.
            if (branch != lean) {
                int start = leanHeight - random.nextInt(2) - 1;
                int steps = 1 + random.nextInt(3);
                x = 0;
                z = 0;
                for (int y = start; y < height && steps > 0; y++, steps--) {
                    if (y >= 1) {
                        x += branch.func_82601_c();
                        z += branch.func_82599_e();
                        BlockPos pos = origin.func_177982_a(x, y, z);
                        if (putLog(world, pos, log)) {
                            branchFoliage = pos.func_177984_a();
                        }
                    }
                }
            }
            if (foliage != null) {
                // With extra 1 the main canopy has rows of radius 3, 1 and 2; the branch canopy
                // uses extra 0, giving 2, 1 and 1.
                acaciaLeaves(world, foliage, 1, leaves, random);
            }
            if (branchFoliage != null) {
                acaciaLeaves(world, branchFoliage, 0, leaves, random);
            }
            return true;
        }
        // Cells holding an existing log passed the clearance check but are not replaceable, so
        // putLog leaves them as they are.
        for (int y = 0; y < height; y++) {
            putLog(world, origin.func_177981_b(y), log);
        }
        BlockPos top = origin.func_177981_b(height);
        if (spruce) {
            // Rows run from offset (0..2) above the top down to -foliageHeight. Each time the
            // radius reaches max it drops back to min, and max climbs until it hits radius; with
            // radius 3 the rows go 0,1,0,1,2,1,2,3,1,...
            int offset = random.nextInt(3);
            int current = random.nextInt(2);
            int max = 1;
            int min = 0;
            for (int y = offset; y >= -foliageHeight; y--) {
                leavesRow(world, top, current, y, leaves, random, 1);
                if (current >= max) {
                    current = min;
                    min = 1;
                    max = Math.min(max + 1, radius);
                } else {
                    current++;
                }
            }
        } else if (pine) {
            int current = 0;
            // The radius grows by one per row up to radius, and after the next-to-last row it
            // shrinks once. With foliageHeight 3 and radius 2, rows 1..-2 get radii 0,1,2,1.
            for (int y = 1; y >= 1 - foliageHeight; y--) {
                leavesRow(world, top, current, y, leaves, random, 1);
                if (current >= 1 && y == 2 - foliageHeight) {
                    current--;
                } else if (current < radius) {
                    current++;
                }
            }
        } else {
            for (int y = 0; y >= -foliageHeight; y--) {
                // Integer division rounds toward zero. With radius 2, rows 0,-1,-2,-3 get radii
                // 1,1,2,2.
                leavesRow(world, top, Math.max(radius - 1 - y / 2, 0), y, leaves, random, 0);
            }
        }
        return true;
    }

    private static void acaciaLeaves(World world, BlockPos origin, int extra,
            IBlockState leaves, Random random) {
        // One wide row sits one layer below the origin, then two rows at the origin's own level;
        // with extra 0 those two coincide.
        leavesRow(world, origin, 2 + extra, -1, leaves, random, 2);
        leavesRow(world, origin, 1, 0, leaves, random, 2);
        leavesRow(world, origin, 1 + extra, 0, leaves, random, 2);
    }

    /**
     * The result tells acacia whether foliage may go above this cell.
     */
    private static boolean putLog(World world, BlockPos pos, IBlockState state) {
        if (!replaceable(world, pos)) {
            return false;
        }
        world.func_180501_a(pos, state, 2);
        return true;
    }

    /** Shape 0 is blob foliage, 1 is spruce/pine rings, 2 is the acacia canopy. */
    private static void leavesRow(World world, BlockPos origin, int radius, int y,
            IBlockState leaves, Random random, int shape) {
        for (int x = -radius; x <= radius; x++) {
            for (int z = -radius; z <= radius; z++) {
                int absX = Math.abs(x);
                int absZ = Math.abs(z);
                // For the acacia canopy at y 0, cells off both axes are skipped unless they are
                // the four diagonal neighbours. Other rows skip only the four corners: shape 0
                // drops them at y 0 and half the time elsewhere, and the other shapes drop them
                // whenever radius > 0.
                boolean edge = shape == 2 && y == 0
                        ? (absX > 1 || absZ > 1) && absX != 0 && absZ != 0
                        : absX == radius && absZ == radius && (shape == 0
                        ? random.nextInt(2) == 0 || y == 0 : radius > 0);
                if (edge) {
                    continue;
                }
                BlockPos pos = origin.func_177982_a(x, y, z);
                IBlockState existing = world.func_180495_p(pos);
                // Existing leaves are overwritten only when their field_176237_a property is true.
                if (replaceable(world, pos) && (!(existing.func_177230_c() instanceof BlockLeaves)
                        || existing.func_177229_b(BlockLeaves.field_176237_a))) {
                    // The water check happens before the write, so a water source cell gets water
                    // put back as the leaves' contained fluid.
                    boolean water = WaterloggedBlockApi.isWaterSource(world, pos);
                    world.func_180501_a(pos, leaves, 2);
                    if (water) {
                        WaterloggedBlockApi.setContainedFluid(world, pos, leaves,
                                FluidRegistry.WATER, 2);
                    }
                }
            }
        }
    }

    /**
     * Returns true for air, leaves, water material and the listed plants. Logs and solid blocks
     * give false, which is what stops tree and putLog from writing there.
     */
    private static boolean replaceable(World world, BlockPos pos) {
        IBlockState state = world.func_180495_p(pos);
        Block block = state.func_177230_c();
        Material material = state.func_185904_a();
        return block.isAir(state, world, pos) || block.isLeaves(state, world, pos)
                || material == Material.field_151586_h
                || block == Blocks.field_150395_bd || block == Blocks.field_150330_I
                || block instanceof BlockFlower || block == Blocks.field_150329_H
                || block == Blocks.field_150398_cm
                || block == FFDBlocks.CORNFLOWER;
    }

    /**
     * minY is inclusive and maxYExclusive is exclusive.
     */
    private static boolean withinHeight(World world, BlockPos pos) {
        return pos.func_177956_o() >= FFDHeightHooks.minY(world)
                && pos.func_177956_o() < FFDHeightHooks.maxYExclusive(world);
    }
}
