/*
 * Defines a directional storage block whose inventory lives in a TileEntityBarrel. On the server a
 * right-click opens that inventory and counts a stat, and a custom item name is copied onto the
 * tile entity at placement. Breaking the block spills the contents. Ticks ask the tile entity to
 * recheck who has it open, and comparators read its fill level. FACING and OPEN are packed into
 * metadata.
 */
package xy177.farmersfuturedelight.common.block;

import java.util.Random;

import net.minecraft.block.BlockContainer;
import net.minecraft.block.SoundType;
import net.minecraft.block.material.Material;
import net.minecraft.block.properties.PropertyBool;
import net.minecraft.block.properties.PropertyDirection;
import net.minecraft.block.state.BlockStateContainer;
import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.inventory.Container;
import net.minecraft.inventory.InventoryHelper;
import net.minecraft.item.ItemStack;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.EnumBlockRenderType;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.EnumHand;
import net.minecraft.util.Mirror;
import net.minecraft.util.Rotation;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.Vec3d;
import net.minecraft.world.World;

import xy177.farmersfuturedelight.common.FFDCreativeTab;
import xy177.farmersfuturedelight.common.registry.FFDStats;
import xy177.farmersfuturedelight.common.tile.TileEntityBarrel;

public class BlockBarrel extends BlockContainer
{
    /**
     * The direction the barrel's face points, which can be any of six directions, including up and
     * down.
     */
    public static final PropertyDirection FACING = PropertyDirection.func_177714_a("facing");
    public static final PropertyBool OPEN = PropertyBool.func_177716_a("open");

    public BlockBarrel()
    {
        super(Material.field_151575_d);
        setRegistryName("farmers_future_delight", "barrel");
        func_149663_c("farmers_future_delight.barrel");
        func_149647_a(FFDCreativeTab.INSTANCE);
        func_149711_c(2.5F);
        func_149752_b(0.8333333F);
        func_149672_a(SoundType.field_185848_a);
        // The default state faces north and is closed.
        func_180632_j(field_176227_L.func_177621_b().func_177226_a(FACING, EnumFacing.NORTH).func_177226_a(OPEN, false));
    }

    @Override
    public TileEntity func_149915_a(World worldIn, int meta)
    {
        return new TileEntityBarrel();
    }

    @Override
    public EnumBlockRenderType func_149645_b(IBlockState state)
    {
        // BlockContainer renders nothing by default, so this override is needed for the block
        // model to be drawn.
        return EnumBlockRenderType.MODEL;
    }

    @Override
    public boolean func_180639_a(World worldIn, BlockPos pos, IBlockState state, EntityPlayer playerIn, EnumHand hand, EnumFacing facing, float hitX, float hitY, float hitZ)
    {
        // The GUI opens only on the server. The method returns true on both sides, so the click
        // counts as handled either way.
        if (!worldIn.field_72995_K)
        {
            TileEntity tileentity = worldIn.func_175625_s(pos);
            if (tileentity instanceof TileEntityBarrel)
            {
                playerIn.func_71007_a((TileEntityBarrel)tileentity);
                playerIn.func_71029_a(FFDStats.BARREL_OPENED);
            }
        }
        return true;
    }

    @Override
    public void func_180633_a(World worldIn, BlockPos pos, IBlockState state, EntityLivingBase placer, ItemStack stack)
    {
        TileEntity tileentity = worldIn.func_175625_s(pos);
        // The name is copied only when the placed stack carries a custom name, and only if the
        // tile entity is a barrel.
        if (stack.func_82837_s() && tileentity instanceof TileEntityBarrel)
        {
            ((TileEntityBarrel)tileentity).func_190575_a(stack.func_82833_r());
        }
    }

    public IBlockState func_180642_a(World worldIn, BlockPos pos, EnumFacing facing, float hitX, float hitY, float hitZ, int meta, EntityLivingBase placer)
    {
        Vec3d look = placer.func_70040_Z();
        // Takes the nearest direction to the placer's look vector and reverses it, so the face
        // points at the placer. For example, a look of (0, -0.9, 0.3) is nearest to DOWN, so
        // FACING becomes UP.
        return func_176223_P().func_177226_a(FACING, EnumFacing.func_176737_a((float)look.field_72450_a, (float)look.field_72448_b, (float)look.field_72449_c).func_176734_d());
    }

    @Override
    public void func_180650_b(World worldIn, BlockPos pos, IBlockState state, Random random)
    {
        // Every tick delegates to the tile entity; a missing or foreign tile entity is ignored.
        TileEntity tileentity = worldIn.func_175625_s(pos);
        if (tileentity instanceof TileEntityBarrel)
        {
            ((TileEntityBarrel)tileentity).recheckOpeners();
        }
    }

    @Override
    public void func_180663_b(World worldIn, BlockPos pos, IBlockState state)
    {
        TileEntity tileentity = worldIn.func_175625_s(pos);
        if (tileentity instanceof TileEntityBarrel)
        {
            // Contents drop and comparators update before the super call, because the super call
            // removes the tile entity and the inventory would be lost.
            InventoryHelper.func_180175_a(worldIn, pos, (TileEntityBarrel)tileentity);
            worldIn.func_175666_e(pos, this);
        }
        super.func_180663_b(worldIn, pos, state);
    }

    public boolean func_149740_M(IBlockState state)
    {
        return true;
    }

    public int func_180641_l(IBlockState blockState, World worldIn, BlockPos pos)
    {
        // The comparator level is computed from the tile entity's inventory fill.
        return Container.func_178144_a(worldIn.func_175625_s(pos));
    }

    public IBlockState func_176203_a(int meta)
    {
        // The low three bits hold the facing index and bit 8 holds OPEN. For example, meta 11 is 8
        // plus 3, which decodes to SOUTH and open.
        return func_176223_P().func_177226_a(FACING, EnumFacing.func_82600_a(meta & 7)).func_177226_a(OPEN, (meta & 8) != 0);
    }

    public int func_176201_c(IBlockState state)
    {
        int i = 0;
        // This is the inverse of func_176203_a. For example, NORTH (index 2) and open encode as 2
        // OR 8, which is 10.
        i = i | (state.func_177229_b(FACING)).func_176745_a();
        if (state.func_177229_b(OPEN))
        {
            i |= 8;
        }
        return i;
    }

    public IBlockState func_185499_a(IBlockState state, Rotation rot)
    {
        // Rotation turns only the facing; UP and DOWN stay unchanged.
        return state.func_177226_a(FACING, rot.func_185831_a(state.func_177229_b(FACING)));
    }

    public IBlockState func_185471_a(IBlockState state, Mirror mirrorIn)
    {
        // Mirroring is done as a rotation derived from the current facing.
        return state.func_185907_a(mirrorIn.func_185800_a(state.func_177229_b(FACING)));
    }

    protected BlockStateContainer func_180661_e()
    {
        // Both properties must be registered here, or setting FACING or OPEN on a state would
        // fail.
        return new BlockStateContainer(this, FACING, OPEN);
    }
}
