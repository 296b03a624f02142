/*
 * Gives each cave vine piece its shared rules: a BERRIES flag in metadata bit 0, support from a
 * vine above or from the solid underside of the block above, berry picking by right click, bone
 * meal that adds berries, ladder climbing and no collision. A change next door breaks a piece that
 * has lost its support. It also turns a body piece with no vine beneath back into the tip block.
 */
package xy177.farmersfuturedelight.common.block;

import java.util.Random;

import net.minecraft.block.Block;
import net.minecraft.block.IGrowable;
import net.minecraft.block.material.Material;
import net.minecraft.block.properties.PropertyBool;
import net.minecraft.block.state.BlockStateContainer;
import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.util.BlockRenderLayer;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.EnumHand;
import net.minecraft.util.SoundCategory;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.IBlockAccess;
import net.minecraft.world.World;

import xy177.farmersfuturedelight.common.registry.FFDBlocks;
import xy177.farmersfuturedelight.common.registry.FFDItems;
import xy177.farmersfuturedelight.common.registry.FFDSounds;

/**
 * A hanging cave vine piece, the body of the vine; berries glow at light 14 and are picked with a
 * right click. BlockCaveVines is the growing tip.
 */
public class BlockCaveVinesBase extends Block implements IGrowable {
    public static final PropertyBool BERRIES = PropertyBool.func_177716_a("berries");
    /**
     * Inset one pixel on each side and a full block high.
     */
    private static final AxisAlignedBB SHAPE = new AxisAlignedBB(0.0625D, 0.0D, 0.0625D, 0.9375D, 1.0D, 0.9375D);

    public BlockCaveVinesBase(String name) {
        super(Material.field_151585_k);
        setRegistryName("farmers_future_delight", name);
        func_149663_c("farmers_future_delight." + name);
        func_149711_c(0.0F);
        func_149672_a(FFDSounds.HANGING_ROOTS);
        // New pieces start without berries.
        func_180632_j(field_176227_L.func_177621_b().func_177226_a(BERRIES, false));
    }

    /** Any cave vine piece, tip or body. */
    public static boolean isCaveVine(IBlockState state) {
        // Uses instanceof, so the BlockCaveVines tip counts too.
        return state.func_177230_c() instanceof BlockCaveVinesBase;
    }

    @Override
    protected BlockStateContainer func_180661_e() {
        return new BlockStateContainer(this, BERRIES);
    }

    @Override
    public IBlockState func_176203_a(int meta) {
        return func_176223_P().func_177226_a(BERRIES, (meta & 1) != 0);
    }

    @Override
    public int func_176201_c(IBlockState state) {
        return state.func_177229_b(BERRIES) ? 1 : 0;
    }

    @Override
    public int getLightValue(IBlockState state, IBlockAccess world, BlockPos pos) {
        // Reads the state in the world, and falls back to the given state when another block
        // stands there.
        IBlockState actual = world.func_180495_p(pos);
        if (actual.func_177230_c() != this) actual = state;
        return actual.func_177229_b(BERRIES) ? 14 : 0;
    }

    @Override
    public boolean func_180639_a(World world, BlockPos pos, IBlockState state, EntityPlayer player, EnumHand hand, EnumFacing facing, float hitX, float hitY, float hitZ) {
        // A vine with no berries lets the click pass on.
        if (!state.func_177229_b(BERRIES)) return false;
        if (!world.field_72995_K) {
            // Only the server drops the berries and clears the flag; flag 2 sends the change to
            // clients without updating the neighbours.
            func_180635_a(world, pos, FFDItems.effectiveStack(FFDItems.GLOW_BERRIES));
            world.func_184133_a(null, pos, FFDSounds.SWEET_BERRY_BUSH_PICK_BERRIES, SoundCategory.BLOCKS, 1.0F, 0.8F + world.field_73012_v.nextFloat() * 0.4F);
            world.func_180501_a(pos, state.func_177226_a(BERRIES, false), 2);
        }
        return true;
    }

    @Override
    public boolean func_176196_c(World world, BlockPos pos) {
        // Needs both the default replaceable check and support from above.
        return super.func_176196_c(world, pos) && canStay(world, pos);
    }

    // Hangs from another vine piece or from the solid underside of the block above.
    protected boolean canStay(World world, BlockPos pos) {
        BlockPos above = pos.func_177984_a();
        IBlockState anchor = world.func_180495_p(above);
        // Tests the DOWN face of the block above, the face the vine hangs from.
        return isCaveVine(anchor) || anchor.isSideSolid(world, above, EnumFacing.DOWN);
    }

    @Override
    public void func_189540_a(IBlockState state, World world, BlockPos pos, Block block, BlockPos fromPos) {
        // Only the server reacts to neighbour changes.
        if (world.field_72995_K) return;
        if (!canStay(world, pos)) {
            // Breaking cascades: the piece below then sees air above it on its own neighbour
            // update and breaks too, down to the end of the vine.
            world.func_175655_b(pos, true);
            return;
        }
        // A body left without a vine below turns back into a tip, keeping its berries.
        if (!(this instanceof BlockCaveVines) && !isCaveVine(world.func_180495_p(pos.func_177977_b())) && FFDBlocks.CAVE_VINES != null)
            world.func_180501_a(pos, FFDBlocks.CAVE_VINES.func_176223_P().func_177226_a(BERRIES, state.func_177229_b(BERRIES)), 2);
    }

    @Override
    public boolean func_176473_a(World world, BlockPos pos, IBlockState state, boolean isClient) {
        // Bone meal only applies to a piece without berries.
        return !state.func_177229_b(BERRIES);
    }

    @Override
    public boolean func_180670_a(World world, Random random, BlockPos pos, IBlockState state) {
        // Each bone meal use on a valid piece succeeds.
        return true;
    }

    @Override
    public void func_176474_b(World world, Random random, BlockPos pos, IBlockState state) {
        // Adds berries to the current piece only; the vine doesn't grow.
        world.func_180501_a(pos, state.func_177226_a(BERRIES, true), 2);
    }

    @Override
    public Item func_180660_a(IBlockState state, Random random, int fortune) {
        // Drops glow berries only when the piece bears them, and otherwise the air item, which
        // drops nothing.
        return state.func_177229_b(BERRIES) && FFDItems.GLOW_BERRIES != null ? FFDItems.GLOW_BERRIES : net.minecraft.init.Items.field_190931_a;
    }

    @Override
    public ItemStack func_185473_a(World world, BlockPos pos, IBlockState state) {
        // Picking any piece gives glow berries, with or without berries on it.
        return FFDItems.effectiveStack(FFDItems.GLOW_BERRIES);
    }

    @Override
    public boolean isLadder(IBlockState state, IBlockAccess world, BlockPos pos, EntityLivingBase entity) {
        // Every piece is climbable like a ladder.
        return true;
    }

    @Override
    public AxisAlignedBB func_185496_a(IBlockState state, IBlockAccess source, BlockPos pos) {
        return SHAPE;
    }

    @Override
    public AxisAlignedBB func_180646_a(IBlockState state, IBlockAccess world, BlockPos pos) {
        // The null box gives the vine no collision.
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
}
