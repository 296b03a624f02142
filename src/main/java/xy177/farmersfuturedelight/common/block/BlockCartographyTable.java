/*
 * Models a wooden table that faces one of four horizontal directions and owns a
 * TileEntityCartographyTable. Placement turns the front toward the placer. A click on the server
 * opens GUI id 3 at the block's coordinates and records an interaction stat. The facing's
 * horizontal index is stored as metadata, and rotation and mirroring just remap that facing. When
 * the table is broken, the server drops the tile's contents before the parent removes the block.
 */
package xy177.farmersfuturedelight.common.block;

import net.minecraft.block.BlockContainer;
import net.minecraft.block.SoundType;
import net.minecraft.block.material.Material;
import net.minecraft.block.properties.IProperty;
import net.minecraft.block.properties.PropertyDirection;
import net.minecraft.block.state.BlockStateContainer;
import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.tileentity.TileEntity;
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
import xy177.farmersfuturedelight.common.tile.TileEntityCartographyTable;

public class BlockCartographyTable extends BlockContainer {
    /**
     * Limited to the four horizontal directions, so the facing always fits in two metadata bits.
     */
    public static final PropertyDirection FACING = PropertyDirection.func_177712_a("facing", EnumFacing.Plane.HORIZONTAL);

    public BlockCartographyTable() {
        super(Material.field_151575_d);
        setRegistryName("farmers_future_delight", "cartography_table");
        func_149663_c("farmers_future_delight.cartography_table");
        func_149647_a(FFDCreativeTab.INSTANCE);
        func_149711_c(2.5F);
        func_149752_b(2.5F);
        func_149672_a(SoundType.field_185848_a);
        func_180632_j(field_176227_L.func_177621_b().func_177226_a(this.FACING, EnumFacing.NORTH));
    }

    protected BlockStateContainer func_180661_e() {
        return new BlockStateContainer(this, new IProperty[] { this.FACING });
    }

    /**
     * Each placed table gets its own fresh tile entity.
     */
    public TileEntity func_149915_a(World world, int metadata) {
        return new TileEntityCartographyTable();
    }

    /**
     * BlockContainer defaults to an invisible render type, so the JSON model would not draw
     * without this.
     */
    public EnumBlockRenderType func_149645_b(IBlockState state) {
        return EnumBlockRenderType.MODEL;
    }

    /**
     * The client returns true without opening anything, which marks the click as handled. GUI id 3
     * must match the mod's GUI handler.
     */
    public boolean func_180639_a(World world, BlockPos pos, IBlockState state, EntityPlayer player, EnumHand hand, EnumFacing facing, float hitX, float hitY, float hitZ) {
        if (!world.field_72995_K) {
            player.openGui(FarmerFutureDelight.instance, 3, world, pos.func_177958_n(), pos.func_177956_o(), pos.func_177952_p());
            player.func_71029_a(FFDStats.CARTOGRAPHY_TABLE_INTERACTION);
        }
        return true;
    }

    /**
     * Uses the opposite of the placer's horizontal facing, so a player looking north places a
     * table facing south.
     */
    public IBlockState func_180642_a(World world, BlockPos pos, EnumFacing facing, float hitX, float hitY, float hitZ, int metadata, EntityLivingBase placer) {
        return func_176223_P().func_177226_a(FACING, placer.func_174811_aO().func_176734_d());
    }

    /**
     * Masking with 3 keeps the index within 0 to 3. Stray high bits therefore still give a valid
     * horizontal facing.
     */
    public IBlockState func_176203_a(int metadata) {
        return func_176223_P().func_177226_a(FACING, EnumFacing.func_176731_b(metadata & 0x3));
    }

    /**
     * Stores the horizontal index, the inverse of the decoding above. For example, NORTH stores 2.
     */
    public int func_176201_c(IBlockState state) {
        return state.func_177229_b(FACING).func_176736_b();
    }

    public IBlockState func_185499_a(IBlockState state, Rotation rotation) {
        return state.func_177226_a(FACING, rotation
                .func_185831_a(state.func_177229_b(FACING)));
    }

    /**
     * A mirror is applied as the rotation it implies for the current facing.
     */
    public IBlockState func_185471_a(IBlockState state, Mirror mirror) {
        return state.func_185907_a(
                mirror.func_185800_a(state
                        .func_177229_b(FACING)));
    }

    /**
     * Contents are dropped before super runs, because the parent's removal deletes the tile entity
     * and would lose its items.
     */
    public void func_180663_b(World world, BlockPos pos, IBlockState state) {
        TileEntity tile = world.func_175625_s(pos);
        if (!world.field_72995_K && tile instanceof TileEntityCartographyTable)
            ((TileEntityCartographyTable)tile).dropContents();
        super.func_180663_b(world, pos, state);
    }
}
