/*
 * Defines an invisible, unbreakable light source whose brightness is its LEVEL property, stored
 * directly in the four metadata bits. Placement takes the level from the item's metadata, picking
 * the block gives a stack carrying the current level, and a creative right click with the same
 * item steps the level on, so item damage and block level stay in step. It drops nothing, has no
 * collision, and can be replaced by placing another block into it.
 */
package xy177.farmersfuturedelight.common.block;

import java.util.Random;

import net.minecraft.block.Block;
import net.minecraft.block.material.Material;
import net.minecraft.block.properties.PropertyInteger;
import net.minecraft.block.state.BlockFaceShape;
import net.minecraft.block.state.BlockStateContainer;
import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.util.EnumBlockRenderType;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.EnumHand;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.IBlockAccess;
import net.minecraft.world.World;

/**
 * The invisible light block: it gives off its LEVEL of light (0 to 15), has no shape, and a
 * creative player holding it cycles the level with a right click.
 */
public class BlockLight extends Block {
    public static final PropertyInteger LEVEL = PropertyInteger.func_177719_a("level", 0, 15);

    public BlockLight() {
        super(Material.field_151579_a);
        setRegistryName("farmers_future_delight", "light");
        func_149663_c("farmers_future_delight.light");
        // Unbreakable, and the high resistance keeps explosions from removing it.
        func_149722_s();
        func_149752_b(3600000.8F);
        // The default level is 15, full brightness.
        func_180632_j(field_176227_L.func_177621_b().func_177226_a(LEVEL, 15));
    }

    @Override
    protected BlockStateContainer func_180661_e() {
        return new BlockStateContainer(this, LEVEL);
    }

    @Override
    public IBlockState func_176203_a(int meta) {
        // meta & 15 keeps the value inside the property's 0 to 15 range.
        return func_176223_P().func_177226_a(LEVEL, meta & 15);
    }

    @Override
    public int func_176201_c(IBlockState state) {
        return state.func_177229_b(LEVEL);
    }

    @Override
    public int getLightValue(IBlockState state, IBlockAccess world, BlockPos pos) {
        // Reads the state now in the world rather than the one passed in, and falls back to the
        // passed state when another block is at pos.
        IBlockState actual = world.func_180495_p(pos);
        return (actual.func_177230_c() == this ? actual : state).func_177229_b(LEVEL);
    }

    @Override
    public boolean func_180639_a(World world, BlockPos pos, IBlockState state, EntityPlayer player, EnumHand hand, EnumFacing facing, float hitX, float hitY, float hitZ) {
        // Only a creative player holding this block's own item cycles it; every other click
        // returns false and is not consumed.
        if (!player.field_71075_bZ.field_75098_d || player.func_184586_b(hand).func_77973_b() != Item.func_150898_a(this)) return false;
        // Cycling steps to the next value and wraps, so 15 goes back to 0. Flag 2 sends the change
        // to clients without a neighbour update.
        if (!world.field_72995_K) world.func_180501_a(pos, state.func_177231_a(LEVEL), 2);
        return true;
    }

    @Override
    public IBlockState getStateForPlacement(World world, BlockPos pos, EnumFacing facing, float hitX, float hitY, float hitZ, int meta, net.minecraft.entity.EntityLivingBase placer, EnumHand hand) {
        // The item metadata is clamped: damage 20 gives level 15, and a negative value gives 0.
        return func_176223_P().func_177226_a(LEVEL, Math.max(0, Math.min(15, meta)));
    }

    @Override
    public ItemStack func_185473_a(World world, BlockPos pos, IBlockState state) {
        // The picked stack carries the level as metadata, so placing it reproduces this
        // brightness.
        return new ItemStack(this, 1, state.func_177229_b(LEVEL));
    }

    @Override
    public int func_149745_a(Random random) {
        // No drops.
        return 0;
    }

    @Override
    public boolean func_176200_f(IBlockAccess world, BlockPos pos) {
        // Any placement can overwrite it.
        return true;
    }

    @Override
    public EnumBlockRenderType func_149645_b(IBlockState state) {
        // Nothing is drawn.
        return EnumBlockRenderType.INVISIBLE;
    }

    @Override
    public AxisAlignedBB func_180646_a(IBlockState state, IBlockAccess world, BlockPos pos) {
        return field_185506_k;
    }

    @Override
    public boolean func_149662_c(IBlockState state) {
        return false;
    }

    @Override
    public boolean func_149686_d(IBlockState state) {
        return false;
    }

    @Override
    public BlockFaceShape func_193383_a(IBlockAccess world, IBlockState state, BlockPos pos, EnumFacing face) {
        // No face reports a shape that other blocks can attach to.
        return BlockFaceShape.UNDEFINED;
    }
}
