/*
 * Defines a half-height sculk block whose state combines SHRIEKING, CAN_SUMMON and a waterlogged
 * flag, backed by a TileEntitySculkShrieker at its position. Entity contact on the server goes to
 * that tile's onStep. Removing a block that is still SHRIEKING lets the tile respond with the old
 * state before the parent class finishes removal. Placement, neighbour changes, scheduled ticks,
 * player removal and explosions route waterlogging through WaterloggedBlockApi.
 */
package xy177.farmersfuturedelight.common.block;

import java.util.Random;

import net.minecraft.block.Block;
import net.minecraft.block.material.MapColor;
import net.minecraft.block.properties.IProperty;
import net.minecraft.block.properties.PropertyBool;
import net.minecraft.block.state.BlockFaceShape;
import net.minecraft.block.state.BlockStateContainer;
import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.BlockRenderLayer;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.EnumHand;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.Explosion;
import net.minecraft.world.IBlockAccess;
import net.minecraft.world.World;
import net.minecraftforge.common.property.ExtendedBlockState;

import xy177.farmersfuturedelight.api.WaterloggedBlockApi;
import xy177.farmersfuturedelight.common.registry.FFDSounds;
import xy177.farmersfuturedelight.common.tile.TileEntitySculkShrieker;

/** Shrieker block with waterlogging. */
public final class BlockSculkShrieker extends BlockSculk {
    /**
     * Stored as bit 0 of the encoded int.
     */
    public static final PropertyBool SHRIEKING = PropertyBool.func_177716_a("shrieking");
    /**
     * Stored as bit 1 of the encoded int.
     */
    public static final PropertyBool CAN_SUMMON = PropertyBool.func_177716_a("can_summon");
    /**
     * Full-width box half a block tall, used for every state.
     */
    private static final AxisAlignedBB SHAPE = new AxisAlignedBB(0.0D, 0.0D, 0.0D, 1.0D, 0.5D, 1.0D);

    public BlockSculkShrieker() {
        super("sculk_shrieker", MapColor.field_151679_y, 3.0F, FFDSounds.SCULK_SHRIEKER, 5);
        this.func_180632_j(this.field_176227_L.func_177621_b()
                .func_177226_a(SHRIEKING, false)
                .func_177226_a(CAN_SUMMON, false)
                .func_177226_a(WaterloggedBlockApi.UNIVERSAL_WATERLOGGED, false));
        this.func_149713_g(0);
        this.field_149783_u = true;
    }

    @Override
    protected BlockStateContainer func_180661_e() {
        return new ExtendedBlockState(this,
                new IProperty[]{SHRIEKING, CAN_SUMMON, WaterloggedBlockApi.UNIVERSAL_WATERLOGGED},
                WaterloggedBlockApi.extendedProperties());
    }

    // Bit 0 holds SHRIEKING, bit 1 holds CAN_SUMMON.
    @Override
    public IBlockState func_176203_a(int meta) {
        // Example: meta 3 sets both flags, and meta 2 sets only CAN_SUMMON. Higher bits are
        // ignored and waterlogging is not encoded.
        return this.func_176223_P().func_177226_a(SHRIEKING, (meta & 1) != 0)
                .func_177226_a(CAN_SUMMON, (meta & 2) != 0);
    }

    @Override
    public int func_176201_c(IBlockState state) {
        // Inverse of the decoder, so results always fall in 0-3.
        return (state.func_177229_b(SHRIEKING) ? 1 : 0) | (state.func_177229_b(CAN_SUMMON) ? 2 : 0);
    }

    @Override
    public IBlockState getStateForPlacement(World world, BlockPos pos, EnumFacing facing, float hitX,
                                            float hitY, float hitZ, int meta,
                                            EntityLivingBase placer,
                                            EnumHand hand) {
        // The waterlogged property is set straight from containsWater, so a dry spot gets an
        // explicit false rather than a separate branch.
        return this.func_176223_P()
                .func_177226_a(WaterloggedBlockApi.UNIVERSAL_WATERLOGGED,
                        WaterloggedBlockApi.containsWater(world, pos));
    }

    @Override
    public IBlockState getExtendedState(IBlockState state, IBlockAccess world, BlockPos pos) {
        return WaterloggedBlockApi.getExtendedState(state, world, pos);
    }

    @Override
    public boolean func_149662_c(IBlockState state) { return false; }

    @Override
    public boolean func_149686_d(IBlockState state) { return false; }

    @Override
    public AxisAlignedBB func_185496_a(IBlockState state, IBlockAccess world, BlockPos pos) {
        return SHAPE;
    }

    @Override
    public BlockFaceShape func_193383_a(IBlockAccess world, IBlockState state, BlockPos pos,
                                            EnumFacing facing) {
        // Only the DOWN face reports SOLID; all others are UNDEFINED.
        return facing == EnumFacing.DOWN ? BlockFaceShape.SOLID : BlockFaceShape.UNDEFINED;
    }

    @Override
    public BlockRenderLayer func_180664_k() {
        return BlockRenderLayer.CUTOUT_MIPPED;
    }

    @Override
    public boolean canRenderInLayer(IBlockState state, BlockRenderLayer layer) {
        // Compared against func_180664_k(), which returns CUTOUT_MIPPED, so changing that method
        // changes this check too. TRANSLUCENT is accepted only for a waterlogged state.
        return layer == this.func_180664_k()
                || layer == BlockRenderLayer.TRANSLUCENT
                && WaterloggedBlockApi.isWaterlogged(state);
    }

    @Override
    public boolean hasTileEntity(IBlockState state) { return true; }

    @Override
    public TileEntity createTileEntity(World world, IBlockState state) {
        return new TileEntitySculkShrieker();
    }

    @Override
    public void func_176199_a(World world, BlockPos pos, Entity entity) {
        // Nothing happens when field_72995_K is set or when the tile at pos isn't a shrieker tile.
        if (world.field_72995_K) return;
        TileEntity tile = world.func_175625_s(pos);
        if (tile instanceof TileEntitySculkShrieker) {
            ((TileEntitySculkShrieker) tile).onStep(entity);
        }
    }

    @Override
    public void func_176213_c(World world, BlockPos pos, IBlockState state) {
        WaterloggedBlockApi.onBlockAdded(world, pos, this);
    }

    @Override
    public void func_189540_a(IBlockState state, World world, BlockPos pos, Block block, BlockPos fromPos) {
        WaterloggedBlockApi.onNeighborChanged(world, pos, this);
    }

    @Override
    public void func_180650_b(World world, BlockPos pos, IBlockState state, Random random) {
        // Only a waterlogged state hands the scheduled tick to the API.
        if (WaterloggedBlockApi.isWaterlogged(state)) {
            WaterloggedBlockApi.updateTick(world, pos, state);
        }
    }

    @Override
    public boolean removedByPlayer(IBlockState state, World world, BlockPos pos,
                                   EntityPlayer player, boolean willHarvest) {
        // func_176208_a sees the state from before restoreFluid can replace the block, and
        // restoreFluid alone decides the returned value.
        this.func_176208_a(world, pos, state, player);
        return WaterloggedBlockApi.restoreFluid(world, pos, state, world.field_72995_K ? 11 : 3);
    }

    @Override
    public void onBlockExploded(World world, BlockPos pos, Explosion explosion) {
        // The fluid is restored from the current state before func_180652_a runs.
        WaterloggedBlockApi.restoreFluid(world, pos, world.func_180495_p(pos), 3);
        this.func_180652_a(world, pos, explosion);
    }

    @Override
    public void func_180663_b(World world, BlockPos pos, IBlockState state) {
        // respond receives the state being removed, which still has SHRIEKING set. It runs only
        // when field_72995_K is false and a shrieker tile is found, and always before the parent's
        // removal.
        if (!world.field_72995_K && state.func_177229_b(SHRIEKING)) {
            TileEntity tile = world.func_175625_s(pos);
            if (tile instanceof TileEntitySculkShrieker) {
                ((TileEntitySculkShrieker) tile).respond(state);
            }
        }
        super.func_180663_b(world, pos, state);
    }
}
