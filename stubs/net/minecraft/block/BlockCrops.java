// Stand-in for Minecraft 1.12.2's net.minecraft.block.BlockCrops: a crop that ages 0 to 7 on farmland.
package net.minecraft.block;

import java.util.Random;

import net.minecraft.block.material.MapColor;
import net.minecraft.block.material.Material;
import net.minecraft.block.properties.PropertyBool;
import net.minecraft.block.properties.PropertyDirection;
import net.minecraft.block.properties.PropertyEnum;
import net.minecraft.block.properties.PropertyInteger;
import net.minecraft.block.state.BlockFaceShape;
import net.minecraft.block.state.BlockStateContainer;
import net.minecraft.block.state.IBlockState;
import net.minecraft.init.Blocks;
import net.minecraft.init.Items;
import net.minecraft.item.EnumDyeColor;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.util.BlockRenderLayer;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.IStringSerializable;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.IBlockAccess;
import net.minecraft.world.World;

/**
 * Unlike real crops, this stub defines no random-tick growth, so age rises only through
 * func_176474_b, and ticks just run the inherited soil check.
 */
public class BlockCrops extends BlockBush implements IGrowable {
    public static final PropertyInteger field_176488_a = PropertyInteger.func_177719_a("age", 0, 7);

    protected BlockCrops() {
        super();
        presetDefault(func_185524_e(), 0);
    }

    @Override
    protected boolean func_185514_i(IBlockState state) {
        return state.func_177230_c() == Blocks.field_150458_ak;
    }

    protected PropertyInteger func_185524_e() {
        return field_176488_a;
    }

    public int func_185526_g() {
        return 7;
    }

    protected int func_185527_x(IBlockState state) {
        return state.func_177229_b(func_185524_e());
    }

    public IBlockState func_185528_e(int age) {
        return func_176223_P().func_177226_a(func_185524_e(), age);
    }

    public boolean func_185525_y(IBlockState state) {
        return state.func_177229_b(func_185524_e()) >= func_185526_g();
    }

    protected int func_185529_b(World world) {
        return 2 + world.field_73012_v.nextInt(4);
    }

    /**
     * This is fixed at 1 here, while the real method scores farmland moisture and nearby crops.
     */
    protected static float func_180672_a(Block block, World world, BlockPos pos) {
        return 1.0F;
    }

    protected Item func_149866_i() {
        return Items.field_151014_N;
    }

    protected Item func_149865_P() {
        return Items.field_151015_O;
    }

    @Override
    public boolean func_176473_a(World world, BlockPos pos, IBlockState state, boolean isClient) {
        return !func_185525_y(state);
    }

    @Override
    public boolean func_180670_a(World world, Random rand, BlockPos pos, IBlockState state) {
        return true;
    }

    @Override
    public void func_176474_b(World world, Random rand, BlockPos pos, IBlockState state) {
        world.func_180501_a(pos, func_185528_e(Math.min(func_185527_x(state) + func_185529_b(world), func_185526_g())), 2);
    }

    @Override
    public Item func_180660_a(IBlockState state, Random rand, int fortune) {
        return func_185525_y(state) ? func_149865_P() : func_149866_i();
    }

    @Override
    public ItemStack func_185473_a(World world, BlockPos pos, IBlockState state) {
        return new ItemStack(func_149866_i());
    }

    @Override
    protected BlockStateContainer func_180661_e() {
        return new BlockStateContainer(this, field_176488_a);
    }

    @Override
    public IBlockState func_176203_a(int meta) {
        // This clamps, so meta 12 gives age 7, where the real crop throws for any meta above 7.
        return func_185528_e(Math.min(meta, func_185526_g()));
    }

    @Override
    public int func_176201_c(IBlockState state) {
        return func_185527_x(state);
    }
}
