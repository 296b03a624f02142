/*
 * Defines moss carpet, a 1/16-tall block that is not a full cube. It needs a non-air block beneath
 * it to be placed, and the server drops it when a neighbour change finds air below.
 */
package xy177.farmersfuturedelight.common.block;

import net.minecraft.block.Block;
import net.minecraft.block.SoundType;
import net.minecraft.block.material.Material;
import net.minecraft.block.state.BlockFaceShape;
import net.minecraft.block.state.IBlockState;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.IBlockAccess;
import net.minecraft.world.World;

import xy177.farmersfuturedelight.common.FFDCreativeTab;

/**
 * Moss carpet: a thin layer of moss that lies on any block and drops when the block below goes.
 */
public class BlockMossCarpet extends Block {
    private static final AxisAlignedBB SHAPE = new AxisAlignedBB(0.0D, 0.0D, 0.0D, 1.0D, 0.0625D, 1.0D);

    public BlockMossCarpet() {
        super(Material.field_151585_k);
        setRegistryName("farmers_future_delight", "moss_carpet");
        func_149663_c("farmers_future_delight.moss_carpet");
        func_149647_a(FFDCreativeTab.INSTANCE);
        func_149711_c(0.1F);
        func_149672_a(SoundType.field_185850_c);
    }

    @Override
    public boolean func_176196_c(World world, BlockPos pos) {
        // Only air below blocks placement; any other block, solid or not, is accepted.
        return super.func_176196_c(world, pos) && !world.func_175623_d(pos.func_177977_b());
    }

    @Override
    public void func_189540_a(IBlockState state, World world, BlockPos pos, Block block, BlockPos fromPos) {
        if (!world.field_72995_K && world.func_175623_d(pos.func_177977_b())) {
            // Drops its item at fortune 0, then clears the cell to air.
            func_176226_b(world, pos, state, 0);
            world.func_175698_g(pos);
        }
    }

    @Override
    public AxisAlignedBB func_185496_a(IBlockState state, IBlockAccess world, BlockPos pos) {
        // The 1/16-tall box also serves as the collision box.
        return SHAPE;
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
        // Only the bottom reports solid, toward the block it rests on; the top and sides offer
        // nothing to attach to.
        return face == EnumFacing.DOWN ? BlockFaceShape.SOLID : BlockFaceShape.UNDEFINED;
    }
}
