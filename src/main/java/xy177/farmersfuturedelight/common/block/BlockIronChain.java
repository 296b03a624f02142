/*
 * A thin iron-chain bar that can sit along any of the three axes and can also hold water.
 * Placement picks the axis from the clicked face. The bar's box, rotation and metadata all follow
 * that axis. Whether the block is waterlogged is kept in a state flag, and the shared waterlogging
 * helpers are called at each stage of the block's life: placement, being added, neighbour updates,
 * ticks, player removal, explosions, entity push and side culling. Those helpers restore the water
 * when the chain is removed.
 */
package xy177.farmersfuturedelight.common.block;

import java.util.Random;

import net.minecraft.block.Block;
import net.minecraft.block.material.Material;
import net.minecraft.block.properties.IProperty;
import net.minecraft.block.properties.PropertyBool;
import net.minecraft.block.properties.PropertyEnum;
import net.minecraft.block.state.BlockStateContainer;
import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.util.BlockRenderLayer;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.EnumHand;
import net.minecraft.util.Mirror;
import net.minecraft.util.Rotation;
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
import xy177.farmersfuturedelight.common.registry.FFDSounds;

public class BlockIronChain extends Block implements IWaterloggableBlock {
    /**
     * Axis the bar runs along; the constructor makes Y the default.
     */
    public static final PropertyEnum<EnumFacing.Axis> AXIS = PropertyEnum.func_177709_a("axis", EnumFacing.Axis.class);
    public static final PropertyBool WATERLOGGED = PropertyBool.func_177716_a("waterlogged");
    /**
     * Each box is a 3/16-thick bar centred in the cell (6.5/16 to 9.5/16) and running the full
     * block length along its own axis.
     */
    private static final AxisAlignedBB SHAPE_X = new AxisAlignedBB(0.0D, 6.5D / 16.0D, 6.5D / 16.0D, 1.0D, 9.5D / 16.0D, 9.5D / 16.0D);
    private static final AxisAlignedBB SHAPE_Y = new AxisAlignedBB(6.5D / 16.0D, 0.0D, 6.5D / 16.0D, 9.5D / 16.0D, 1.0D, 9.5D / 16.0D);
    private static final AxisAlignedBB SHAPE_Z = new AxisAlignedBB(6.5D / 16.0D, 6.5D / 16.0D, 0.0D, 9.5D / 16.0D, 9.5D / 16.0D, 1.0D);

    public BlockIronChain() {
        super(Material.field_151573_f);
        setRegistryName("farmers_future_delight", "iron_chain");
        func_149663_c("farmers_future_delight.iron_chain");
        func_149647_a(FFDCreativeTab.INSTANCE);
        // A fresh chain stands upright and dry until placement sets its real axis and water flag.
        func_180632_j(this.field_176227_L.func_177621_b().func_177226_a(AXIS, EnumFacing.Axis.Y).func_177226_a(WATERLOGGED, false));
        func_149711_c(5.0F);
        func_149752_b(2.0F);
        func_149672_a(FFDSounds.CHAIN);
        setHarvestLevel("pickaxe", 0);
        func_149713_g(0);
    }

    public IBlockState getStateForPlacement(World world, BlockPos pos, EnumFacing facing, float hitX, float hitY, float hitZ, int meta, EntityLivingBase placer, EnumHand hand) {
        // The axis comes from the clicked face's axis, so clicking the top of a block (UP) gives a
        // Y chain. The water flag is set from whether the helper finds water at the target
        // position.
        return this.func_176223_P().func_177226_a(AXIS, facing.func_176740_k()).func_177226_a(WATERLOGGED, WaterloggedBlockApi.containsWater(world, pos));
    }

    public AxisAlignedBB func_185496_a(IBlockState state, IBlockAccess source, BlockPos pos) {
        // Any value not handled by a case falls back to the upright box.
        switch (state.func_177229_b(AXIS)) {
            case X:
                return SHAPE_X;
            case Z:
                return SHAPE_Z;
            case Y:
            default:
                return SHAPE_Y;
        }
    }

    public boolean func_149662_c(IBlockState state) {
        return false;
    }

    public boolean func_149686_d(IBlockState state) {
        return false;
    }

    public net.minecraft.block.state.BlockFaceShape func_193383_a(IBlockAccess world, IBlockState state, BlockPos pos, EnumFacing face) {
        return net.minecraft.block.state.BlockFaceShape.UNDEFINED;
    }

    public BlockRenderLayer func_180664_k() {
        return BlockRenderLayer.CUTOUT;
    }

    public boolean canRenderInLayer(IBlockState state, BlockRenderLayer layer) {
        // Cutout is always drawn. The translucent layer is added only while the chain holds water,
        // so the water renders around the bar.
        return layer == BlockRenderLayer.CUTOUT || isWaterloggedState(state) && layer == BlockRenderLayer.TRANSLUCENT;
    }

    public IBlockState func_176203_a(int meta) {
        // Only the low two bits pick the axis, so 3 decodes as Y. For example, 6 gives 6&3=2 for Z
        // and 6&4≠0 for waterlogged.
        switch(meta & 3) {
            case 0:
                return this.func_176223_P().func_177226_a(AXIS, EnumFacing.Axis.X).func_177226_a(WATERLOGGED, (meta & 4) != 0);
            case 1:
            default:
                return this.func_176223_P().func_177226_a(AXIS, EnumFacing.Axis.Y).func_177226_a(WATERLOGGED, (meta & 4) != 0);
            case 2:
                return this.func_176223_P().func_177226_a(AXIS, EnumFacing.Axis.Z).func_177226_a(WATERLOGGED, (meta & 4) != 0);
        }
    }

    public int func_176201_c(IBlockState state) {
        // Low two bits hold the axis, bit 4 holds the waterlogged flag.
        int meta;
        switch (state.func_177229_b(AXIS)) {
            case X:
                meta = 0;
                break;
            case Y:
            default:
                meta = 1;
                break;
            case Z:
                meta = 2;
        }

        // A waterlogged Z chain encodes as 2|4=6, which the decoder above turns back into the same
        // state.
        return state.func_177229_b(WATERLOGGED) ? meta | 4 : meta;
    }

    public IBlockState func_185499_a(IBlockState state, Rotation rotation) {
        EnumFacing.Axis axis = state.func_177229_b(AXIS);
        // Only X and Z swap, and only for quarter turns. For example, an X chain turned
        // CLOCKWISE_90 becomes Z, while a half turn or an upright chain is left unchanged.
        if (axis != EnumFacing.Axis.Y && rotation != Rotation.NONE && rotation != Rotation.CLOCKWISE_180) {
            return state.func_177226_a(AXIS, axis == EnumFacing.Axis.X ? EnumFacing.Axis.Z : EnumFacing.Axis.X);
        } else {
            return state;
        }
    }

    public IBlockState func_185471_a(IBlockState state, Mirror mirror) {
        return state;
    }

    protected BlockStateContainer func_180661_e() {
        // Besides the two listed properties, unlisted properties from the waterlogging helper are
        // added; getExtendedState below fills them in.
        return new ExtendedBlockState(this, new IProperty[]{AXIS, WATERLOGGED}, WaterloggedBlockApi.extendedProperties());
    }

    public IBlockState getExtendedState(IBlockState state, IBlockAccess world, BlockPos pos) {
        return WaterloggedBlockApi.getExtendedState(state, world, pos);
    }

    public Material func_149688_o(IBlockState state) {
        // A waterlogged chain reports a different material from the one given in the constructor;
        // a dry one uses the normal lookup.
        return isWaterloggedState(state) ? Material.field_151586_h : super.func_149688_o(state);
    }

    public boolean isWaterloggedState(IBlockState state) {
        // The block check comes first, so a state belonging to another block answers false before
        // its WATERLOGGED value is read.
        return state.func_177230_c() == this && state.func_177229_b(WATERLOGGED);
    }

    public IBlockState setWaterloggedState(IBlockState state, boolean waterlogged) {
        return state.func_177226_a(WATERLOGGED, waterlogged);
    }

    public void func_176213_c(World world, BlockPos pos, IBlockState state) {
        super.func_176213_c(world, pos, state);
        // Super runs first, then the helper is given the chance to react to water at the new
        // position.
        WaterloggedBlockApi.onBlockAdded(world, pos, this);
    }

    public void func_189540_a(IBlockState state, World world, BlockPos pos, Block block, BlockPos fromPos) {
        super.func_189540_a(state, world, pos, block, fromPos);
        WaterloggedBlockApi.onNeighborChanged(world, pos, this);
    }

    public void func_180650_b(World world, BlockPos pos, IBlockState state, Random rand) {
        super.func_180650_b(world, pos, state, rand);
        // The extra water tick runs only while the flag is set; dry chains get just the normal
        // tick.
        if (isWaterloggedState(state)) {
            WaterloggedBlockApi.updateTick(world, pos, state);
        }

    }

    public boolean removedByPlayer(IBlockState state, World world, BlockPos pos, EntityPlayer player, boolean willHarvest) {
        // The player-break callback runs before the helper restores fluid in place of the block.
        // The helper's result becomes the removal result.
        this.func_176208_a(world, pos, state, player);
        return WaterloggedBlockApi.restoreFluid(world, pos, state, world.field_72995_K ? 11 : 3);
    }

    public void onBlockExploded(World world, BlockPos pos, Explosion explosion) {
        IBlockState state = world.func_180495_p(pos);
        // The state is read before the fluid goes back.
        WaterloggedBlockApi.restoreFluid(world, pos, state, 3);
        // The explosion callback runs only after the fluid has been put back.
        this.func_180652_a(world, pos, explosion);
    }

    public Vec3d func_176197_a(World world, BlockPos pos, Entity entity, Vec3d baseAcceleration) {
        return WaterloggedBlockApi.modifyAcceleration(world, pos, entity, baseAcceleration);
    }

    public boolean func_176225_a(IBlockState state, IBlockAccess world, BlockPos pos, EnumFacing side) {
        // A waterlogged chain hides each side facing a cell with water, so no face is drawn
        // between the two waters. For example, with water above, the UP side is skipped. All other
        // cases use the default test.
        return isWaterloggedState(state) && WaterloggedBlockApi.containsWater(world, pos.func_177972_a(side)) ? false : super.func_176225_a(state, world, pos, side);
    }
}
