/*
 * Defines hanging roots, a decorative block that hangs from the solid underside of the block above
 * and can hold water through WaterloggedBlockApi. Its state carries a WATERLOGGED flag, plus the
 * liquid LEVEL kept at 0, and only the flag is saved to metadata. Placement, neighbor changes,
 * scheduled ticks, player removal and explosions all pass through the API so that water is kept or
 * put back when the roots go away. It has no collision, and only shears drop the item.
 */
package xy177.farmersfuturedelight.common.block;

import java.util.Random;

import javax.annotation.Nullable;

import net.minecraft.block.Block;
import net.minecraft.block.BlockLiquid;
import net.minecraft.block.material.EnumPushReaction;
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

/**
 * Implements IWaterloggableBlock so shared water code can read and set the WATERLOGGED flag
 * through isWaterloggedState and setWaterloggedState.
 */
public class BlockHangingRoots extends Block implements IWaterloggableBlock {

    public static final PropertyBool WATERLOGGED = PropertyBool.func_177716_a("waterlogged");
    /**
     * Covers 2..14 pixels across and the top 10..16 pixels, matching roots that hang from the
     * ceiling.
     */
    private static final AxisAlignedBB ROOTS_AABB = new AxisAlignedBB(0.125D, 0.625D, 0.125D, 0.875D, 1.0D, 0.875D);

    public BlockHangingRoots() {
        super(Material.field_151585_k);
        setRegistryName("farmers_future_delight", "hanging_roots");
        func_149663_c("farmers_future_delight.hanging_roots");
        func_149647_a(FFDCreativeTab.INSTANCE);
        func_149711_c(0.0F);
        func_149672_a(FFDSounds.HANGING_ROOTS);
        func_149713_g(0);
        // LEVEL is in the state only so liquid-aware code can read it; it is pinned to 0 here and
        // in getStateFromMeta.
        func_180632_j(field_176227_L.func_177621_b()
                .func_177226_a(BlockLiquid.field_176367_b, 0)
                .func_177226_a(WATERLOGGED, false));
    }

    @Override
    protected BlockStateContainer func_180661_e() {
        // ExtendedBlockState lets getExtendedState attach the API's unlisted properties, which can
        // then carry render data about the surrounding water.
        return new ExtendedBlockState(this, new IProperty[]{BlockLiquid.field_176367_b, WATERLOGGED}, WaterloggedBlockApi.extendedProperties());
    }

    @Override
    public IBlockState getExtendedState(IBlockState state, IBlockAccess world, BlockPos pos) {
        return WaterloggedBlockApi.getExtendedState(state, world, pos);
    }

    @Override
    public Material func_149688_o(IBlockState state) {
        // Reports water material when waterlogged, so water-related checks treat the block as
        // water; otherwise it reports plants.
        return state.func_177229_b(WATERLOGGED) ? Material.field_151586_h : Material.field_151585_k;
    }

    public static boolean isWaterlogged(IBlockState state) {
        // Checks the block type first, so it returns false for any other block's state and never
        // reads WATERLOGGED from a state that lacks it.
        return state.func_177230_c() instanceof BlockHangingRoots && state.func_177229_b(WATERLOGGED);
    }

    @Override
    public boolean isWaterloggedState(IBlockState state) {
        return isWaterlogged(state);
    }

    @Override
    public IBlockState setWaterloggedState(IBlockState state, boolean waterlogged) {
        return state.func_177226_a(WATERLOGGED, waterlogged);
    }

    @Override
    public int func_176201_c(IBlockState state) {
        // Metadata holds only the water bit (0 or 1); LEVEL is not saved and comes back as 0.
        return state.func_177229_b(WATERLOGGED) ? 1 : 0;
    }

    @Override
    public IBlockState func_176203_a(int meta) {
        return func_176223_P()
                .func_177226_a(BlockLiquid.field_176367_b, 0)
                .func_177226_a(WATERLOGGED, (meta & 1) != 0);
    }

    @Override
    public IBlockState getStateForPlacement(World world, BlockPos pos, EnumFacing facing, float hitX, float hitY, float hitZ, int meta, EntityLivingBase placer, EnumHand hand) {
        // Starts waterlogged when water is already at the position, so placing roots in water
        // keeps it.
        return func_176223_P().func_177226_a(WATERLOGGED, WaterloggedBlockApi.containsWater(world, pos));
    }

    @Override
    public boolean func_176196_c(World world, BlockPos pos) {
        // Needs three things: the feature enabled, an empty or watery space, and a solid ceiling
        // above.
        return xy177.farmersfuturedelight.common.registry.FFDItems.isHangingRootsEnabled()
                && (world.func_175623_d(pos) || WaterloggedBlockApi.containsWater(world, pos))
                && canStay(world, pos);
    }

    @Override
    public void func_176213_c(World world, BlockPos pos, IBlockState state) {
        super.func_176213_c(world, pos, state);
        // Lets the API react to the block being added, such as handling water it now holds.
        WaterloggedBlockApi.onBlockAdded(world, pos, this);
    }

    @Override
    public void func_189540_a(IBlockState state, World world, BlockPos pos, Block blockIn, BlockPos fromPos) {
        // Support checks run only on the server, so the client never removes the block on its own.
        if (world.field_72995_K) {
            return;
        }
        if (!canStay(world, pos)) {
            // Flag 3 sends a block update and syncs clients; the roots are handed to restoreFluid
            // as soon as the block above stops holding them.
            WaterloggedBlockApi.restoreFluid(world, pos, state, 3);
            return;
        }
        WaterloggedBlockApi.onNeighborChanged(world, pos, this);
    }

    @Override
    public void func_180650_b(World world, BlockPos pos, IBlockState state, java.util.Random rand) {
        // A scheduled tick can arrive after the roots have been replaced, so it stops unless this
        // block is still there.
        if (world.field_72995_K || world.func_180495_p(pos).func_177230_c() != this) {
            return;
        }
        if (!canStay(world, pos)) {
            WaterloggedBlockApi.restoreFluid(world, pos, state, 3);
        } else if (isWaterlogged(state)) {
            WaterloggedBlockApi.updateTick(world, pos, state);
        }
    }

    // The roots need a solid bottom face on the block above.
    private static boolean canStay(World world, BlockPos pos) {
        // Only the block above's bottom face counts, so nothing below or beside can hold the roots
        // up.
        return world.func_180495_p(pos.func_177984_a()).isSideSolid(world, pos.func_177984_a(), EnumFacing.DOWN);
    }

    @Override
    public boolean removedByPlayer(IBlockState state, World world, BlockPos pos, EntityPlayer player, boolean willHarvest) {
        // onBlockHarvested runs first, while the block is still in place, and restoreFluid then
        // does the actual removal.
        func_176208_a(world, pos, state, player);
        // The client adds flag 8 to 1 and 2 (11 in all) so the re-render happens on the main
        // thread; the server uses plain 3.
        return WaterloggedBlockApi.restoreFluid(world, pos, state, world.field_72995_K ? 11 : 3);
    }

    @Override
    public void onBlockExploded(World world, BlockPos pos, Explosion explosion) {
        IBlockState state = world.func_180495_p(pos);
        // Fluid is restored before the explosion callback, so a waterlogged root hit by a blast
        // leaves its water behind.
        WaterloggedBlockApi.restoreFluid(world, pos, state, 3);
        func_180652_a(world, pos, explosion);
    }

    @Override
    public Item func_180660_a(IBlockState state, java.util.Random rand, int fortune) {
        // The item of air is the empty item, so the normal drop path yields nothing.
        return Item.func_150898_a(Blocks.field_150350_a);
    }

    @Override
    public void getDrops(NonNullList<ItemStack> drops, IBlockAccess world, BlockPos pos, IBlockState state, int fortune) {
    }

    // Only drops itself when broken with shears.
    @Override
    public void func_180657_a(World world, EntityPlayer player, BlockPos pos, IBlockState state, @Nullable TileEntity tile, ItemStack stack) {
        // Counts the mined stat and adds 0.005 exhaustion, the same whatever tool is used.
        player.func_71029_a(StatList.func_188055_a(this));
        player.func_71020_j(0.005F);
        // Drops the roots only on the server, only while the feature is enabled, and only when the
        // held item is shears.
        if (!world.field_72995_K && xy177.farmersfuturedelight.common.registry.FFDItems.isHangingRootsEnabled() && stack.func_77973_b() == Items.field_151097_aZ) {
            func_180635_a(world, pos, xy177.farmersfuturedelight.common.registry.FFDItems.effectiveStack(xy177.farmersfuturedelight.common.registry.FFDItems.HANGING_ROOTS));
        }
    }

    @Override
    public ItemStack func_185473_a(World world, BlockPos pos, IBlockState state) {
        // Pick-block gives the same stack that shearing drops.
        return xy177.farmersfuturedelight.common.registry.FFDItems.effectiveStack(xy177.farmersfuturedelight.common.registry.FFDItems.HANGING_ROOTS);
    }

    @Override
    public Vec3d func_176197_a(World world, BlockPos pos, Entity entity, Vec3d velocity) {
        // Entity movement through the block is left to the API, which can apply water-like pushing
        // when the block holds water.
        return WaterloggedBlockApi.modifyAcceleration(world, pos, entity, velocity);
    }

    @Override
    public AxisAlignedBB func_185496_a(IBlockState state, IBlockAccess source, BlockPos pos) {
        return ROOTS_AABB;
    }

    @Nullable
    @Override
    public AxisAlignedBB func_180646_a(IBlockState blockState, IBlockAccess blockAccess, BlockPos pos) {
        // The empty collision box lets entities pass through the roots.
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

    @Override
    public boolean canRenderInLayer(IBlockState state, BlockRenderLayer layer) {
        // Drawn in CUTOUT for the roots and, when waterlogged, also in TRANSLUCENT so the water
        // inside shows.
        return layer == BlockRenderLayer.CUTOUT || (state.func_177229_b(WATERLOGGED) && layer == BlockRenderLayer.TRANSLUCENT);
    }

    @Override
    public boolean func_176225_a(IBlockState state, IBlockAccess world, BlockPos pos, EnumFacing side) {
        // A waterlogged block skips faces that touch water, which avoids drawing inner water
        // surfaces between them.
        if (state.func_177229_b(WATERLOGGED) && world.func_180495_p(pos.func_177972_a(side)).func_185904_a() == Material.field_151586_h) {
            return false;
        }
        return super.func_176225_a(state, world, pos, side);
    }

    @Override
    public EnumOffsetType func_176218_Q() {
        // The XZ offset moves each block a little sideways by position, so roots in a row do not
        // line up exactly.
        return EnumOffsetType.XZ;
    }

    @Override
    public boolean canCreatureSpawn(IBlockState state, IBlockAccess world, BlockPos pos, EntityLiving.SpawnPlacementType type) {
        return false;
    }

    @Override
    public BlockFaceShape func_193383_a(IBlockAccess worldIn, IBlockState state, BlockPos pos, EnumFacing face) {
        return BlockFaceShape.UNDEFINED;
    }

    @Override
    public EnumPushReaction func_149656_h(IBlockState state) {
        // Pistons break the roots instead of pushing them.
        return EnumPushReaction.DESTROY;
    }
}
