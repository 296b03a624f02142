/*
 * Seagrass counts as waterlogged in every state and reports water as its material, so water checks
 * treat it as a held source. It can be placed only into a replaceable water source over a solid
 * top face. When its ground goes, or a player breaks it, the water is restored through
 * WaterloggedBlockApi. Normal breaking yields no items, so only shears give the block back. Bone
 * meal turns it into the two halves of BlockTallSeagrass.
 */
package xy177.farmersfuturedelight.common.block;

import java.util.Collections;
import java.util.List;
import java.util.Random;

import net.minecraft.block.BlockBush;
import net.minecraft.block.BlockDoublePlant;
import net.minecraft.block.IGrowable;
import net.minecraft.block.SoundType;
import net.minecraft.block.material.Material;
import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.IBlockAccess;
import net.minecraft.world.World;
import net.minecraftforge.common.IShearable;

import xy177.farmersfuturedelight.api.IWaterloggableBlock;
import xy177.farmersfuturedelight.api.WaterloggedBlockApi;
import xy177.farmersfuturedelight.common.FFDCreativeTab;
import xy177.farmersfuturedelight.common.registry.FFDBlocks;

/**
 * Seagrass: a water plant on solid ground that always holds its water, gives the water back when
 * it goes, and grows into tall seagrass under a water source. Only shears take it.
 */
public class BlockSeagrass extends BlockBush implements IGrowable, IWaterloggableBlock, IShearable {
    /**
     * The box is inset two pixels on each side and twelve pixels tall (0.75), lower than the
     * full-height tall seagrass.
     */
    private static final AxisAlignedBB SHAPE = new AxisAlignedBB(0.125D, 0.0D, 0.125D, 0.875D, 0.75D, 0.875D);

    public BlockSeagrass() {
        super(Material.field_151582_l);
        setRegistryName("farmers_future_delight", "seagrass");
        func_149663_c("farmers_future_delight.seagrass");
        func_149647_a(FFDCreativeTab.INSTANCE);
        func_149672_a(SoundType.field_185850_c);
    }

    @Override
    public boolean isWaterloggedState(IBlockState state) {
        // There is no waterlogged property, so any state of this block counts as waterlogged, and
        // setWaterloggedState below has nothing to change.
        return state.func_177230_c() == this;
    }

    @Override
    public IBlockState setWaterloggedState(IBlockState state, boolean waterlogged) {
        return state;
    }

    @Override
    public Material func_149688_o(IBlockState state) {
        // Reporting water here, rather than the material given to the constructor, makes material
        // checks see this block as water.
        return Material.field_151586_h;
    }

    /** Placed only into a water source above solid ground. */
    @Override
    public boolean func_176196_c(World world, BlockPos pos) {
        // All three checks must pass: the block at pos must be replaceable, the API must see a
        // water source there, and the ground test must pass, using the default state.
        return world.func_180495_p(pos).func_177230_c().func_176200_f(world, pos) && WaterloggedBlockApi.isWaterSource(world, pos)
                && func_180671_f(world, pos, func_176223_P());
    }

    @Override
    public boolean func_180671_f(World world, BlockPos pos, IBlockState state) {
        // Only the top face of the block below matters; the state argument is not used.
        return world.func_180495_p(pos.func_177977_b()).isSideSolid(world, pos.func_177977_b(), EnumFacing.UP);
    }

    /** Without its ground the plant drops and leaves its water behind. */
    @Override
    protected void func_176475_e(World world, BlockPos pos, IBlockState state) {
        if (!func_180671_f(world, pos, state)) {
            // The drop call runs before the water is restored. With a quantity of zero it spawns
            // no items.
            func_176226_b(world, pos, state, 0);
            WaterloggedBlockApi.restoreFluid(world, pos, state, 3);
        }
    }

    /** Broken by a player, the plant leaves its water behind. */
    @Override
    public boolean removedByPlayer(IBlockState state, World world, BlockPos pos, EntityPlayer player, boolean willHarvest) {
        func_176208_a(world, pos, state, player);
        // The harvest hook runs first. The client uses flag 11, which is 3 plus a main-thread
        // re-render, so the water shows at once. The result of restoreFluid becomes this method's
        // answer on whether the block was removed.
        return WaterloggedBlockApi.restoreFluid(world, pos, state, world.field_72995_K ? 11 : 3);
    }

    @Override
    public int func_149745_a(Random random) {
        // A quantity of zero makes every normal break or drop call empty.
        return 0;
    }

    @Override
    public boolean isShearable(ItemStack item, IBlockAccess world, BlockPos pos) {
        return true;
    }

    @Override
    public List<ItemStack> onSheared(ItemStack item, IBlockAccess world, BlockPos pos, int fortune) {
        return Collections.singletonList(new ItemStack(this));
    }

    /** Grows while a still water source is above, to hold the upper half. */
    @Override
    public boolean func_176473_a(World world, BlockPos pos, IBlockState state, boolean isClient) {
        // Growth needs a source at the cell above, where the upper half will go. The isClient flag
        // is ignored.
        return BlockSculkVein.isSourceWater(world.func_180495_p(pos.func_177984_a()));
    }

    @Override
    public boolean func_180670_a(World world, Random random, BlockPos pos, IBlockState state) {
        // Once canGrow has passed, every bone meal use grows the plant.
        return true;
    }

    @Override
    public void func_176474_b(World world, Random random, BlockPos pos, IBlockState state) {
        // The default state of tall seagrass is its LOWER half.
        IBlockState lower = FFDBlocks.TALL_SEAGRASS.func_176223_P();
        // Flag 2 sends the change to clients without neighbour updates, so the lower half is not
        // checked before its upper half is placed.
        world.func_180501_a(pos, lower, 2);
        world.func_180501_a(pos.func_177984_a(), lower.func_177226_a(BlockTallSeagrass.HALF, BlockDoublePlant.EnumBlockHalf.UPPER), 2);
    }

    @Override
    public AxisAlignedBB func_185496_a(IBlockState state, IBlockAccess world, BlockPos pos) {
        return SHAPE;
    }
}
