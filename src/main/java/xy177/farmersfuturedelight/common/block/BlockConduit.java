/*
 * A small block with a tile entity that can sit in source water and keep it. Its state holds a
 * fluid level, always set to 0 here, and a waterlogged flag; metadata stores only the flag.
 * Placement reads whether the spot holds source water, and adding, neighbour changes, ticks,
 * removal, explosions, entity motion and extended state are all handed to WaterloggedBlockApi.
 * While waterlogged the block reports water material, also draws in the translucent layer, and
 * skips faces that touch water.
 */
package xy177.farmersfuturedelight.common.block;

import java.util.Random;

import net.minecraft.block.Block;
import net.minecraft.block.BlockContainer;
import net.minecraft.block.BlockLiquid;
import net.minecraft.block.SoundType;
import net.minecraft.block.material.MapColor;
import net.minecraft.block.material.Material;
import net.minecraft.block.properties.IProperty;
import net.minecraft.block.properties.PropertyBool;
import net.minecraft.block.state.BlockFaceShape;
import net.minecraft.block.state.BlockStateContainer;
import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLiving;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.BlockRenderLayer;
import net.minecraft.util.EnumBlockRenderType;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.EnumHand;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.Vec3d;
import net.minecraft.world.Explosion;
import net.minecraft.world.IBlockAccess;
import net.minecraft.world.World;
import net.minecraftforge.common.property.ExtendedBlockState;

import xy177.farmersfuturedelight.api.IWaterloggableBlock;
import xy177.farmersfuturedelight.api.WaterloggedBlockApi;
import xy177.farmersfuturedelight.common.FFDCreativeTab;
import xy177.farmersfuturedelight.common.tile.TileEntityConduit;

public class BlockConduit extends BlockContainer implements IWaterloggableBlock {
    /**
     * The only property kept in metadata, as bit 0.
     */
    public static final PropertyBool WATERLOGGED = PropertyBool.func_177716_a("waterlogged");
    /**
     * A centred box 6/16 of a block wide on each axis (0.3125 to 0.6875), returned for every
     * state.
     */
    private static final AxisAlignedBB CONDUIT_AABB = new AxisAlignedBB(0.3125D, 0.3125D, 0.3125D, 0.6875D, 0.6875D, 0.6875D);

    public BlockConduit() {
        super(Material.field_151592_s, MapColor.field_151648_G);
        this.setRegistryName("farmers_future_delight", "conduit");
        this.func_149663_c("farmers_future_delight.conduit");
        this.func_149647_a(FFDCreativeTab.INSTANCE);
        this.func_149711_c(3.0F);
        this.func_149752_b(5.0F);
        this.func_149672_a(SoundType.field_185851_d);
        this.func_149715_a(1.0F);
        this.func_149713_g(0);
        // The default state is waterlogged, so a state built from the default without placement
        // data counts as waterlogged.
        this.func_180632_j(this.field_176227_L.func_177621_b().func_177226_a(BlockLiquid.field_176367_b, 0).func_177226_a(WATERLOGGED, Boolean.valueOf(true)));
    }

    protected BlockStateContainer func_180661_e() {
        // The liquid level property is registered beside the flag, but every state this class
        // builds sets it to 0; the unlisted extended properties come from WaterloggedBlockApi.
        return new ExtendedBlockState(this, new IProperty[]{BlockLiquid.field_176367_b, WATERLOGGED}, WaterloggedBlockApi.extendedProperties());
    }

    public IBlockState getExtendedState(IBlockState state, IBlockAccess world, BlockPos pos) {
        return WaterloggedBlockApi.getExtendedState(state, world, pos);
    }

    /**
     * Meta is 1 when waterlogged and 0 otherwise; the level is not stored, and decoding resets it
     * to 0.
     */
    public int func_176201_c(IBlockState state) {
        return state.func_177229_b(WATERLOGGED).booleanValue() ? 1 : 0;
    }

    public IBlockState func_176203_a(int meta) {
        // Only bit 0 is read: meta 3 gives a waterlogged state, meta 2 a dry one.
        return this.func_176223_P().func_177226_a(BlockLiquid.field_176367_b, 0).func_177226_a(WATERLOGGED, Boolean.valueOf((meta & 1) != 0));
    }

    public Material func_149688_o(IBlockState state) {
        // While waterlogged the block reports water material; otherwise it reports the material
        // passed to the constructor.
        return this.isWaterloggedState(state) ? Material.field_151586_h : Material.field_151592_s;
    }

    public boolean isWaterloggedState(IBlockState state) {
        // The block is checked first, so a state of another block returns false instead of being
        // read for a property it lacks.
        return state.func_177230_c() == this && state.func_177229_b(WATERLOGGED).booleanValue();
    }

    public IBlockState setWaterloggedState(IBlockState state, boolean waterlogged) {
        return state.func_177226_a(WATERLOGGED, Boolean.valueOf(waterlogged));
    }

    public IBlockState getStateForPlacement(World world, BlockPos pos, EnumFacing facing, float hitX, float hitY, float hitZ, int meta, EntityLivingBase placer, EnumHand hand) {
        // Placement ignores facing, hit point and meta; the flag is true only when
        // WaterloggedPlantFluid finds source water at the target position.
        return this.func_176223_P().func_177226_a(BlockLiquid.field_176367_b, 0).func_177226_a(WATERLOGGED, Boolean.valueOf(WaterloggedPlantFluid.isSourceWater(world, pos)));
    }

    public void func_176213_c(World world, BlockPos pos, IBlockState state) {
        super.func_176213_c(world, pos, state);
        // The parent hook runs first, then the API gets this block to act on.
        WaterloggedBlockApi.onBlockAdded(world, pos, this);
    }

    public void func_189540_a(IBlockState state, World world, BlockPos pos, Block blockIn, BlockPos fromPos) {
        // The parent is not called, so the API alone handles neighbour updates.
        WaterloggedBlockApi.onNeighborChanged(world, pos, this);
    }

    public void func_180650_b(World world, BlockPos pos, IBlockState state, Random random) {
        // Ticks do work only in waterlogged states; a dry conduit ignores them.
        if (this.isWaterloggedState(state)) {
            WaterloggedBlockApi.updateTick(world, pos, state);
        }
    }

    public boolean removedByPlayer(IBlockState state, World world, BlockPos pos, EntityPlayer player, boolean willHarvest) {
        // The result of restoreFluid is returned as the removal result; flags 11 (notify, send,
        // re-render on the main thread) are used on the client and 3 (notify, send) on the server.
        return WaterloggedBlockApi.restoreFluid(world, pos, state, world.field_72995_K ? 11 : 3);
    }

    public void onBlockExploded(World world, BlockPos pos, Explosion explosion) {
        // The current state is read because this hook is given none, and the fluid is restored
        // before the explosion callback runs.
        IBlockState state = world.func_180495_p(pos);
        WaterloggedBlockApi.restoreFluid(world, pos, state, 3);
        this.func_180652_a(world, pos, explosion);
    }

    public Vec3d func_176197_a(World world, BlockPos pos, Entity entity, Vec3d motion) {
        // Entity acceleration inside the block is computed by the API.
        return WaterloggedBlockApi.modifyAcceleration(world, pos, entity, motion);
    }

    public TileEntity func_149915_a(World world, int meta) {
        // Each placed conduit gets a new TileEntityConduit; meta is not used.
        return new TileEntityConduit();
    }

    public EnumBlockRenderType func_149645_b(IBlockState state) {
        // A container block draws nothing by default, so MODEL is needed for the block model to
        // render.
        return EnumBlockRenderType.MODEL;
    }

    public AxisAlignedBB func_185496_a(IBlockState state, IBlockAccess world, BlockPos pos) {
        return CONDUIT_AABB;
    }

    /**
     * Not opaque and not a full cube, so neighbouring faces are not hidden by this small shape.
     */
    public boolean func_149662_c(IBlockState state) {
        return false;
    }

    public boolean func_149686_d(IBlockState state) {
        return false;
    }

    public BlockRenderLayer func_180664_k() {
        return BlockRenderLayer.CUTOUT;
    }

    public boolean canRenderInLayer(IBlockState state, BlockRenderLayer layer) {
        // Cutout is always drawn; the translucent layer is added only while waterlogged.
        return layer == BlockRenderLayer.CUTOUT || this.isWaterloggedState(state) && layer == BlockRenderLayer.TRANSLUCENT;
    }

    public boolean func_176225_a(IBlockState state, IBlockAccess world, BlockPos pos, EnumFacing side) {
        // A waterlogged conduit hides a side only when the block on that side holds water; all
        // other cases use the default rule.
        if (this.isWaterloggedState(state) && WaterloggedBlockApi.containsWater(world, pos.func_177972_a(side))) {
            return false;
        } else {
            return super.func_176225_a(state, world, pos, side);
        }
    }

    public boolean canCreatureSpawn(IBlockState state, IBlockAccess world, BlockPos pos, EntityLiving.SpawnPlacementType type) {
        // No mob type may spawn on this block.
        return false;
    }

    public boolean func_176205_b(IBlockAccess world, BlockPos pos) {
        // Not replaceable, so placing another block here does not overwrite it.
        return false;
    }

    public BlockFaceShape func_193383_a(IBlockAccess world, IBlockState state, BlockPos pos, EnumFacing face) {
        // No face counts as solid or attachable.
        return BlockFaceShape.UNDEFINED;
    }
}
