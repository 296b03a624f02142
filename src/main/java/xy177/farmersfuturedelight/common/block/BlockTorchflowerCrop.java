/*
 * A two-stage crop that, on its last growth step, is replaced by the torchflower block instead of
 * gaining a third age. It keeps the inherited crop logic but supplies its own age property of
 * 0..1, a maximum age of 2 that no state of this block can hold, its own seed and crop items, one
 * box per age, slower random growth and one-step bonemeal growth.
 */
package xy177.farmersfuturedelight.common.block;

import java.util.Random;

import net.minecraft.block.BlockCrops;
import net.minecraft.block.properties.IProperty;
import net.minecraft.block.properties.PropertyInteger;
import net.minecraft.block.state.BlockStateContainer;
import net.minecraft.block.state.IBlockState;
import net.minecraft.item.Item;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.IBlockAccess;
import net.minecraft.world.World;

import xy177.farmersfuturedelight.common.registry.FFDBlocks;
import xy177.farmersfuturedelight.common.registry.FFDItems;

public final class BlockTorchflowerCrop extends BlockCrops {

    /**
     * Only two stored ages, so meta values 0 and 1 cover every state.
     */
    private static final PropertyInteger STAGE = PropertyInteger.func_177719_a("age", 0, 1);

    // Bounding boxes for age 0 and age 1.
    private static final AxisAlignedBB[] SHAPES = new AxisAlignedBB[] {
        new AxisAlignedBB(0.3125, 0, 0.3125, 0.6875, 0.375, 0.6875),
        new AxisAlignedBB(0.3125, 0, 0.3125, 0.6875, 0.625, 0.6875)
    };

    public BlockTorchflowerCrop() {
        setRegistryName("farmers_future_delight", "torchflower_crop");
        func_149663_c("farmers_future_delight.torchflower");
    }

    @Override
    protected PropertyInteger func_185524_e() {
        // Returning STAGE here makes the inherited crop code read and write this two-value
        // property.
        return STAGE;
    }

    @Override
    protected BlockStateContainer func_180661_e() {
        return new BlockStateContainer(this, STAGE);
    }

    // One past the highest stored age: reaching it turns the crop into a torchflower.
    @Override
    public int func_185526_g() {
        // Inherited growth moves to age + 1 while the age is below this, so from age 1 it asks for
        // age 2 and lands in the replacement branch below.
        return 2;
    }

    @Override
    public IBlockState func_185528_e(int age) {
        // Fully grown: becomes the torchflower block.
        if (age >= this.func_185526_g()) {
            // After that step the crop block is gone and the flower's default state stands in its
            // place.
            return FFDBlocks.TORCHFLOWER.func_176223_P();
        }

        // Ages 0 and 1 are ordinary states of this block.
        return super.func_185528_e(age);
    }

    /**
     * A meta of 5, for example, loads as age 1.
     */
    @Override
    public IBlockState func_176203_a(int meta) {
        // Clamped to the highest stored age.
        return this.func_176223_P().func_177226_a(STAGE, Math.min(meta, 1));
    }

    @Override
    protected Item func_149866_i() {
        return FFDItems.TORCHFLOWER_SEEDS;
    }

    @Override
    protected Item func_149865_P() {
        return FFDItems.TORCHFLOWER;
    }

    @Override
    public AxisAlignedBB func_185496_a(IBlockState state, IBlockAccess world, BlockPos pos) {
        // The age indexes SHAPES directly, so the box rises from 6/16 to 10/16 high as the crop
        // grows.
        return SHAPES[this.func_185527_x(state)];
    }

    // Skips one growth tick in three.
    @Override
    public void func_180650_b(World world, BlockPos pos, IBlockState state, Random random) {
        // nextInt(3) is 0 one time in three, so on average the crop gets two thirds of the
        // inherited growth chances.
        if (random.nextInt(3) != 0) {
            super.func_180650_b(world, pos, state, random);
        }
    }

    @Override
    protected int func_185529_b(World world) {

        // Bonemeal adds exactly one age: one use takes an age-0 crop to age 1, and a second asks
        // for age 2 and turns it into the flower.
        return 1;
    }
}
