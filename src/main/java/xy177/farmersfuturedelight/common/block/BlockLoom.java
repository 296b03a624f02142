/*
 * A wooden block that faces one of four horizontal directions and opens a GUI on right-click. It
 * picks its facing from the placer, stores it in two metadata bits and keeps it correct under
 * structure rotation and mirroring. Each server-side click opens GUI 4 at the block's coordinates
 * and adds one to the loom interaction statistic.
 */
package xy177.farmersfuturedelight.common.block;

import net.minecraft.block.Block;
import net.minecraft.block.SoundType;
import net.minecraft.block.material.Material;
import net.minecraft.block.properties.PropertyDirection;
import net.minecraft.block.state.BlockStateContainer;
import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.util.EnumBlockRenderType;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.EnumHand;
import net.minecraft.util.Mirror;
import net.minecraft.util.Rotation;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;

import xy177.farmersfuturedelight.FarmerFutureDelight;
import xy177.farmersfuturedelight.common.FFDCreativeTab;
import xy177.farmersfuturedelight.common.registry.FFDStats;

public class BlockLoom extends Block
{
    /**
     * Only the four horizontal directions are allowed, so the facing fits in the two metadata bits
     * read back in getStateFromMeta.
     */
    public static final PropertyDirection FACING = PropertyDirection.func_177712_a("facing", EnumFacing.Plane.HORIZONTAL);

    public BlockLoom()
    {
        super(Material.field_151575_d);
        setRegistryName("farmers_future_delight", "loom");
        func_149663_c("farmers_future_delight.loom");
        func_149647_a(FFDCreativeTab.INSTANCE);
        func_149711_c(2.5F);
        func_149752_b(2.5F);
        func_149672_a(SoundType.field_185848_a);
        // Default state faces north; placement replaces it through getStateForPlacement.
        func_180632_j(field_176227_L.func_177621_b().func_177226_a(FACING, EnumFacing.NORTH));
    }

    @Override
    protected BlockStateContainer func_180661_e()
    {
        return new BlockStateContainer(this, FACING);
    }

    @Override
    public EnumBlockRenderType func_149645_b(final IBlockState state)
    {
        return EnumBlockRenderType.MODEL;
    }

    @Override
    public boolean func_180639_a(final World world, final BlockPos pos, final IBlockState state, final EntityPlayer player, final EnumHand hand, final EnumFacing facing, final float hitX, final float hitY, final float hitZ)
    {
        // The GUI and the statistic are handled only on the logical server, where Forge sends the
        // open-GUI request to the client. Returning true on both sides marks the click as used, so
        // the held item is not used as well.
        if (!world.field_72995_K)
        {
            // The block coordinates are passed so the GUI handler for id 4 can find this block.
            player.openGui(FarmerFutureDelight.instance, 4, world, pos.func_177958_n(), pos.func_177956_o(), pos.func_177952_p());
            player.func_71029_a(FFDStats.LOOM_INTERACTION);
        }
        return true;
    }

    @Override
    public IBlockState func_180642_a(final World world, final BlockPos pos, final EnumFacing facing, final float hitX, final float hitY, final float hitZ, final int metadata, final EntityLivingBase placer)
    {
        // The front faces the player: a player looking north places a loom facing south.
        return func_176223_P().func_177226_a(FACING, placer.func_174811_aO().func_176734_d());
    }

    @Override
    public IBlockState func_176203_a(final int metadata)
    {
        // Only the low two bits are used as the horizontal index, so any int gives a valid state;
        // for example meta 6 becomes 2, which is north. This is the inverse of getMetaFromState.
        return func_176223_P().func_177226_a(FACING, EnumFacing.func_176731_b(metadata & 3));
    }

    @Override
    public int func_176201_c(final IBlockState state)
    {
        return state.func_177229_b(FACING).func_176736_b();
    }

    @Override
    public IBlockState func_185499_a(final IBlockState state, final Rotation rotation)
    {
        // Rotation turns the stored facing itself, for example NORTH turned clockwise 90 becomes
        // EAST.
        return state.func_177226_a(FACING, rotation.func_185831_a(state.func_177229_b(FACING)));
    }

    @Override
    public IBlockState func_185471_a(final IBlockState state, final Mirror mirror)
    {
        // The mirror is turned into an equivalent rotation and applied through the state, which
        // calls back into withRotation above.
        return state.func_185907_a(mirror.func_185800_a(state.func_177229_b(FACING)));
    }
}
