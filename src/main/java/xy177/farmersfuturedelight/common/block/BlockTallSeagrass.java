/*
 * Tall seagrass is two cells of one block, told apart by HALF. The lower half stands on a solid
 * top face and the upper half sits on it. Both halves count as waterlogged and report water as
 * their material. Whenever a neighbour changes on the server, canStay checks the half against its
 * partner. A half that fails is turned back to water with flag 3, which notifies neighbours in
 * turn. So removing either half makes the other fail its next check as well.
 */
package xy177.farmersfuturedelight.common.block;

import java.util.Collections;
import java.util.List;
import java.util.Random;

import net.minecraft.block.Block;
import net.minecraft.block.BlockDoublePlant;
import net.minecraft.block.SoundType;
import net.minecraft.block.material.Material;
import net.minecraft.block.properties.PropertyEnum;
import net.minecraft.block.state.BlockFaceShape;
import net.minecraft.block.state.BlockStateContainer;
import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;
import net.minecraft.util.BlockRenderLayer;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.IBlockAccess;
import net.minecraft.world.World;
import net.minecraftforge.common.IShearable;

import xy177.farmersfuturedelight.api.IWaterloggableBlock;
import xy177.farmersfuturedelight.api.WaterloggedBlockApi;
import xy177.farmersfuturedelight.common.registry.FFDBlocks;

/**
 * Tall seagrass, grown from seagrass: a LOWER half on solid ground with its UPPER half above, both
 * always holding water; when either half goes, the other turns back to water. Shears take two
 * seagrass.
 */
public class BlockTallSeagrass extends Block implements IWaterloggableBlock, IShearable {
    /**
     * Reusing the vanilla double-plant property lets BlockSeagrass.grow set UPPER with the same
     * enum.
     */
    public static final PropertyEnum<BlockDoublePlant.EnumBlockHalf> HALF = BlockDoublePlant.field_176492_b;
    /**
     * The box fills the full cell height, so the two halves together span two blocks.
     */
    private static final AxisAlignedBB SHAPE = new AxisAlignedBB(0.125D, 0.0D, 0.125D, 0.875D, 1.0D, 0.875D);

    public BlockTallSeagrass() {
        super(Material.field_151582_l);
        setRegistryName("farmers_future_delight", "tall_seagrass");
        func_149663_c("farmers_future_delight.tall_seagrass");
        func_149672_a(SoundType.field_185850_c);
        // LOWER is the default, which BlockSeagrass.grow relies on for the bottom cell.
        func_180632_j(field_176227_L.func_177621_b().func_177226_a(HALF, BlockDoublePlant.EnumBlockHalf.LOWER));
    }

    @Override
    protected BlockStateContainer func_180661_e() {
        return new BlockStateContainer(this, HALF);
    }

    @Override
    public IBlockState func_176203_a(int meta) {
        // Only bit 0 counts: even meta gives LOWER and odd gives UPPER. For example, meta 3 gives
        // UPPER.
        return func_176223_P().func_177226_a(HALF, (meta & 1) == 0 ? BlockDoublePlant.EnumBlockHalf.LOWER : BlockDoublePlant.EnumBlockHalf.UPPER);
    }

    @Override
    public int func_176201_c(IBlockState state) {
        // This is the inverse of the mapping above, so the meta is always 0 or 1.
        return state.func_177229_b(HALF) == BlockDoublePlant.EnumBlockHalf.UPPER ? 1 : 0;
    }

    @Override
    public boolean isWaterloggedState(IBlockState state) {
        // As with seagrass, every state counts as waterlogged, so setWaterloggedState returns the
        // state unchanged.
        return state.func_177230_c() == this;
    }

    @Override
    public IBlockState setWaterloggedState(IBlockState state, boolean waterlogged) {
        return state;
    }

    @Override
    public Material func_149688_o(IBlockState state) {
        return Material.field_151586_h;
    }

    /** The lower half needs solid ground and its upper half; the upper half needs its lower half. */
    private boolean canStay(World world, BlockPos pos, IBlockState state) {
        // The upper half asks only for a LOWER half of this block directly below it; the ground
        // check is made by the lower half alone.
        if (state.func_177229_b(HALF) == BlockDoublePlant.EnumBlockHalf.UPPER) {
            IBlockState lower = world.func_180495_p(pos.func_177977_b());
            return lower.func_177230_c() == this && lower.func_177229_b(HALF) == BlockDoublePlant.EnumBlockHalf.LOWER;
        }
        IBlockState upper = world.func_180495_p(pos.func_177984_a());
        // The lower half needs both an UPPER partner above it and a solid top face below it.
        return upper.func_177230_c() == this && upper.func_177229_b(HALF) == BlockDoublePlant.EnumBlockHalf.UPPER
                && world.func_180495_p(pos.func_177977_b()).isSideSolid(world, pos.func_177977_b(), EnumFacing.UP);
    }

    @Override
    public void func_189540_a(IBlockState state, World world, BlockPos pos, Block block, BlockPos fromPos) {
        // The check runs only on the server; clients receive the result through flag 3.
        if (!world.field_72995_K && !canStay(world, pos, state)) WaterloggedBlockApi.restoreFluid(world, pos, state, 3);
    }

    /** Broken by a player, the half leaves its water behind; the other half follows. */
    @Override
    public boolean removedByPlayer(IBlockState state, World world, BlockPos pos, EntityPlayer player, boolean willHarvest) {
        func_176208_a(world, pos, state, player);
        // As with seagrass, the client adds the re-render flag (11), and the result of
        // restoreFluid is returned.
        return WaterloggedBlockApi.restoreFluid(world, pos, state, world.field_72995_K ? 11 : 3);
    }

    @Override
    public int func_149745_a(Random random) {
        return 0;
    }

    @Override
    public boolean isShearable(ItemStack item, IBlockAccess world, BlockPos pos) {
        return true;
    }

    @Override
    public List<ItemStack> onSheared(ItemStack item, IBlockAccess world, BlockPos pos, int fortune) {
        // Each sheared half returns two seagrass.
        return Collections.singletonList(new ItemStack(FFDBlocks.SEAGRASS, 2));
    }

    @Override
    public ItemStack func_185473_a(World world, BlockPos pos, IBlockState state) {
        // Picking either half gives the seagrass item.
        return new ItemStack(FFDBlocks.SEAGRASS);
    }

    @Override
    public AxisAlignedBB func_185496_a(IBlockState state, IBlockAccess world, BlockPos pos) {
        return SHAPE;
    }

    @Override
    public AxisAlignedBB func_180646_a(IBlockState state, IBlockAccess world, BlockPos pos) {
        // The null collision box lets entities pass through both halves.
        return field_185506_k;
    }

    @Override
    public boolean func_149662_c(IBlockState state) {
        // The block is neither opaque nor a full cube, so faces next to it still render and light
        // passes through it.
        return false;
    }

    @Override
    public boolean func_149686_d(IBlockState state) {
        return false;
    }

    @Override
    public BlockFaceShape func_193383_a(IBlockAccess world, IBlockState state, BlockPos pos, EnumFacing face) {
        // UNDEFINED faces give nothing a solid side to attach to.
        return BlockFaceShape.UNDEFINED;
    }

    @Override
    public BlockRenderLayer func_180664_k() {
        // The cutout layer renders the texture's transparent pixels as holes.
        return BlockRenderLayer.CUTOUT;
    }
}
