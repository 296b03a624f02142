/*
 * Two root blocks. The first is a non-opaque, light-passing wooden root block whose only property
 * is WATERLOGGED; like the propagule, it hands water placement, updates, ticks, breaking and
 * explosions to WaterloggedBlockApi. The second is the nested Muddy block, a pillar that stores
 * its axis. The first keeps the waterlogged flag in metadata bit 0; Muddy stores the axis ordinal.
 */
package xy177.farmersfuturedelight.common.block;

import java.util.Random;

import net.minecraft.block.Block;
import net.minecraft.block.BlockRotatedPillar;
import net.minecraft.block.material.MapColor;
import net.minecraft.block.material.Material;
import net.minecraft.block.properties.IProperty;
import net.minecraft.block.properties.PropertyBool;
import net.minecraft.block.state.BlockStateContainer;
import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.util.BlockRenderLayer;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.EnumHand;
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

public final class BlockMangroveRoots extends Block implements IWaterloggableBlock
{
    public static final PropertyBool WATERLOGGED = PropertyBool.func_177716_a("waterlogged");

    public BlockMangroveRoots()
    {
        // Wooden material, mined with an axe at harvest level 0.
        super(Material.field_151575_d, MapColor.field_151650_B);
        setRegistryName("farmers_future_delight", "mangrove_roots");
        func_149663_c("farmers_future_delight.mangrove_roots");
        func_149647_a(FFDCreativeTab.INSTANCE);
        func_149711_c(0.7F);
        func_149752_b(0.7F);
        func_149672_a(FFDSounds.MANGROVE_ROOTS);
        setHarvestLevel("axe", 0);
        // Light opacity 0 lets light pass through the roots.
        func_149713_g(0);
        func_180632_j(field_176227_L.func_177621_b()
            .func_177226_a(WATERLOGGED, false));
    }

    @Override
    protected BlockStateContainer func_180661_e()
    {
        // The unlisted properties from the API are added so getExtendedState can give rendering
        // its water data.
        return new ExtendedBlockState(this, new IProperty[] { WATERLOGGED }, WaterloggedBlockApi.extendedProperties());
    }

    @Override
    public IBlockState getExtendedState(final IBlockState state, final IBlockAccess world, final BlockPos pos)
    {
        return WaterloggedBlockApi.getExtendedState(state, world, pos);
    }

    @Override
    public int func_176201_c(final IBlockState state)
    {
        // Metadata is just the waterlogged flag, 0 or 1.
        return isWaterloggedState(state) ? 1 : 0;
    }

    @Override
    public IBlockState func_176203_a(final int meta)
    {
        // Only bit 0 is read; higher bits are ignored, so meta 2 decodes as dry.
        return func_176223_P().func_177226_a(WATERLOGGED, (meta & 1) != 0 ? true : false);
    }

    @Override
    public IBlockState getStateForPlacement(final World world, final BlockPos pos, final EnumFacing facing, final float hitX, final float hitY, final float hitZ, final int meta, final EntityLivingBase placer, final EnumHand hand)
    {
        // Roots placed into a water source start waterlogged.
        return func_176223_P().func_177226_a(WATERLOGGED, WaterloggedBlockApi.isWaterSource(world, pos));
    }

    @Override // isOpaqueCube
    public boolean func_149662_c(final IBlockState state)
    {
        // Not opaque, so faces of neighbouring blocks next to the roots are not culled.
        return false;
    }

    @Override
    public Material func_149688_o(final IBlockState state)
    {
        // A waterlogged state reports water material so water checks treat it as water.
        return isWaterloggedState(state) ? Material.field_151586_h : super.func_149688_o(state);
    }

    @Override
    public boolean isWaterloggedState(final IBlockState state)
    {
        // A state of any other block counts as not waterlogged.
        return state.func_177230_c() == this && state.func_177229_b(WATERLOGGED).booleanValue();
    }

    @Override
    public IBlockState setWaterloggedState(final IBlockState state, final boolean waterlogged)
    {
        return state.func_177226_a(WATERLOGGED, waterlogged);
    }

    @Override
    public boolean canRenderInLayer(final IBlockState state, final BlockRenderLayer layer)
    {
        // Cutout-mipped renders the roots; the translucent layer is added only when waterlogged,
        // for the water.
        return layer == BlockRenderLayer.CUTOUT_MIPPED || isWaterloggedState(state) && layer == BlockRenderLayer.TRANSLUCENT;
    }

    @Override
    public Vec3d func_176197_a(final World world, final BlockPos pos, final Entity entity, final Vec3d motion)
    {
        // Entity motion inside waterlogged roots is changed by the API as in water.
        return WaterloggedBlockApi.modifyAcceleration(world, pos, entity, motion);
    }

    @Override
    public void func_176213_c(final World world, final BlockPos pos, final IBlockState state)
    {
        // No superclass call here; only the API hook runs when the block is added.
        WaterloggedBlockApi.onBlockAdded(world, pos, this);
    }

    @Override
    public void func_189540_a(final IBlockState state, final World world, final BlockPos pos, final Block block, final BlockPos source)
    {
        // Neighbour changes only reach the API; the superclass method is not called.
        WaterloggedBlockApi.onNeighborChanged(world, pos, this);
    }

    @Override
    public void func_180650_b(final World world, final BlockPos pos, final IBlockState state, final Random random)
    {
        // The constructor does not turn on random ticks, so this runs only for ticks scheduled at
        // this position.
        WaterloggedBlockApi.updateTick(world, pos, state);
    }

    @Override
    public boolean removedByPlayer(final IBlockState state, final World world, final BlockPos pos, final EntityPlayer player, final boolean willHarvest)
    {
        // The harvest hook runs before the block is replaced with its water or air. Flag 8 is
        // added only on the client.
        func_176208_a(world, pos, state, player);
        return WaterloggedBlockApi.restoreFluid(world, pos, state, world.field_72995_K ? 11 : 3);
    }

    @Override
    public void onBlockExploded(final World world, final BlockPos pos, final Explosion explosion)
    {
        final IBlockState state = world.func_180495_p(pos);
        // The state is read before anything changes it; the water goes back before the explosion
        // callback runs.
        WaterloggedBlockApi.restoreFluid(world, pos, state, 3);
        func_180652_a(world, pos, explosion);
    }

    /**
     * Dirt-material root block mined with a shovel, placed along an axis like a log and standing
     * on Y by default.
     */
    public static final class Muddy extends BlockRotatedPillar
    {
        public Muddy()
        {
            super(Material.field_151578_c, MapColor.field_151650_B);
            setRegistryName("farmers_future_delight", "muddy_mangrove_roots");
            func_149663_c("farmers_future_delight.muddy_mangrove_roots");
            func_149647_a(FFDCreativeTab.INSTANCE);
            func_149711_c(0.7F);
            func_149752_b(0.7F);
            func_149672_a(FFDSounds.MUDDY_MANGROVE_ROOTS);
            setHarvestLevel("shovel", 0);
            func_180632_j(field_176227_L.func_177621_b()
                .func_177226_a(field_176298_M, EnumFacing.Axis.Y));
        }

        @Override
        public int func_176201_c(final IBlockState state)
        {
            // Metadata is the axis ordinal: X=0, Y=1, Z=2.
            return state.func_177229_b(field_176298_M).ordinal();
        }

        @Override
        public IBlockState func_176203_a(final int meta)
        {
            // meta&3 can be 3, which has no axis, so it is capped at 2; meta 7 gives 3 and then Z.
            return func_176223_P().func_177226_a(field_176298_M, EnumFacing.Axis.values()[Math.min(2, meta & 3)]);
        }
    }
}
