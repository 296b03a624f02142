/*
 * Defines the growing tip of a vine that extends up (twisting) or down (weeping) from a solid face
 * or another segment of the same vine. The age sits in a TileEntityNetherVines at the tip. A
 * random tick with a 10 percent chance, or bone meal for 1 to 5 cells, places a new tip ahead at
 * age plus one and swaps this cell for the body block from FFDNetherBlockProvider. Random ticks
 * and neighbour changes recheck the anchor and break the tip once the cell behind it no longer
 * holds it. Drops depend on chance, while shears always return the tip.
 */
package xy177.farmersfuturedelight.common.block;

import java.util.Collections;
import java.util.List;
import java.util.Random;

import net.minecraft.block.Block;
import net.minecraft.block.IGrowable;
import net.minecraft.block.material.Material;
import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.item.ItemStack;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.BlockRenderLayer;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.IBlockAccess;
import net.minecraft.world.World;
import net.minecraftforge.common.IShearable;

import xy177.farmersfuturedelight.common.FFDCreativeTab;
import xy177.farmersfuturedelight.common.registry.FFDSounds;
import xy177.farmersfuturedelight.common.tile.TileEntityNetherVines;
import xy177.farmersfuturedelight.common.worldgen.FFDNetherBlockProvider;
import xy177.farmersfuturedelight.core.FFDHeightHooks;

/**
 * Growing tip of a twisting (up) or weeping (down) vine. Its age, 0 to 25, lives in a tile entity;
 * below 25 a random tick may grow one cell ahead, turning this cell into a body segment.
 */
public class BlockNetherVine extends Block implements IGrowable, IShearable {
    private static final AxisAlignedBB TWISTING_AABB = new AxisAlignedBB(0.25D, 0.0D, 0.25D, 0.75D, 0.9375D, 0.75D);
    private static final AxisAlignedBB WEEPING_AABB = new AxisAlignedBB(0.25D, 0.5625D, 0.25D, 0.75D, 1.0D, 0.75D);
    /**
     * Growth stops once the tip's age reaches 25.
     */
    private static final int MAX_AGE = 25;
    /**
     * True for twisting, false for weeping; it sets the growth direction, anchor side, shape and
     * sound.
     */
    private final boolean growsUpward;

    public BlockNetherVine(String name, boolean growsUpward) {
        super(Material.field_151582_l);
        this.growsUpward = growsUpward;
        setRegistryName("farmers_future_delight", name);
        func_149663_c("farmers_future_delight." + name);
        func_149647_a(FFDCreativeTab.INSTANCE);
        func_149711_c(0.0F);
        func_149672_a(growsUpward ? FFDSounds.TWISTING_VINES : FFDSounds.WEEPING_VINES);
        // Light opacity 0, so light passes through.
        func_149713_g(0);
        // Random ticks drive both growth and the survival check.
        func_149675_a(true);
    }

    /** A head or body piece of the vine that grows the given way. */
    public static boolean isVineSegment(IBlockState state, boolean growsUpward) {
        Block block = state.func_177230_c();
        // A tip counts only if it grows the same way, so a twisting tip never anchors a weeping
        // one.
        if (block instanceof BlockNetherVine) return ((BlockNetherVine) block).growsUpward == growsUpward;
        IBlockState body = FFDNetherBlockProvider.get().vine(growsUpward, false);
        // Otherwise compares against the provider's body block; with a null body, only tips count.
        return body != null && block == body.func_177230_c();
    }

    public static void setAge(World world, BlockPos pos, int age) {
        TileEntity tile = world.func_175625_s(pos);
        // Does nothing if the cell holds no vine tile entity.
        if (tile instanceof TileEntityNetherVines) ((TileEntityNetherVines) tile).setAge(age);
    }

    private static int getAge(World world, BlockPos pos) {
        TileEntity tile = world.func_175625_s(pos);
        // A missing tile reads as age 0, and a negative stored age is raised to 0.
        return tile instanceof TileEntityNetherVines ? Math.max(0, ((TileEntityNetherVines) tile).getAge()) : 0;
    }

    /** Vines drop themselves a third of the time, more often with fortune, always at fortune 3. */
    public static boolean shouldDrop(Random random, int fortune) {
        // Example: fortune 0 gives 0.33, 1 gives 0.55, 2 gives 0.77, and 3 gives about 0.99;
        // fortune 4 or more is capped at 1, and negative fortune counts as 0.
        float chance = Math.min(1.0F, 0.33F + 0.22F * Math.max(0, fortune));
        return random.nextFloat() < chance;
    }

    private EnumFacing growthDirection() {
        return growsUpward ? EnumFacing.UP : EnumFacing.DOWN;
    }

    @Override
    public boolean hasTileEntity(IBlockState state) {
        return true;
    }

    @Override
    public TileEntity createTileEntity(World world, IBlockState state) {
        return new TileEntityNetherVines();
    }

    @Override
    public void func_180650_b(World world, BlockPos pos, IBlockState state, Random random) {
        // Survival is checked before growth, so an unanchored tip breaks instead of growing.
        if (!canStay(world, pos)) {
            world.func_175655_b(pos, true);
            return;
        }
        int age = getAge(world, pos);
        // Each random tick has a 10 percent chance to grow; an age-25 tip never grows again.
        if (age < MAX_AGE && random.nextDouble() < 0.1D) growInto(world, pos, age + 1);
    }

    // Puts a new head ahead of this one with the given age; this cell becomes a body segment.
    private boolean growInto(World world, BlockPos pos, int age) {
        BlockPos next = pos.func_177972_a(growthDirection());
        // Returns false without any change when the next cell is outside build height or not air;
        // that false also ends the bone-meal loop.
        if (FFDHeightHooks.isOutsideBuildHeight(world, next) || !world.func_175623_d(next)) return false;
        // The new tip is placed first so its tile entity exists when setAge runs.
        world.func_180501_a(next, func_176223_P(), 3);
        // The age is clamped to 25.
        setAge(world, next, Math.min(age, MAX_AGE));
        IBlockState body = FFDNetherBlockProvider.get().vine(growsUpward, false);
        // This cell becomes the body block with flag 2, which updates clients without notifying
        // neighbours. With no body block from the provider, the old tip stays where it is.
        if (body != null) world.func_180501_a(pos, body, 2);
        return true;
    }

    @Override
    public void func_189540_a(IBlockState state, World world, BlockPos pos, Block block, BlockPos fromPos) {
        // Server side only; breaks with drops when the anchor is gone.
        if (!world.field_72995_K && !canStay(world, pos)) world.func_175655_b(pos, true);
    }

    @Override
    public boolean func_176196_c(World world, BlockPos pos) {
        return super.func_176196_c(world, pos) && canStay(world, pos);
    }

    private boolean canStay(World world, BlockPos pos) {
        BlockPos anchorPos = pos.func_177972_a(growthDirection().func_176734_d());
        IBlockState anchor = world.func_180495_p(anchorPos);
        // The anchor is the cell behind the growth direction. It holds if it is a segment of the
        // same vine, or if its side facing the growth direction is solid, such as the top of the
        // block below a twisting vine.
        return isVineSegment(anchor, growsUpward) || anchor.isSideSolid(world, anchorPos, growthDirection());
    }

    @Override
    public boolean func_176473_a(World world, BlockPos pos, IBlockState state, boolean isClient) {
        // Bone meal applies only when the cell directly ahead is air; isClient is not used.
        return world.func_175623_d(pos.func_177972_a(growthDirection()));
    }

    @Override
    public boolean func_180670_a(World world, Random random, BlockPos pos, IBlockState state) {
        // Every bone meal use succeeds, with no random roll.
        return true;
    }

    // Bone meal grows one to five cells at once, while there is room.
    @Override
    public void func_176474_b(World world, Random random, BlockPos pos, IBlockState state) {
        int age = getAge(world, pos);
        // Example: age 20 with 5 cells grows tips at ages 21 to 25, five cells in all; age 23 with
        // 5 cells grows only at 24 and 25, then the age check ends the loop.
        int cells = 1 + random.nextInt(5);
        BlockPos head = pos;
        for (int i = 0; i < cells && age < MAX_AGE; i++) {
            if (!growInto(world, head, ++age)) break;
            // The head moves to the tip just placed, so the next growInto extends from it and
            // turns it into body.
            head = head.func_177972_a(growthDirection());
        }
    }

    @Override
    public int func_149745_a(Random random) {
        // Without fortune, the plain 0.33 chance applies.
        return shouldDrop(random, 0) ? 1 : 0;
    }

    @Override
    public int func_149679_a(int fortune, Random random) {
        return shouldDrop(random, fortune) ? 1 : 0;
    }

    @Override
    protected boolean func_149700_E() {
        // Silk touch gives the tip itself.
        return true;
    }

    @Override
    public boolean isShearable(ItemStack item, IBlockAccess world, BlockPos pos) {
        return true;
    }

    @Override
    public List<ItemStack> onSheared(ItemStack item, IBlockAccess world, BlockPos pos, int fortune) {
        // Shears always return one tip, whatever its age.
        return Collections.singletonList(new ItemStack(this));
    }

    @Override
    public boolean isLadder(IBlockState state, IBlockAccess world, BlockPos pos, EntityLivingBase entity) {
        // Entities can climb it.
        return true;
    }

    @Override
    public AxisAlignedBB func_185496_a(IBlockState state, IBlockAccess source, BlockPos pos) {
        // The twisting shape sits at the bottom of the cell and the weeping shape at the top, each
        // against its anchor side.
        return growsUpward ? TWISTING_AABB : WEEPING_AABB;
    }

    @Override
    public AxisAlignedBB func_180646_a(IBlockState state, IBlockAccess world, BlockPos pos) {
        // No collision.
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
        // The cutout layer skips the texture's transparent pixels.
        return BlockRenderLayer.CUTOUT;
    }
}
