/*
 * Models a block holding one to four candles in a single space, each state carrying a candle
 * count, a lit flag and a waterlogged flag. The count picks both the selection box and the set of
 * flame particle positions. Lighting clicks go to handleLightingInteraction, and canLight adds the
 * rule that a flooded candle stays dark. Water handling is passed to WaterloggedBlockApi at each
 * point: placement, neighbour updates, ticks, removal, explosions, rendering and entity motion.
 * The three properties are packed into four metadata bits for storage.
 */
package xy177.farmersfuturedelight.common.block;

import java.util.Random;

import net.minecraft.block.Block;
import net.minecraft.block.material.Material;
import net.minecraft.block.properties.IProperty;
import net.minecraft.block.properties.PropertyBool;
import net.minecraft.block.properties.PropertyInteger;
import net.minecraft.block.state.BlockStateContainer;
import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.init.Items;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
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

public class BlockCandle extends BlockAbstractCandle implements IWaterloggableBlock {
    /**
     * The count runs from 1 to 4, and count minus one indexes SHAPES and PARTICLE_OFFSETS. Both
     * arrays must therefore keep exactly four rows in count order.
     */
    public static final PropertyInteger CANDLES = PropertyInteger.func_177719_a("candles", 1, 4);
    public static final PropertyBool WATERLOGGED = PropertyBool.func_177716_a("waterlogged");
    /**
     * Boxes are in block units, where one sixteenth is one pixel. For a single candle, 0.4375 to
     * 0.5625 is pixels 7 to 9 across, and 0.375 is six pixels tall.
     */
    private static final AxisAlignedBB[] SHAPES = new AxisAlignedBB[] {
            new AxisAlignedBB(0.4375D, 0.0D, 0.4375D, 0.5625D, 0.375D, 0.5625D),
            new AxisAlignedBB(0.3125D, 0.0D, 0.375D, 0.6875D, 0.375D, 0.5625D),
            new AxisAlignedBB(0.3125D, 0.0D, 0.375D, 0.625D, 0.375D, 0.6875D),
            new AxisAlignedBB(0.3125D, 0.0D, 0.3125D, 0.6875D, 0.375D, 0.625D),
    };
    /**
     * Row n holds n flame positions, given in pixels and scaled by vec. For example, vec(8, 8, 8)
     * becomes (0.5, 0.5, 0.5), the block centre.
     */
    private static final Vec3d[][] PARTICLE_OFFSETS = new Vec3d[][] {
            { vec(8.0D, 8.0D, 8.0D) },
            { vec(6.0D, 7.0D, 8.0D), vec(10.0D, 8.0D, 7.0D) },
            { vec(8.0D, 5.0D, 10.0D), vec(6.0D, 7.0D, 8.0D), vec(9.0D, 8.0D, 7.0D) },
            { vec(7.0D, 5.0D, 9.0D), vec(10.0D, 7.0D, 9.0D), vec(6.0D, 7.0D, 6.0D), vec(9.0D, 8.0D, 6.0D) },
    };

    /**
     * The default state is one candle, unlit and dry. Later states are built from it by changing
     * single properties.
     */
    public BlockCandle(String name) {
        super(net.minecraft.block.material.Material.field_151594_q);
        setRegistryName("farmers_future_delight", name);
        func_149663_c("farmers_future_delight." + name);
        func_149647_a(FFDCreativeTab.INSTANCE);
        func_149711_c(0.1F);
        func_149672_a(FFDSounds.CANDLE);
        func_180632_j(field_176227_L.func_177621_b()
                .func_177226_a(CANDLES, Integer.valueOf(1))
                .func_177226_a(LIT, Boolean.valueOf(false))
                .func_177226_a(WATERLOGGED, Boolean.valueOf(false)));
    }

    /**
     * Placement sets only the waterlogged flag, taken from whether the target space already holds
     * water. The count stays at the default of 1.
     */
    public IBlockState getStateForPlacement(World world, BlockPos pos, EnumFacing facing, float hitX, float hitY, float hitZ, int meta, EntityLivingBase placer, EnumHand hand) {
        return func_176223_P().func_177226_a(WATERLOGGED, WaterloggedBlockApi.containsWater(world, pos));
    }

    /**
     * Only a lighting interaction is consumed. Returning false for every other click lets the held
     * item's own use go ahead.
     */
    public boolean func_180639_a(World world, BlockPos pos, IBlockState state, EntityPlayer player, EnumHand hand, EnumFacing facing, float hitX, float hitY, float hitZ) {
        if (handleLightingInteraction(world, pos, state, player, hand))
            return true;
        return false;
    }

    /**
     * Adds to the parent's rule, so a waterlogged candle can never be lit, whatever the parent
     * allows.
     */
    public boolean canLight(IBlockState state) {
        return (super.canLight(state) && !state.func_177229_b(WATERLOGGED).booleanValue());
    }

    public boolean func_176196_c(World world, BlockPos pos) {
        return (FFDItems.isCandleEnabled() && canStay(world, pos));
    }

    /**
     * On the server, losing support drops the candles with fortune 0 and then restores any held
     * fluid in place of the block. Client updates, and server updates where support remains, go to
     * the water logic instead.
     */
    public void func_189540_a(IBlockState state, World world, BlockPos pos, Block blockIn, BlockPos fromPos) {
        if (!world.field_72995_K && !canStay(world, pos)) {
            func_176226_b(world, pos, state, 0);
            WaterloggedBlockApi.restoreFluid(world, pos, state, 3);
        } else {
            WaterloggedBlockApi.onNeighborChanged(world, pos, this);
        }
    }

    /**
     * Support exists when the block below has a solid top face or accepts a torch on top. For
     * example, a fence would pass through the torch check.
     */
    private static boolean canStay(World world, BlockPos pos) {
        IBlockState below = world.func_180495_p(pos.func_177977_b());
        return (below
                .isSideSolid(world, pos.func_177977_b(), net.minecraft.util.EnumFacing.UP) || below
                .func_177230_c().canPlaceTorchOnTop(below, (IBlockAccess)world, pos.func_177977_b()));
    }

    /**
     * Picks the box by count, so three candles give SHAPES[2].
     */
    public AxisAlignedBB func_185496_a(IBlockState state, IBlockAccess source, BlockPos pos) {
        return SHAPES[state.func_177229_b(CANDLES).intValue() - 1];
    }

    public AxisAlignedBB func_180646_a(IBlockState state, IBlockAccess world, BlockPos pos) {
        return func_185496_a(state, world, pos);
    }

    /**
     * The count-indexed row gives one particle position per candle.
     */
    protected Vec3d[] getParticleOffsets(IBlockState state) {
        return PARTICLE_OFFSETS[state.func_177229_b(CANDLES).intValue() - 1];
    }

    protected int getCandleCount(IBlockState state) {
        return state.func_177229_b(CANDLES).intValue();
    }

    /**
     * When the candle feature is disabled, nothing drops. Otherwise the item is this block's item,
     * in a quantity equal to the candle count.
     */
    public Item func_180660_a(IBlockState state, Random rand, int fortune) {
        return FFDItems.isCandleEnabled() ? Item.func_150898_a(this) : Items.field_190931_a;
    }

    public int quantityDropped(IBlockState state, int fortune, Random random) {
        return FFDItems.isCandleEnabled() ? state.func_177229_b(CANDLES).intValue() : 0;
    }

    /**
     * getItemFromBlock yields air when the block has no item, so that case adds nothing. A block
     * of three candles adds one stack of three.
     */
    public void getDrops(NonNullList<ItemStack> drops, IBlockAccess world, BlockPos pos, IBlockState state, int fortune) {
        Item item = Item.func_150898_a(this);
        if (FFDItems.isCandleEnabled() && item != Items.field_190931_a)
            drops.add(new ItemStack(item, state.func_177229_b(CANDLES).intValue()));
    }

    /**
     * Pick-block always gives a single candle, whatever the count.
     */
    public ItemStack func_185473_a(World world, BlockPos pos, IBlockState state) {
        return new ItemStack(Item.func_150898_a(this));
    }

    /**
     * Bits 0 and 1 hold count minus one, bit 2 holds lit and bit 3 holds waterlogged. Three lit,
     * dry candles give 2 | 4 = 6, and four lit, waterlogged candles give 15.
     */
    public int func_176201_c(IBlockState state) {
        return state.func_177229_b(CANDLES).intValue() - 1 | (state.func_177229_b(LIT).booleanValue() ? 4 : 0) | (
                state.func_177229_b(WATERLOGGED).booleanValue() ? 8 : 0);
    }

    /**
     * This is the inverse of the packing above. Meta 6 gives (6 & 3) + 1 = 3 candles, lit and dry.
     */
    public IBlockState func_176203_a(int meta) {
        return func_176223_P()
                .func_177226_a(CANDLES, Integer.valueOf((meta & 0x3) + 1))
                .func_177226_a(LIT, Boolean.valueOf(((meta & 0x4) != 0)))
                .func_177226_a(WATERLOGGED, Boolean.valueOf(((meta & 0x8) != 0)));
    }

    /**
     * The state container adds the API's unlisted properties to the three listed ones.
     * getExtendedState fills those in when the block is rendered.
     */
    protected BlockStateContainer func_180661_e() {
        return new ExtendedBlockState(this, new IProperty[] { CANDLES, LIT, WATERLOGGED },
                WaterloggedBlockApi.extendedProperties());
    }

    public IBlockState getExtendedState(IBlockState state, IBlockAccess world, BlockPos pos) {
        return WaterloggedBlockApi.getExtendedState(state, world, pos);
    }

    /**
     * A waterlogged candle reports water as its material, so code that checks for water material
     * treats the space as water.
     */
    public Material func_149688_o(IBlockState state) {
        return isWaterloggedState(state) ? Material.field_151586_h : super.func_149688_o(state);
    }

    /**
     * The block is checked first, so a state from another block returns false instead of failing
     * on the missing property.
     */
    public boolean isWaterloggedState(IBlockState state) {
        return (state.func_177230_c() == this && state.func_177229_b(WATERLOGGED).booleanValue());
    }

    /**
     * Flooding also puts the flame out. Draining leaves the lit flag as it was.
     */
    public IBlockState setWaterloggedState(IBlockState state, boolean waterlogged) {
        return state.func_177226_a(WATERLOGGED, Boolean.valueOf(waterlogged))
                .func_177226_a(LIT, waterlogged ? Boolean.valueOf(false) : state.func_177229_b(LIT));
    }

    public void func_176213_c(World world, BlockPos pos, IBlockState state) {
        super.func_176213_c(world, pos, state);
        WaterloggedBlockApi.onBlockAdded(world, pos, this);
    }

    /**
     * The parent's tick always runs first. The fluid tick runs only while the block is
     * waterlogged.
     */
    public void func_180650_b(World world, BlockPos pos, IBlockState state, Random random) {
        super.func_180650_b(world, pos, state, random);
        if (isWaterloggedState(state))
            WaterloggedBlockApi.updateTick(world, pos, state);
    }

    /**
     * The harvest hook runs first. The block is then replaced through restoreFluid, using flag 11
     * on the client and 3 on the server, and that call's result is reported as the removal result.
     */
    public boolean removedByPlayer(IBlockState state, World world, BlockPos pos, EntityPlayer player, boolean willHarvest) {
        func_176208_a(world, pos, state, player);
        return WaterloggedBlockApi.restoreFluid(world, pos, state, world.field_72995_K ? 11 : 3);
    }

    /**
     * The state is read before restoreFluid changes the space, so the fluid decision sees the
     * candle's own flags.
     */
    public void onBlockExploded(World world, BlockPos pos, Explosion explosion) {
        IBlockState state = world.func_180495_p(pos);
        WaterloggedBlockApi.restoreFluid(world, pos, state, 3);
        func_180652_a(world, pos, explosion);
    }

    public BlockRenderLayer func_180664_k() {
        return BlockRenderLayer.CUTOUT;
    }

    /**
     * Cutout always draws the candles. The translucent layer is added only while waterlogged, for
     * the water.
     */
    public boolean canRenderInLayer(IBlockState state, BlockRenderLayer layer) {
        return (layer == BlockRenderLayer.CUTOUT || (isWaterloggedState(state) && layer == BlockRenderLayer.TRANSLUCENT));
    }

    /**
     * A waterlogged candle hides any side that borders water. All other sides use the default
     * rule.
     */
    public boolean func_176225_a(IBlockState state, IBlockAccess world, BlockPos pos, EnumFacing side) {
        return (isWaterloggedState(state) && WaterloggedBlockApi.containsWater(world, pos.func_177972_a(side))) ? false : super.func_176225_a(state, world, pos, side);
    }

    public Vec3d func_176197_a(World world, BlockPos pos, Entity entity, Vec3d motion) {
        return WaterloggedBlockApi.modifyAcceleration(world, pos, entity, motion);
    }

    /**
     * Turns pixel coordinates into block units by dividing each axis by 16.
     */
    private static Vec3d vec(double x, double y, double z) {
        return new Vec3d(x / 16.0D, y / 16.0D, z / 16.0D);
    }
}
