package xy177.farmersfuturedelight.api;

import javax.annotation.Nullable;

import net.minecraft.block.Block;
import net.minecraft.block.BlockLiquid;
import net.minecraft.block.material.Material;
import net.minecraft.block.properties.PropertyBool;
import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.Entity;
import net.minecraft.init.Blocks;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.Vec3d;
import net.minecraft.world.IBlockAccess;
import net.minecraft.world.World;
import net.minecraftforge.common.property.IUnlistedProperty;
import net.minecraftforge.fluids.Fluid;
import net.minecraftforge.fluids.FluidRegistry;

import xy177.farmersfuturedelight.common.fluid.FFDFluidloggedApiAccess;

/**
 * Water held inside blocks: a waterlogged block counts as a water source in its space, gives the
 * water back when it goes, and spreads it like a source does.
 */
public final class WaterloggedBlockApi {
    /** The shared "waterlogged" property for blocks that are not IWaterloggableBlock themselves. */
    public static final PropertyBool UNIVERSAL_WATERLOGGED = PropertyBool.func_177716_a("waterlogged");

    /** The fluid state held in a block's space, carried by extended block states. */
    public static final IUnlistedProperty<IBlockState> FLUID_STATE = new IUnlistedProperty<IBlockState>() {
        // Accepts any value, and null prints as "null", so the property never rejects a fluid
        // state.
        @Override
        public String getName() {
            return "fluid_state";
        }

        @Override
        public boolean isValid(IBlockState value) {
            return true;
        }

        @Override
        public Class<IBlockState> getType() {
            return IBlockState.class;
        }

        @Override
        public String valueToString(IBlockState value) {
            return String.valueOf(value);
        }
    };

    private WaterloggedBlockApi() {
    }

    /**
     * A new array on each call, for a block's extended state container.
     */
    public static IUnlistedProperty<?>[] extendedProperties() {
        return new IUnlistedProperty<?>[] {FLUID_STATE};
    }

    /**
     * Returns the state unchanged; FLUID_STATE is not filled in here.
     */
    public static IBlockState getExtendedState(IBlockState state, IBlockAccess world, BlockPos pos) {
        return state;
    }

    /**
     * IWaterloggableBlock wins over the shared property. A block with neither is never
     * waterlogged.
     */
    public static boolean isWaterlogged(IBlockState state) {
        Block block = state.func_177230_c();
        if (block instanceof IWaterloggableBlock) return ((IWaterloggableBlock) block).isWaterloggedState(state);
        return state.func_177227_a().contains(UNIVERSAL_WATERLOGGED) && state.func_177229_b(UNIVERSAL_WATERLOGGED);
    }

    public static boolean isWaterlogged(IBlockAccess world, BlockPos pos) {
        return isWaterlogged(world.func_180495_p(pos));
    }

    public static IBlockState withWaterlogged(IBlockState state, boolean waterlogged) {
        Block block = state.func_177230_c();
        if (block instanceof IWaterloggableBlock) return ((IWaterloggableBlock) block).setWaterloggedState(state, waterlogged);
        // When the block can hold no water, the same instance comes back; setContainedFluid relies
        // on that identity.
        if (state.func_177227_a().contains(UNIVERSAL_WATERLOGGED)) return state.func_177226_a(UNIVERSAL_WATERLOGGED, waterlogged);
        return state;
    }

    /** A still water source, or a waterlogged block. */
    public static boolean isWaterSource(IBlockAccess world, BlockPos pos) {
        IBlockState state = world.func_180495_p(pos);
        // Waterlogged blocks count as sources first. For plain water only level 0, the source,
        // qualifies, so flowing water does not.
        if (isWaterlogged(state)) return true;
        return state.func_185904_a() == Material.field_151586_h && state.func_177230_c() instanceof BlockLiquid
                && state.func_177229_b(BlockLiquid.field_176367_b) == 0;
    }

    /** Water by the state alone: water itself or a waterlogged block. */
    public static boolean containsWater(IBlockState state) {
        // Unlike the world overload below, this misses fluidlogged blocks, as it sees only the
        // state.
        return isWaterlogged(state) || state.func_185904_a() == Material.field_151586_h && state.func_177230_c() instanceof BlockLiquid;
    }

    /** Any water in the space: a source, flowing water, a waterlogged block or a fluidlogged one. */
    public static boolean containsWater(IBlockAccess world, BlockPos pos) {
        IBlockState state = world.func_180495_p(pos);
        return isWaterlogged(state) || state.func_177230_c() instanceof BlockLiquid && state.func_185904_a() == Material.field_151586_h
                || FFDFluidloggedApiAccess.getFluid(world, pos) == FluidRegistry.WATER;
    }

    @Nullable
    public static Fluid getContainedFluid(IBlockAccess world, BlockPos pos) {
        IBlockState state = world.func_180495_p(pos);
        // Checked in this order, so a waterlogged block reports water whatever the fluidlogged
        // access holds. A liquid block that is not lava counts as water. Null when no fluid is
        // there.
        if (isWaterlogged(state)) return FluidRegistry.WATER;
        if (state.func_177230_c() instanceof BlockLiquid)
            return state.func_185904_a() == Material.field_151587_i ? FluidRegistry.LAVA : FluidRegistry.WATER;
        return FFDFluidloggedApiAccess.getFluid(world, pos);
    }

    /** The fluid in the space as a block state: water for a waterlogged block, air when there is none. */
    public static IBlockState getFluidState(IBlockAccess world, BlockPos pos) {
        IBlockState state = world.func_180495_p(pos);
        if (isWaterlogged(state)) return Blocks.field_150355_j.func_176223_P();
        // A liquid block is returned as it is, keeping its flow level.
        if (state.func_177230_c() instanceof BlockLiquid) return state;
        IBlockState external = FFDFluidloggedApiAccess.getState(world, pos);
        return external != null ? external : Blocks.field_150350_a.func_176223_P();
    }

    /** Puts the fluid into the block at pos; only water goes into blocks that can hold it. */
    public static boolean setContainedFluid(World world, BlockPos pos, IBlockState state, Fluid fluid, int flags) {
        // Any other fluid, or a block that cannot hold water, leaves the world untouched and gives
        // false.
        if (fluid != FluidRegistry.WATER) return false;
        IBlockState wet = withWaterlogged(state, true);
        return wet != state && world.func_180501_a(pos, wet, flags);
    }

    /** Replaces the block with the water it held, or with air. */
    public static boolean restoreFluid(World world, BlockPos pos, IBlockState state, int flags) {
        // Reads the state passed in, not the world, so callers hand over the state from before
        // removal.
        IBlockState replacement = isWaterlogged(state) ? Blocks.field_150355_j.func_176223_P() : Blocks.field_150350_a.func_176223_P();
        return world.func_180501_a(pos, replacement, flags);
    }

    public static Vec3d modifyAcceleration(World world, BlockPos pos, Entity entity, Vec3d motion) {
        // Only a waterlogged block pushes entities as water would; otherwise the motion passes
        // through unchanged.
        return isWaterlogged(world, pos) ? Blocks.field_150355_j.func_176197_a(world, pos, entity, motion) : motion;
    }

    public static void onBlockAdded(World world, BlockPos pos, Block block) {
        // Schedules a tick at water's own rate, which updateTick then uses to spread the water.
        if (isWaterlogged(world, pos)) world.func_175684_a(pos, block, Blocks.field_150355_j.func_149738_a(world));
    }

    public static void onNeighborChanged(World world, BlockPos pos, Block block) {
        if (isWaterlogged(world, pos)) world.func_175684_a(pos, block, Blocks.field_150355_j.func_149738_a(world));
    }

    /** Spreads the held water into empty spaces below and beside, as a source does. */
    public static void updateTick(World world, BlockPos pos, IBlockState state) {
        // Server only. The state passed in decides, and a dry block spreads nothing.
        if (world.field_72995_K || !isWaterlogged(state)) return;
        BlockPos below = pos.func_177977_b();
        // Only air is filled. Air below gets falling water at level 8, and the sides are then left
        // alone that tick.
        if (world.func_175623_d(below)) {
            world.func_180501_a(below, Blocks.field_150358_i.func_176223_P().func_177226_a(BlockLiquid.field_176367_b, 8), 3);
            return;
        }
        // Each empty side gets flowing water at level 1, one step from a source.
        for (EnumFacing facing : EnumFacing.Plane.HORIZONTAL) {
            BlockPos side = pos.func_177972_a(facing);
            if (world.func_175623_d(side))
                world.func_180501_a(side, Blocks.field_150358_i.func_176223_P().func_177226_a(BlockLiquid.field_176367_b, 1), 3);
        }
    }
}
