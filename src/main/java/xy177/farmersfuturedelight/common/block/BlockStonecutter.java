/*
 * A horizontally facing work block, 9/16 of a block tall, backed by a TileEntityStonecutter.
 * Placing it sets FACING from the placer, and that facing is stored in metadata. Right-clicking
 * opens GUI id 1 on the mod instance and records the stonecutter interaction stat. Rotation and
 * mirroring rewrite FACING, so the front stays consistent when structures are transformed.
 */
package xy177.farmersfuturedelight.common.block;

import net.minecraft.block.BlockContainer;
import net.minecraft.block.SoundType;
import net.minecraft.block.material.Material;
import net.minecraft.block.properties.PropertyDirection;
import net.minecraft.block.state.BlockStateContainer;
import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.BlockRenderLayer;
import net.minecraft.util.EnumBlockRenderType;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.EnumHand;
import net.minecraft.util.Mirror;
import net.minecraft.util.Rotation;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.IBlockAccess;
import net.minecraft.world.World;

import xy177.farmersfuturedelight.FarmerFutureDelight;
import xy177.farmersfuturedelight.common.FFDCreativeTab;
import xy177.farmersfuturedelight.common.registry.FFDStats;
import xy177.farmersfuturedelight.common.tile.TileEntityStonecutter;

public class BlockStonecutter extends BlockContainer {

    /**
     * Limited to the four horizontal directions, which is what lets the facing fit in two metadata
     * bits.
     */
    public static final PropertyDirection FACING = PropertyDirection.func_177712_a(
        "facing", EnumFacing.Plane.HORIZONTAL);
    /**
     * Spans the full width and 0.5625 of the height. It is returned for every state, so the box
     * does not turn with FACING.
     */
    private static final AxisAlignedBB BOUNDS = new AxisAlignedBB(
        0.0D, 0.0D, 0.0D, 1.0D, 9 / 16D, 1.0D);

    public BlockStonecutter() {
        super(Material.field_151576_e);
        this.setRegistryName("farmers_future_delight", "stonecutter");
        this.func_149663_c("farmers_future_delight.stonecutter");
        this.func_149647_a(FFDCreativeTab.INSTANCE);
        this.func_149711_c(3.5F);
        this.func_149752_b(7 / 6F);
        this.func_149672_a(SoundType.field_185851_d);
        // NORTH is the default facing until placement or metadata sets another one.
        this.func_180632_j(this.field_176227_L.func_177621_b()
            .func_177226_a(FACING, EnumFacing.NORTH));
    }

    @Override
    public TileEntity func_149915_a(World world, int metadata) {
        // Every block gets a new tile entity, and the metadata argument is ignored.
        return new TileEntityStonecutter();
    }

    @Override
    public EnumBlockRenderType func_149645_b(IBlockState state) {
        // The block renders as a normal baked model.
        return EnumBlockRenderType.MODEL;
    }

    @Override
    public BlockRenderLayer func_180664_k() {
        // CUTOUT rendering is used, so fully transparent texels are not drawn.
        return BlockRenderLayer.CUTOUT;
    }

    @Override
    public AxisAlignedBB func_185496_a(IBlockState state, IBlockAccess world, BlockPos pos) {
        return BOUNDS;
    }

    @Override
    public boolean func_149662_c(IBlockState state) {
        // Not opaque and not a full cube, since BOUNDS covers only part of the block.
        return false;
    }

    @Override
    public boolean func_149686_d(IBlockState state) {
        return false;
    }

    @Override
    public boolean func_180639_a(World world, BlockPos pos, IBlockState state,
            EntityPlayer player, EnumHand hand, EnumFacing facing,
            float hitX, float hitY, float hitZ) {
        // Only the server-side world opens the GUI and increments the stat. The method returns
        // true on both sides, so the click counts as handled on the client as well.
        if (!world.field_72995_K) {
            player.openGui(FarmerFutureDelight.instance, 1, world,
                pos.func_177958_n(), pos.func_177956_o(), pos.func_177952_p());
            player.func_71029_a(FFDStats.STONECUTTER_INTERACTION);
        }
        return true;
    }

    @Override
    public IBlockState func_180642_a(World world, BlockPos pos, EnumFacing facing,
            float hitX, float hitY, float hitZ, int metadata, EntityLivingBase placer) {
        // Uses the opposite of the placer's horizontal facing, so a player looking north places a
        // block facing south, toward them.
        return this.func_176223_P().func_177226_a(FACING,
            placer.func_174811_aO().func_176734_d());
    }

    @Override
    public IBlockState func_176203_a(int metadata) {
        // Masking with 3 keeps the two low bits, so every metadata value maps to one of the four
        // horizontal facings (for example, 6 & 3 = 2).
        return this.func_176223_P().func_177226_a(FACING,
            EnumFacing.func_176731_b(metadata & 3));
    }

    @Override
    public int func_176201_c(IBlockState state) {
        // Writes back the horizontal index that func_176203_a reads, so save and load round-trip.
        return state.func_177229_b(FACING).func_176736_b();
    }

    @Override
    public IBlockState func_185499_a(IBlockState state, Rotation rotation) {
        return state.func_177226_a(FACING,
            rotation.func_185831_a(state.func_177229_b(FACING)));
    }

    @Override
    public IBlockState func_185471_a(IBlockState state, Mirror mirror) {
        // Mirroring is expressed as a rotation derived from the current FACING.
        return state.func_185907_a(mirror.func_185800_a(state.func_177229_b(FACING)));
    }

    @Override
    protected BlockStateContainer func_180661_e() {
        // FACING is the only property, and it matches what the metadata stores.
        return new BlockStateContainer(this, FACING);
    }
}
