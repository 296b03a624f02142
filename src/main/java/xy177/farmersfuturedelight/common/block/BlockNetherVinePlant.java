/*
 * Implements the body segments of a nether vine column, in an upward and a downward variant chosen
 * by one constructor flag. The head block sits at the tip in the growth direction, and most
 * behaviour is handed to it. Bonemeal checks and growth walk along the column with findHead and
 * act on the head. Drops, silk-touch, shear and pick-block stacks all resolve to the head's item.
 * When a neighbour changes on the server, a segment breaks if its anchor is gone, or turns back
 * into a head if no vine piece lies ahead of it.
 */
package xy177.farmersfuturedelight.common.block;

import java.util.Collections;
import java.util.List;
import java.util.Random;

import javax.annotation.Nullable;

import net.minecraft.block.Block;
import net.minecraft.block.IGrowable;
import net.minecraft.block.material.Material;
import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.init.Blocks;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.util.BlockRenderLayer;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.IBlockAccess;
import net.minecraft.world.World;
import net.minecraftforge.common.IShearable;

import xy177.farmersfuturedelight.common.registry.FFDSounds;
import xy177.farmersfuturedelight.common.worldgen.FFDNetherBlockProvider;
import xy177.farmersfuturedelight.core.FFDHeightHooks;

public class BlockNetherVinePlant extends Block implements IGrowable, IShearable {
  /**
   * The upward body is a centred column half a block wide and full height; the downward body below
   * is inset by one sixteenth on each side.
   */
  private static final AxisAlignedBB TWISTING_BODY_AABB = new AxisAlignedBB(0.25D, 0.0D, 0.25D, 0.75D, 1.0D, 0.75D);
  private static final AxisAlignedBB WEEPING_BODY_AABB = new AxisAlignedBB(0.0625D, 0.0D, 0.0625D, 0.9375D, 1.0D, 0.9375D);
  /**
   * Selects the upward (twisting) or downward (weeping) variant; sound, shape, growth direction
   * and the head lookup all branch on it.
   */
  private final boolean growsUpward;

  public BlockNetherVinePlant(String name, boolean growsUpward) {
    super(Material.field_151582_l);
    this.growsUpward = growsUpward;
    setRegistryName("farmers_future_delight", name);
    func_149663_c("farmers_future_delight." + name);
    func_149711_c(0.0F);
    func_149672_a(growsUpward ? FFDSounds.TWISTING_VINES : FFDSounds.WEEPING_VINES);
    func_149713_g(0);
  }

  @Override
  public void func_189540_a(IBlockState state, World world, BlockPos pos, Block block, BlockPos fromPos) {
    // Only the server reshapes or breaks the vine; on clients the method returns at once.
    if (world.field_72995_K) return;
    // A missing anchor removes the segment with the true flag and skips the head check entirely.
    if (!canStay(world, pos)) {
      world.func_175655_b(pos, true);
      return;
    }
    // A body segment without a vine ahead of it turns back into the head block.
    if (!BlockNetherVine.isVineSegment(world.func_180495_p(pos.func_177972_a(growthDirection())), growsUpward)) {
      IBlockState head = headState();
      // headState can be null, and the segment is then left unchanged even with nothing ahead.
      if (head != null) {
        world.func_180501_a(pos, head, 2);
        if (head.func_177230_c() instanceof BlockNetherVine) {
          // The new head gets a random age from 0 to 24, set through BlockNetherVine.setAge.
          BlockNetherVine.setAge(world, pos, world.field_73012_v.nextInt(25));
        }
      }
    }
  }

  @Override
  public boolean func_176473_a(World world, BlockPos pos, IBlockState state, boolean isClient) {
    // The body accepts bonemeal only if a head is found along the column and that head, as an
    // IGrowable, accepts it itself.
    BlockPos headPos = findHead(world, pos);
    IBlockState head = headPos == null ? null : world.func_180495_p(headPos);
    return head != null && head.func_177230_c() instanceof IGrowable && ((IGrowable) head.func_177230_c()).func_176473_a(world, headPos, head, isClient);
  }

  @Override
  public boolean func_180670_a(World world, Random random, BlockPos pos, IBlockState state) {
    return findHead(world, pos) != null;
  }

  @Override
  public void func_176474_b(World world, Random random, BlockPos pos, IBlockState state) {
    // Growth is applied to the head's position, so fertilizing any segment extends the vine's tip
    // and leaves this block unchanged.
    BlockPos headPos = findHead(world, pos);
    if (headPos != null) {
      IBlockState headState = world.func_180495_p(headPos);
      if (headState.func_177230_c() instanceof IGrowable) {
        ((IGrowable) headState.func_177230_c()).func_176474_b(world, random, headPos, headState);
      }
    }
  }

  @Override
  public Item func_180660_a(IBlockState state, Random random, int fortune) {
    // Every item this block yields comes from here; with no head state it is the item of
    // Blocks.field_150350_a.
    IBlockState head = headState();
    return head == null ? Item.func_150898_a(Blocks.field_150350_a) : Item.func_150898_a(head.func_177230_c());
  }

  @Override
  public int func_149745_a(Random random) {
    // Quantity is one or zero, decided by BlockNetherVine.shouldDrop, here with fortune 0 and in
    // the overload below with the given fortune.
    return BlockNetherVine.shouldDrop(random, 0) ? 1 : 0;
  }

  @Override
  public int func_149679_a(int fortune, Random random) {
    return BlockNetherVine.shouldDrop(random, fortune) ? 1 : 0;
  }

  @Override
  protected boolean func_149700_E() {
    // Silk harvesting is enabled, and its stack is built from the same head item.
    return true;
  }

  @Override
  protected ItemStack func_180643_i(IBlockState state) {
    return new ItemStack(func_180660_a(state, new Random(), 0));
  }


  @Override
  public boolean isShearable(ItemStack item, IBlockAccess world, BlockPos pos) {
    return true;
  }

  @Override
  public List<ItemStack> onSheared(ItemStack item, IBlockAccess world, BlockPos pos, int fortune) {
    // Shearing always yields exactly one head item; fortune is passed along, but the chosen item
    // does not depend on it.
    return Collections.singletonList(new ItemStack(func_180660_a(stateAt(world, pos), new Random(), fortune)));
  }

  @Override
  public ItemStack func_185473_a(World world, BlockPos pos, IBlockState state) {
    return new ItemStack(func_180660_a(state, world.field_73012_v, 0));
  }

  @Override
  public boolean isLadder(IBlockState state, IBlockAccess world, BlockPos pos, EntityLivingBase entity) {
    // Every segment can be climbed like a ladder.
    return true;
  }

  @Override
  public AxisAlignedBB func_185496_a(IBlockState state, IBlockAccess source, BlockPos pos) {
    return growsUpward ? TWISTING_BODY_AABB : WEEPING_BODY_AABB;
  }

  @Override
  @Nullable
  public AxisAlignedBB func_180646_a(IBlockState state, IBlockAccess world, BlockPos pos) {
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

  // Follows the body segments in the growth direction until the head block is reached.
  private BlockPos findHead(World world, BlockPos start) {
    // Example for an upward vine: starting at y=10 with body at 10 and 11 and the head at 12, the
    // loop steps 10 → 11 → 12 and returns y=12.
    BlockPos cursor = start;
    // The walk is capped at the world's height span, and it returns null early once the cursor
    // leaves the build height.
    int limit = FFDHeightHooks.maxYExclusive(world) - FFDHeightHooks.minY(world);
    for (int distance = 0; distance < limit; distance++) {
      if (FFDHeightHooks.isOutsideBuildHeight(world, cursor)) return null;
      IBlockState state = world.func_180495_p(cursor);
      IBlockState head = headState();
      if (head != null && state.func_177230_c() == head.func_177230_c()) return cursor;
      // Any block that is neither this body nor the head, such as air or a different vine, ends
      // the search with null.
      if (state.func_177230_c() != this) return null;
      cursor = cursor.func_177972_a(growthDirection());
    }
    return null;
  }

  // The block behind the segment must be another vine piece or a solid face.
  private boolean canStay(World world, BlockPos pos) {
    // For the upward vine the anchor is below and needs a solid top face; for the downward vine it
    // is above and needs a solid bottom face, unless it is itself a vine piece.
    BlockPos anchorPos = pos.func_177972_a(growthDirection().func_176734_d());
    IBlockState anchor = world.func_180495_p(anchorPos);
    return BlockNetherVine.isVineSegment(anchor, growsUpward) || anchor.isSideSolid(world, anchorPos, growthDirection());
  }

  private EnumFacing growthDirection() {
    return growsUpward ? EnumFacing.UP : EnumFacing.DOWN;
  }

  private IBlockState headState() {
    // The head state is fetched from FFDNetherBlockProvider on every call rather than kept in a
    // field.
    return FFDNetherBlockProvider.get().vine(growsUpward, true);
  }

  private static IBlockState stateAt(IBlockAccess world, BlockPos pos) {
    return world.func_180495_p(pos);
  }
}
