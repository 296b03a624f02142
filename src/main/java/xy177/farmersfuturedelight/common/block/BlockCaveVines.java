/*
 * Grows the vine tip. On each random tick the tip first checks its support, breaking if that is
 * gone. Otherwise, with a 10% chance, it places a new tip one cell below that carries age + 1,
 * then swaps itself for the body block with its berries kept. The age is kept in a
 * TileEntityCaveVines, and reaching MAX_AGE stops growth.
 */
package xy177.farmersfuturedelight.common.block;

import java.util.Random;

import net.minecraft.block.state.IBlockState;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;

import xy177.farmersfuturedelight.common.registry.FFDBlocks;
import xy177.farmersfuturedelight.common.tile.TileEntityCaveVines;
import xy177.farmersfuturedelight.core.FFDHeightHooks;

/**
 * The growing tip of cave vines. Its age, 0 to 25, lives in a tile entity; below 25 a random tick
 * may grow one cell down, and the new tip bears berries about one time in nine.
 */
public class BlockCaveVines extends BlockCaveVinesBase {
    private static final int MAX_AGE = 25;

    public BlockCaveVines(String name) {
        super(name);
        // Random ticks drive both the support check and the growth.
        func_149675_a(true);
    }

    /**
     * Does nothing when no vine tile entity stands at pos.
     */
    public static void setAge(World world, BlockPos pos, int age) {
        TileEntity tile = world.func_175625_s(pos);
        if (tile instanceof TileEntityCaveVines) ((TileEntityCaveVines) tile).setAge(age);
    }

    @Override
    public boolean hasTileEntity(IBlockState state) {
        return true;
    }

    @Override
    public TileEntity createTileEntity(World world, IBlockState state) {
        return new TileEntityCaveVines();
    }

    @Override
    public void func_180650_b(World world, BlockPos pos, IBlockState state, Random random) {
        if (!canStay(world, pos)) {
            // Breaks the vine with drops instead of letting it grow.
            world.func_175655_b(pos, true);
            return;
        }
        TileEntity tile = world.func_175625_s(pos);
        // A missing tile entity or a negative age counts as age 0.
        int age = tile instanceof TileEntityCaveVines ? Math.max(0, ((TileEntityCaveVines) tile).getAge()) : 0;
        BlockPos below = pos.func_177977_b();
        // Any one of these ends the tick: the tip is at full age, the roll fails its 10% chance,
        // the cell below is outside the build height, or that cell is not air.
        if (age >= MAX_AGE || random.nextDouble() >= 0.1D || FFDHeightHooks.isOutsideBuildHeight(world, below) || !world.func_175623_d(below))
            return;
        // The new tip is placed first so that its tile entity exists when setAge is called on it.
        world.func_180501_a(below, func_176223_P().func_177226_a(BERRIES, random.nextFloat() < 0.11F), 3);
        // A tip at age 24 makes a new tip at age 25, which never grows again.
        setAge(world, below, age + 1);
        // Flag 2 sends the swap to clients without updating the neighbours; when CAVE_VINES_PLANT
        // is null, the old tip stays a tip.
        if (FFDBlocks.CAVE_VINES_PLANT != null)
            world.func_180501_a(pos, FFDBlocks.CAVE_VINES_PLANT.func_176223_P().func_177226_a(BERRIES, state.func_177229_b(BERRIES)), 2);
    }
}
