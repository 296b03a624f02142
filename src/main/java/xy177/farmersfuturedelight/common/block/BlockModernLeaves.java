/*
 * A leaf block that packs its decayable, check-decay and waterlogged flags into metadata, drops
 * its sapling and sometimes sticks, and hands all water behaviour to WaterloggedBlockApi.
 * Placement marks leaves as non-decaying and waterlogs them when set into a water source. The add
 * and neighbour hooks forward to the API. Random ticks run vanilla decay first and then a fluid
 * tick only if the block is still waterlogged. Subclasses can use checkDecayAfterNeighborChange to
 * flag leaves for checking, and tickDecayWithModernDistance to settle flagged leaves with a
 * breadth-first search up to six steps.
 */
package xy177.farmersfuturedelight.common.block;

import java.util.ArrayDeque;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.function.Supplier;

import net.minecraft.block.Block;
import net.minecraft.block.BlockLeaves;
import net.minecraft.block.BlockPlanks;
import net.minecraft.block.SoundType;
import net.minecraft.block.material.Material;
import net.minecraft.block.properties.IProperty;
import net.minecraft.block.properties.PropertyBool;
import net.minecraft.block.state.BlockStateContainer;
import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.init.Items;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.util.BlockRenderLayer;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.NonNullList;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.Vec3d;
import net.minecraft.world.IBlockAccess;
import net.minecraft.world.World;
import net.minecraftforge.common.property.ExtendedBlockState;

import xy177.farmersfuturedelight.api.IWaterloggableBlock;
import xy177.farmersfuturedelight.api.WaterloggedBlockApi;
import xy177.farmersfuturedelight.common.FFDCreativeTab;

public class BlockModernLeaves extends BlockLeaves implements IWaterloggableBlock {
    public static final PropertyBool WATERLOGGED = PropertyBool.func_177716_a("waterlogged");
    /**
     * Bounds both the search depth in hasSupport and the horizontal radius that must be loaded
     * before a decay check runs.
     */
    private static final int MAX_DISTANCE = 6;
    /**
     * Indexed by fortune and capped at the last entry; a stick drop happens with chance one in the
     * entry, so fortune 0 gives 1/50, fortune 3 gives 1/30 and fortune 9 gives 1/10.
     */
    private static final int[] STICK_DROP_DENOMINATORS = new int[] {50, 45, 40, 30, 10};
    /**
     * A supplier, so the sapling block is only looked up when a drop is made.
     */
    private final Supplier<Block> sapling;

    protected BlockModernLeaves(String name, SoundType sound, Supplier<Block> sapling) {
        this.sapling = sapling;
        this.field_185686_c = true;
        this.setRegistryName("farmers_future_delight", name);
        this.func_149663_c("farmers_future_delight." + name);
        this.func_149647_a(FFDCreativeTab.INSTANCE);
        this.func_149711_c(0.2F);
        this.func_149672_a(sound);
        // Default state is decayable, flagged for a decay check and dry.
        this.func_180632_j(this.field_176227_L.func_177621_b().func_177226_a(field_176237_a, Boolean.valueOf(true)).func_177226_a(field_176236_b, Boolean.valueOf(true)).func_177226_a(WATERLOGGED, Boolean.valueOf(false)));
    }

    // Meta bits: 1 = not decayable, 2 = no decay check, 4 = waterlogged.
    public int func_176201_c(IBlockState state) {
        // Example: decayable, not flagged and waterlogged gives 2 | 4 = 6.
        int meta = 0;
        if (!state.func_177229_b(field_176237_a).booleanValue()) {
            meta |= 1;
        }
        if (!state.func_177229_b(field_176236_b).booleanValue()) {
            meta |= 2;
        }
        if (state.func_177229_b(WATERLOGGED).booleanValue()) {
            meta |= 4;
        }
        return meta;
    }

    public IBlockState func_176203_a(int meta) {
        // Inverse of the meta encoding, so meta 6 decodes to decayable, no check pending,
        // waterlogged.
        return this.func_176223_P().func_177226_a(field_176237_a, Boolean.valueOf((meta & 1) == 0)).func_177226_a(field_176236_b, Boolean.valueOf((meta & 2) == 0)).func_177226_a(WATERLOGGED, Boolean.valueOf((meta & 4) != 0));
    }

    protected BlockStateContainer func_180661_e() {
        // Unlisted properties come from the API, and getExtendedState fills them in.
        return new ExtendedBlockState(this, new IProperty[] {
                field_176237_a,
                field_176236_b,
                WATERLOGGED
        }, WaterloggedBlockApi.extendedProperties());
    }

    public IBlockState getExtendedState(IBlockState state, IBlockAccess world, BlockPos pos) {
        return WaterloggedBlockApi.getExtendedState(state, world, pos);
    }

    public IBlockState func_180642_a(World world, BlockPos pos, EnumFacing facing, float hitX, float hitY, float hitZ, int meta, EntityLivingBase placer) {
        // Placed leaves get both decay flags cleared, so the decay paths here and in vanilla skip
        // them, and they are waterlogged only over a water source.
        return this.func_176203_a(meta).func_177226_a(field_176237_a, Boolean.valueOf(false)).func_177226_a(field_176236_b, Boolean.valueOf(false)).func_177226_a(WATERLOGGED, Boolean.valueOf(WaterloggedBlockApi.isWaterSource(world, pos)));
    }

    @Override
    public Material func_149688_o(IBlockState state) {
        // A waterlogged state reports water material, so it acts as water wherever material is
        // tested.
        return isWaterloggedState(state) ? Material.field_151586_h : super.func_149688_o(state);
    }

    public boolean isWaterloggedState(IBlockState state) {
        // The block is checked first, so a state of another block returns false instead of reading
        // a property it lacks.
        return state.func_177230_c() == this && state.func_177229_b(WATERLOGGED).booleanValue();
    }

    public IBlockState setWaterloggedState(IBlockState state, boolean waterlogged) {
        return state.func_177226_a(WATERLOGGED, Boolean.valueOf(waterlogged));
    }

    public void func_176213_c(World world, BlockPos pos, IBlockState state) {
        super.func_176213_c(world, pos, state);
        WaterloggedBlockApi.onBlockAdded(world, pos, this);
    }

    public void func_189540_a(IBlockState state, World world, BlockPos pos, Block blockIn, BlockPos fromPos) {
        super.func_189540_a(state, world, pos, blockIn, fromPos);
        WaterloggedBlockApi.onNeighborChanged(world, pos, this);
    }

    public void func_180650_b(World world, BlockPos pos, IBlockState state, Random random) {
        // Vanilla decay can remove the block, so the state is read again before the fluid tick.
        this.tickDecay(world, pos, state, random);
        IBlockState current = world.func_180495_p(pos);
        if (this.isWaterloggedState(current)) {
            WaterloggedBlockApi.updateTick(world, pos, current);
        }
    }

    protected void tickDecay(World world, BlockPos pos, IBlockState state, Random random) {
        super.func_180650_b(world, pos, state, random);
    }

    protected void checkDecayAfterNeighborChange(World world, BlockPos pos) {
        IBlockState current = world.func_180495_p(pos);
        // Server side only; it flags decayable leaves that have no pending check, using flag 4,
        // which sends no neighbour notification and no client update.
        if (!world.field_72995_K && current.func_177230_c() == this && current.func_177229_b(field_176237_a).booleanValue() && !current.func_177229_b(field_176236_b).booleanValue()) {
            world.func_180501_a(pos, current.func_177226_a(field_176236_b, Boolean.valueOf(true)), 4);
        }
    }

    protected void tickDecayWithModernDistance(World world, BlockPos pos, IBlockState state) {
        // Runs only for decayable leaves with a pending check, and only when every chunk within
        // the search radius is loaded. A y offset of 0 is enough because chunks span the full
        // height.
        if (!world.field_72995_K && state.func_177229_b(field_176237_a).booleanValue() && state.func_177229_b(field_176236_b).booleanValue() && world.func_175707_a(pos.func_177982_a(-MAX_DISTANCE, 0, -MAX_DISTANCE), pos.func_177982_a(MAX_DISTANCE, 0, MAX_DISTANCE))) {
            if (hasSupport(world, pos)) {
                // Supported leaves just clear the pending check and stay.
                world.func_180501_a(pos, state.func_177226_a(field_176236_b, Boolean.valueOf(false)), 4);
            }
            else {
                // Unsupported leaves drop their items with fortune 0, and then restoreFluid
                // replaces the block, with flag 3.
                this.func_176226_b(world, pos, state, 0);
                WaterloggedBlockApi.restoreFluid(world, pos, state, 3);
            }
        }
    }

    // Breadth-first search through connected leaves for a block that sustains leaves within MAX_DISTANCE steps.
    private static boolean hasSupport(World world, BlockPos origin) {
        // Searches layer by layer, with distance as the step count from the origin. Example: a log
        // two leaves away is not found in layer 1, which only queues the leaf next to it; it is
        // found in layer 2 while that leaf's neighbours are scanned.
        ArrayDeque<BlockPos> frontier = new ArrayDeque<>();
        Set<BlockPos> visited = new HashSet<>();
        frontier.add(origin);
        visited.add(origin);
        for (int distance = 1; distance <= MAX_DISTANCE && !frontier.isEmpty(); distance++) {
            int layerSize = frontier.size();
            for (int index = 0; index < layerSize; index++) {
                BlockPos pos = frontier.removeFirst();
                for (EnumFacing facing : EnumFacing.values()) {
                    BlockPos adjacent = pos.func_177972_a(facing);
                    // Each position is tested at most once, and the origin counts as already seen.
                    if (!visited.add(adjacent)) {
                        continue;
                    }
                    IBlockState state = world.func_180495_p(adjacent);
                    Block block = state.func_177230_c();
                    if (block.canSustainLeaves(state, world, adjacent)) {
                        return true;
                    }
                    // Leaves in the last layer are not queued, because their neighbours would be
                    // beyond MAX_DISTANCE.
                    if (distance < MAX_DISTANCE && block.isLeaves(state, world, adjacent)) {
                        frontier.addLast(adjacent);
                    }
                }
            }
        }
        return false;
    }

    public BlockPlanks.EnumType func_176233_b(int meta) {
        // Always reports oak, whatever the meta.
        return BlockPlanks.EnumType.OAK;
    }

    public Item func_180660_a(IBlockState state, Random random, int fortune) {
        // Item drops come from the supplied sapling block.
        return Item.func_150898_a(this.sapling.get());
    }

    protected int func_176232_d(IBlockState state) {
        // Overrides the vanilla sapling chance with a fixed one in 20.
        return 20;
    }

    public BlockRenderLayer func_180664_k() {
        return BlockRenderLayer.CUTOUT_MIPPED;
    }

    public boolean canRenderInLayer(IBlockState state, BlockRenderLayer layer) {
        // Always drawn in the cutout layer; waterlogged states are also drawn in the translucent
        // layer for their water.
        return layer == BlockRenderLayer.CUTOUT_MIPPED || (this.isWaterloggedState(state) && layer == BlockRenderLayer.TRANSLUCENT);
    }

    public Vec3d func_176197_a(World world, BlockPos pos, Entity entity, Vec3d motion) {
        return WaterloggedBlockApi.modifyAcceleration(world, pos, entity, motion);
    }

    public boolean func_149662_c(IBlockState state) {
        return false;
    }

    @Override
    public List<ItemStack> onSheared(ItemStack item, IBlockAccess world, BlockPos pos, int fortune) {
        // Shearing gives one plain stack of this block, no matter the state or fortune.
        return Collections.singletonList(new ItemStack(this));
    }

    @Override
    public void getDrops(NonNullList<ItemStack> drops, IBlockAccess world, BlockPos pos, IBlockState state, int fortune) {
        super.getDrops(drops, world, pos, state, fortune);
        // The access may not be a World, and in that case a fresh Random is used.
        Random random = world instanceof World ? ((World) world).field_73012_v : new Random();
        int denominator = STICK_DROP_DENOMINATORS[Math.min(fortune, STICK_DROP_DENOMINATORS.length - 1)];
        if (random.nextInt(denominator) == 0) {
            // Gives either one or two sticks.
            drops.add(new ItemStack(Items.field_151055_y, 1 + random.nextInt(2)));
        }
    }
}
