// Stand-in for Minecraft 1.12.2's net.minecraft.block.BlockTorch: a torch standing on a floor or wall.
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

public class BlockTorch extends Block {
    public static final PropertyDirection field_176596_a = PropertyDirection.func_177712_a("facing", facing -> facing != EnumFacing.DOWN);

    protected BlockTorch() {
        super(Material.field_151594_q);
        presetDefault(field_176596_a, EnumFacing.UP);
        func_149675_a(true);
    }

    @Override
    protected BlockStateContainer func_180661_e() {
        return new BlockStateContainer(this, field_176596_a);
    }

    @Override
    public IBlockState func_176203_a(int meta) {
        switch (meta) {
            case 1: return func_176223_P().func_177226_a(field_176596_a, EnumFacing.EAST);
            case 2: return func_176223_P().func_177226_a(field_176596_a, EnumFacing.WEST);
            case 3: return func_176223_P().func_177226_a(field_176596_a, EnumFacing.SOUTH);
            case 4: return func_176223_P().func_177226_a(field_176596_a, EnumFacing.NORTH);
            default: return func_176223_P().func_177226_a(field_176596_a, EnumFacing.UP);
        }
    }

    @Override
    public int func_176201_c(IBlockState state) {
        switch (state.func_177229_b(field_176596_a)) {
            case EAST: return 1;
            case WEST: return 2;
            case SOUTH: return 3;
            case NORTH: return 4;
            default: return 5;
        }
    }

    /**
     * Only the collision box is overridden here; the game's class also picks the selection box by
     * facing, one for a standing torch and one for each wall side, which this stub leaves to
     * Block.
     */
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
    public BlockRenderLayer func_180664_k() {
        return BlockRenderLayer.CUTOUT;
    }
}
