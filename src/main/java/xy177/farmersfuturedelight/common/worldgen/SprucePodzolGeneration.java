/*
 * Spreads podzol around a 2×2 spruce trunk whose north-west column is at origin. For each trunk
 * column it stamps four discs at fixed diagonal offsets and up to five more at random cells on the
 * border of an 8×8 square around that column. placeCircle looks down each column of a disc for the
 * first soil block it may replace, and canReplace decides which blocks count as soil.
 */
package xy177.farmersfuturedelight.common.worldgen;

import java.util.Random;

import net.minecraft.block.Block;
import net.minecraft.block.BlockDirt;
import net.minecraft.block.state.IBlockState;
import net.minecraft.init.Blocks;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;
import net.minecraftforge.oredict.OreDictionary;

/**
 * Places podzol patches around the trunk of a large spruce tree.
 */
public final class SprucePodzolGeneration {

    private static final IBlockState PODZOL = Blocks.field_150346_d.func_176223_P()
            .func_177226_a(BlockDirt.field_176386_a, BlockDirt.DirtType.PODZOL);

    private SprucePodzolGeneration() {
    }

    public static void decorate(World world, Random random, BlockPos origin) {
        for (int x = 0; x < 2; x++) {
            for (int z = 0; z < 2; z++) {
                BlockPos corner = origin.func_177982_a(x, 0, z);
                // The four fixed discs are centred one west and one north, two east and one north,
                // one west and two south, and two east and two south of the current trunk column.
                placeCircle(world, corner.func_177976_e().func_177978_c());
                placeCircle(world, corner.func_177965_g(2).func_177978_c());
                placeCircle(world, corner.func_177976_e().func_177970_e(2));
                placeCircle(world, corner.func_177965_g(2).func_177970_e(2));
                for (int attempt = 0; attempt < 5; attempt++) {
                    // An index from 0 to 63 is split into a cell of an 8×8 grid. For example, 13
                    // gives dx 5 and dz 1.
                    int vanillaIndex = random.nextInt(64);
                    int dx = vanillaIndex % 8;
                    int dz = vanillaIndex / 8;
                    // Only the 28 border cells of the grid place a disc, so each attempt succeeds
                    // with a chance of 28 in 64. Index 13 is an inner cell and places nothing. The
                    // border cell is then shifted by -3, covering offsets from -3 to +4.
                    if (dx == 0 || dx == 7 || dz == 0 || dz == 7) {
                        placeCircle(world, corner.func_177982_a(-3 + dx, 0, -3 + dz));
                    }
                }
            }
        }
    }

    private static void placeCircle(World world, BlockPos center) {
        for (int dx = -2; dx <= 2; dx++) {
            for (int dz = -2; dz <= 2; dz++) {
                // Dropping the four corners leaves a rounded disc of 21 columns.
                if (Math.abs(dx) == 2 && Math.abs(dz) == 2) {
                    continue;
                }
                BlockPos column = center.func_177982_a(dx, 0, dz);
                // Searches from two blocks above the centre down to three below and converts only
                // the first replaceable block it finds.
                for (int y = 2; y >= -3; y--) {
                    BlockPos pos = column.func_177981_b(y);
                    IBlockState state = world.func_180495_p(pos);
                    if (canReplace(state)) {
                        world.func_180501_a(pos, PODZOL, 3);
                        break;
                    }
                    // Above the centre level, blocks that are not air and not replaceable are
                    // passed over. At or below it (y < 0), such a block ends the search for that
                    // column.
                    if (!world.func_175623_d(pos) && y < 0) {
                        break;
                    }
                }
            }
        }
    }

    private static boolean canReplace(IBlockState state) {
        Block block = state.func_177230_c();
        FFDLushCaveBlockProvider provider = FFDLushCaveBlockProvider.get();
        if (block == Blocks.field_150349_c || block == Blocks.field_150346_d || block == Blocks.field_150391_bh
                || provider.isMossBlock(state) || provider.isRootedDirt(state)) {
            return true;
        }
        // The block and its metadata are turned into an item stack so the ore dictionary can be
        // consulted. A block with no item gives an empty stack and is rejected.
        net.minecraft.item.ItemStack stack = new net.minecraft.item.ItemStack(
                block, 1, block.func_176201_c(state));
        if (stack.func_190926_b()) {
            return false;
        }
        for (int id : OreDictionary.getOreIDs(stack)) {
            if ("dirt".equals(OreDictionary.getOreName(id))) {
                return true;
            }
        }
        return false;
    }
}
