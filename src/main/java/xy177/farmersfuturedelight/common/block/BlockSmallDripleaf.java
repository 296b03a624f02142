/*
 * Makes a two-cell plant whose lower and upper halves are both this block, each with a horizontal
 * facing, a half flag and a waterlogged flag, all packed into four meta bits. To place it, the
 * target cell and the cell above must each pass world.func_175623_d or hold water, and the ground
 * must suit the lower half; once placed, the lower half writes a matching upper half above itself.
 * Two update handlers re-run canStay, and a broken pair goes through restoreBoth, which puts fluid
 * back in each cell still holding the plant; player removal and explosions take the same path.
 * Water handling is delegated to WaterloggedBlockApi, and growth hands the lower half's position
 * and facing to DripleafPlacement.
 */
package xy177.farmersfuturedelight.common.block;

import java.util.Random;

import javax.annotation.Nullable;

import net.minecraft.block.Block;
import net.minecraft.block.BlockDoublePlant;
import net.minecraft.block.BlockLiquid;
import net.minecraft.block.IGrowable;
import net.minecraft.block.material.EnumPushReaction;
import net.minecraft.block.material.Material;
import net.minecraft.block.properties.IProperty;
import net.minecraft.block.properties.PropertyBool;
import net.minecraft.block.properties.PropertyDirection;
import net.minecraft.block.properties.PropertyEnum;
import net.minecraft.block.state.BlockFaceShape;
import net.minecraft.block.state.BlockStateContainer;
import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLiving;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.init.Blocks;
import net.minecraft.init.Items;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.stats.StatList;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.BlockRenderLayer;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.EnumHand;
import net.minecraft.util.NonNullList;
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
import xy177.farmersfuturedelight.common.registry.FFDItems;
import xy177.farmersfuturedelight.common.registry.FFDSounds;

public class BlockSmallDripleaf extends Block implements IGrowable, IWaterloggableBlock {
    /**
     * Only horizontal facings are allowed, so the four values fit in the two low meta bits used by
     * func_176201_c.
     */
    public static final PropertyDirection FACING = PropertyDirection
            .func_177712_a("facing", EnumFacing.Plane.HORIZONTAL);
    /**
     * Reuses the property object from BlockDoublePlant, so its values are
     * BlockDoublePlant.EnumBlockHalf LOWER and UPPER.
     */
    public static final PropertyEnum<BlockDoublePlant.EnumBlockHalf> HALF = BlockDoublePlant.field_176492_b;
    public static final PropertyBool WATERLOGGED = PropertyBool.func_177716_a("waterlogged");

    /**
     * Box inset 2/16 on each horizontal side and 13/16 tall (0.125 to 0.875 across, 0 to 0.8125
     * up); func_185496_a returns it for every state.
     */
    private static final AxisAlignedBB SHAPE = new AxisAlignedBB(0.125D, 0.0D, 0.125D, 0.875D, 0.8125D, 0.875D);

    public BlockSmallDripleaf() {
        super(Material.field_151585_k);
        this.setRegistryName("farmers_future_delight", "small_dripleaf");
        this.func_149663_c("farmers_future_delight.small_dripleaf");
        this.func_149647_a(FFDCreativeTab.INSTANCE);
        this.func_149711_c(0.0F);
        this.func_149672_a(FFDSounds.SMALL_DRIPLEAF);
        this.func_149713_g(0);
        // BlockLiquid.field_176367_b is set to 0 along with the three own properties; this chain
        // depends on func_180661_e listing that property in the container.
        this.func_180632_j(
                this.field_176227_L.func_177621_b().func_177226_a(BlockLiquid.field_176367_b, 0)
                        .func_177226_a(FACING, EnumFacing.NORTH)
                        .func_177226_a(HALF, BlockDoublePlant.EnumBlockHalf.LOWER)
                        .func_177226_a(WATERLOGGED, false));
    }

    @Override
    protected BlockStateContainer func_180661_e() {
        // Combines the four listed properties with the unlisted ones from
        // WaterloggedBlockApi.extendedProperties(), which getExtendedState fills in per position.
        return new ExtendedBlockState(this,
                new IProperty[] { BlockLiquid.field_176367_b, FACING, HALF, WATERLOGGED },
                WaterloggedBlockApi.extendedProperties());
    }

    @Override
    public IBlockState getExtendedState(IBlockState state, IBlockAccess world, BlockPos pos) {
        return WaterloggedBlockApi.getExtendedState(state, world, pos);
    }

    @Override
    public Material func_149688_o(IBlockState state) {
        // A waterlogged state reports Material.field_151586_h instead of the plant material given
        // to the constructor, and func_176225_a compares neighbours against that same material.
        return state.func_177229_b(WATERLOGGED) ? Material.field_151586_h : Material.field_151585_k;
    }

    public static boolean isWaterlogged(IBlockState state) {
        // The instanceof test comes first so any neighbour's state can be passed in; reading
        // WATERLOGGED from another block's state would fail.
        return state.func_177230_c() instanceof BlockSmallDripleaf && state.func_177229_b(WATERLOGGED);
    }

    @Override
    public boolean isWaterloggedState(IBlockState state) {
        return isWaterlogged(state);
    }

    @Override
    public IBlockState setWaterloggedState(IBlockState state, boolean waterlogged) {
        return state.func_177226_a(WATERLOGGED, waterlogged);
    }

    // bits 0-1: facing, bit 2: upper half, bit 3: waterlogged
    @Override
    public int func_176201_c(IBlockState state) {
        // The facing's horizontal index (0 to 3) fills bits 0-1; for example index 2, upper half
        // and waterlogged give 2 | 4 | 8 = 14.
        int meta = state.func_177229_b(FACING).func_176736_b();
        if (state.func_177229_b(HALF) == BlockDoublePlant.EnumBlockHalf.UPPER) {
            meta |= 4;
        }
        if (state.func_177229_b(WATERLOGGED)) {
            meta |= 8;
        }
        return meta;
    }

    @Override
    public IBlockState func_176203_a(int meta) {
        // Reverses func_176201_c: meta 14 gives facing from EnumFacing.func_176731_b(14 & 3 = 2),
        // UPPER because 14 & 4 is nonzero, and waterlogged because 14 & 8 is nonzero. The liquid
        // level is not stored, so it is always reset to 0.
        return this.func_176223_P()
                .func_177226_a(BlockLiquid.field_176367_b, 0)
                .func_177226_a(FACING, EnumFacing.func_176731_b(meta & 3))
                .func_177226_a(HALF,
                        (meta & 4) == 0 ? BlockDoublePlant.EnumBlockHalf.LOWER : BlockDoublePlant.EnumBlockHalf.UPPER)
                .func_177226_a(WATERLOGGED, (meta & 8) != 0);
    }

    @Override
    public IBlockState getStateForPlacement(World world, BlockPos pos, EnumFacing facing, float hitX, float hitY,
            float hitZ, int meta, EntityLivingBase placer, EnumHand hand) {
        // The facing is the placer's func_174811_aO turned by func_176734_d. The half is always
        // LOWER because func_180633_a writes the upper half afterwards, and WATERLOGGED records
        // whether the target cell already holds water.
        return this.func_176223_P()
                .func_177226_a(FACING, placer.func_174811_aO().func_176734_d())
                .func_177226_a(HALF, BlockDoublePlant.EnumBlockHalf.LOWER)
                .func_177226_a(WATERLOGGED, WaterloggedBlockApi.containsWater(world, pos));
    }

    @Override
    public boolean func_176196_c(World world, BlockPos pos) {
        // Requires the feature to be enabled, both cells to be free or watery, and acceptable
        // ground for a lower half whose waterlogged flag comes from the water already at pos.
        return FFDItems.isDripleafEnabled()
                && canPlantReplace(world, pos)
                && canPlantReplace(world, pos.func_177984_a())
                && canStayLower(world, pos, this.func_176223_P().func_177226_a(WATERLOGGED,
                        WaterloggedBlockApi.containsWater(world, pos)));
    }

    private static boolean canPlantReplace(World world, BlockPos pos) {
        return world.func_175623_d(pos) || WaterloggedBlockApi.containsWater(world, pos);
    }

    /**
     * Small-dripleaf ground is always enough; big-dripleaf ground is accepted only when the lower
     * half is waterlogged.
     */
    private static boolean canStayLower(World world, BlockPos pos, IBlockState lower) {
        IBlockState ground = world.func_180495_p(pos.func_177977_b());
        return DripleafPlacement.isSmallDripleafGround(ground)
                || (lower.func_177229_b(WATERLOGGED) && DripleafPlacement.isBigDripleafGround(ground));
    }

    /**
     * An upper half needs only a lower half of the same block directly beneath it and has no
     * ground check of its own.
     */
    private static boolean canStay(World world, BlockPos pos, IBlockState state) {
        if (state.func_177229_b(HALF) == BlockDoublePlant.EnumBlockHalf.UPPER) {
            IBlockState lower = world.func_180495_p(pos.func_177977_b());
            return lower.func_177230_c() == state.func_177230_c()
                    && lower.func_177229_b(HALF) == BlockDoublePlant.EnumBlockHalf.LOWER;
        }

        // A lower half needs its upper partner and valid ground, so losing either half makes the
        // other fail this test on its next update.
        IBlockState upper = world.func_180495_p(pos.func_177984_a());
        return upper.func_177230_c() == state.func_177230_c()
                && upper.func_177229_b(HALF) == BlockDoublePlant.EnumBlockHalf.UPPER
                && canStayLower(world, pos, state);
    }

    @Override
    public void func_180633_a(World world, BlockPos pos, IBlockState state, EntityLivingBase placer, ItemStack stack) {
        // Only a lower half spawns a partner, and only when world.field_72995_K is false, so the
        // upper half is written once.
        if (!world.field_72995_K && state.func_177229_b(HALF) == BlockDoublePlant.EnumBlockHalf.LOWER) {
            // The upper half's waterlogged flag is taken from its own cell, so the two halves can
            // differ, for example a submerged lower half under a dry upper one.
            boolean upperWaterlogged = WaterloggedBlockApi.containsWater(world, pos.func_177984_a());
            world.func_180501_a(
                    pos.func_177984_a(),
                    this.func_176223_P()
                            .func_177226_a(FACING, state.func_177229_b(FACING))
                            .func_177226_a(HALF, BlockDoublePlant.EnumBlockHalf.UPPER)
                            .func_177226_a(WATERLOGGED, upperWaterlogged),
                    3);
        }
    }

    @Override
    public void func_176213_c(World world, BlockPos pos, IBlockState state) {
        super.func_176213_c(world, pos, state);
        // The parent's handling runs first, then WaterloggedBlockApi.onBlockAdded.
        WaterloggedBlockApi.onBlockAdded(world, pos, this);
    }

    @Override
    public void func_189540_a(IBlockState state, World world, BlockPos pos, Block blockIn, BlockPos fromPos) {
        if (world.field_72995_K)
            return;

        // A broken pair is restored and the method returns, so onNeighborChanged never sees a cell
        // that has just been replaced.
        if (!canStay(world, pos, state)) {
            restoreBoth(world, pos, state);
            return;
        }
        WaterloggedBlockApi.onNeighborChanged(world, pos, this);
    }

    @Override
    public void func_180650_b(World world, BlockPos pos, IBlockState state, Random random) {
        // The passed state is used only while the cell still holds this block; otherwise nothing
        // happens.
        if (world.field_72995_K || world.func_180495_p(pos).func_177230_c() != this)
            return;

        if (!canStay(world, pos, state)) {
            restoreBoth(world, pos, state);
            return;
        }

        // Only waterlogged states are forwarded to WaterloggedBlockApi.updateTick.
        if (isWaterlogged(state)) {
            WaterloggedBlockApi.updateTick(world, pos, state);
        }
    }

    /**
     * Works from either half: called on an upper half at y=65, it takes y=64 as the lower cell and
     * y=65 as the upper one. Each cell still holding a BlockSmallDripleaf gets its fluid restored,
     * the lower one with flag 2 and the upper one with flag 3.
     */
    private static void restoreBoth(World world, BlockPos pos, IBlockState state) {
        BlockPos lowerPos = state.func_177229_b(HALF) == BlockDoublePlant.EnumBlockHalf.UPPER
                ? pos.func_177977_b()
                : pos;
        BlockPos upperPos = lowerPos.func_177984_a();
        IBlockState lower = world.func_180495_p(lowerPos);
        IBlockState upper = world.func_180495_p(upperPos);
        if (lower.func_177230_c() instanceof BlockSmallDripleaf) {
            WaterloggedBlockApi.restoreFluid(world, lowerPos, lower, 2);
        }
        if (upper.func_177230_c() instanceof BlockSmallDripleaf) {
            WaterloggedBlockApi.restoreFluid(world, upperPos, upper, 3);
        }
    }

    @Override
    public boolean removedByPlayer(IBlockState state, World world, BlockPos pos, EntityPlayer player,
            boolean willHarvest) {
        // func_176208_a runs with the player before both halves are restored, and true is returned
        // whatever restoreBoth did.
        func_176208_a(world, pos, state, player);
        restoreBoth(world, pos, state);
        return true;
    }

    @Override
    public void onBlockExploded(World world, BlockPos pos, Explosion explosion) {
        // The state is read before anything changes, so restoreBoth can still tell which half was
        // hit; only then does the parent explosion handling run.
        IBlockState state = world.func_180495_p(pos);
        restoreBoth(world, pos, state);
        super.func_180652_a(world, pos, explosion);
    }

    @Override
    public boolean func_176473_a(World world, BlockPos pos, IBlockState state, boolean isClient) {
        // Both checks depend only on the feature flag, not on position or state.
        return FFDItems.isDripleafEnabled();
    }

    @Override
    public boolean func_180670_a(World world, Random random, BlockPos pos, IBlockState state) {
        return FFDItems.isDripleafEnabled();
    }

    @Override
    public void func_176474_b(World world, Random random, BlockPos pos, IBlockState state) {
        // Growth always starts from the lower half and happens only when that cell really is a
        // LOWER half of this block; its facing is passed on.
        BlockPos lowerPos = state.func_177229_b(HALF) == BlockDoublePlant.EnumBlockHalf.UPPER
                ? pos.func_177977_b()
                : pos;
        IBlockState lower = world.func_180495_p(lowerPos);
        if (lower.func_177230_c() == this && lower.func_177229_b(HALF) == BlockDoublePlant.EnumBlockHalf.LOWER) {
            DripleafPlacement.placeWithRandomHeight(world, random, lowerPos, lower.func_177229_b(FACING));
        }
    }

    public static boolean isValidGround(IBlockState state) {
        return DripleafPlacement.isBigDripleafGround(state);
    }

    @Override
    public Item func_180660_a(IBlockState state, Random random, int fortune) {
        return Item.func_150898_a(Blocks.field_150350_a);
    }

    /**
     * Adds nothing, so breaking the plant yields an item only through the tool branch in
     * func_180657_a.
     */
    @Override
    public void getDrops(NonNullList<ItemStack> drops, IBlockAccess world, BlockPos pos, IBlockState state,
            int fortune) {
    }

    @Override
    public void func_180657_a(World world, EntityPlayer player, BlockPos pos, IBlockState state,
            @Nullable TileEntity tile, ItemStack tool) {
        // The stat and func_71020_j(0.005F) apply on every harvest; a stack is spawned only when
        // world.field_72995_K is false, the feature is enabled and the tool's item is
        // Items.field_151097_aZ.
        player.func_71029_a(StatList.func_188055_a(this));
        player.func_71020_j(0.005F);
        if (!world.field_72995_K && FFDItems.isDripleafEnabled() && tool.func_77973_b() == Items.field_151097_aZ) {
            func_180635_a(world, pos, FFDItems.effectiveStack(FFDItems.SMALL_DRIPLEAF));
        }
    }

    @Override
    public ItemStack func_185473_a(World world, BlockPos pos, IBlockState state) {
        // Returns the same stack that the tool branch in func_180657_a spawns.
        return FFDItems.effectiveStack(FFDItems.SMALL_DRIPLEAF);
    }

    @Override
    public Vec3d func_176197_a(World world, BlockPos pos, Entity entity, Vec3d motion) {
        return WaterloggedBlockApi.modifyAcceleration(world, pos, entity, motion);
    }

    @Override
    public AxisAlignedBB func_185496_a(IBlockState state, IBlockAccess source, BlockPos pos) {
        return SHAPE;
    }

    @Nullable
    @Override
    public AxisAlignedBB func_180646_a(IBlockState blockState, IBlockAccess worldIn, BlockPos pos) {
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
    public boolean func_176200_f(IBlockAccess world, BlockPos pos) {
        return false;
    }

    @Override
    public boolean canRenderInLayer(IBlockState state, BlockRenderLayer layer) {
        // CUTOUT is always accepted; TRANSLUCENT is added only for waterlogged states, so those
        // are drawn in both passes.
        return layer == BlockRenderLayer.CUTOUT || state.func_177229_b(WATERLOGGED) && layer == BlockRenderLayer.TRANSLUCENT;
    }

    @Override
    public boolean func_176225_a(IBlockState state, IBlockAccess world, BlockPos pos, EnumFacing side) {
        // A waterlogged plant hides each face that touches a neighbour whose material is
        // Material.field_151586_h.
        if (state.func_177229_b(WATERLOGGED) && world.func_180495_p(pos.func_177972_a(side)).func_185904_a() == Material.field_151586_h) {
            return false;
        }
        return super.func_176225_a(state, world, pos, side);
    }

    @Override
    public boolean canCreatureSpawn(IBlockState state, IBlockAccess world, BlockPos pos, EntityLiving.SpawnPlacementType type) {
        return false;
    }

    @Override
    public BlockFaceShape func_193383_a(IBlockAccess world, IBlockState state, BlockPos pos, EnumFacing face) {
        return BlockFaceShape.UNDEFINED;
    }

    @Override
    public EnumPushReaction func_149656_h(IBlockState state) {
        return EnumPushReaction.DESTROY;
    }

    /**
     * True when this state, the cell below or the cell above is a waterlogged small dripleaf, so a
     * lower half and its upper partner both take the same branch in func_190949_e even when only
     * one of them is waterlogged.
     */
    private static boolean isWaterloggedPair(IBlockAccess source, BlockPos pos, IBlockState state) {
        return isWaterlogged(state)
                || isWaterlogged(source.func_180495_p(pos.func_177977_b()))
                || isWaterlogged(source.func_180495_p(pos.func_177984_a()));
    }

    @Override
    public Vec3d func_190949_e(IBlockState state, IBlockAccess source, BlockPos pos) {
        // Waterlogged pairs get Vec3d.field_186680_a; the others use the parent's result for the
        // XYZ offset type declared in func_176218_Q.
        return isWaterloggedPair(source, pos, state) ? Vec3d.field_186680_a : super.func_190949_e(state, source, pos);
    }

    @Override
    public EnumOffsetType func_176218_Q() {
        return EnumOffsetType.XYZ;
    }

    @Override
    public BlockRenderLayer func_180664_k() {
        return BlockRenderLayer.CUTOUT;
    }
}
