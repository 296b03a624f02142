/*
 * Defines a placeable head block backed by TileEntityPiglinHead. FACING tells whether it stands on
 * the floor (UP) or hangs on a wall, and it is stored as the face index in metadata. When it is
 * placed on the floor, the tile entity receives a 16-step rotation from the placer's yaw, and the
 * selection box follows FACING. The block model is not used, so drawing is left to the tile
 * entity, and breaking it drops FFDItems.PIGLIN_HEAD.
 */
package xy177.farmersfuturedelight.common.block;

import java.util.Random;

import net.minecraft.block.BlockContainer;
import net.minecraft.block.material.Material;
import net.minecraft.block.properties.PropertyDirection;
import net.minecraft.block.state.BlockFaceShape;
import net.minecraft.block.state.BlockStateContainer;
import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.EnumBlockRenderType;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.Mirror;
import net.minecraft.util.Rotation;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.MathHelper;
import net.minecraft.world.IBlockAccess;
import net.minecraft.world.World;

import xy177.farmersfuturedelight.common.FFDCreativeTab;
import xy177.farmersfuturedelight.common.registry.FFDItems;
import xy177.farmersfuturedelight.common.tile.TileEntityPiglinHead;

public final class BlockPiglinHead extends BlockContainer {
  /**
   * FACING allows every direction except DOWN, so UP and the four horizontals are the valid
   * values.
   */
  public static final PropertyDirection FACING = PropertyDirection.func_177712_a("facing", facing -> facing != EnumFacing.DOWN);
  /**
   * The floor box is 10/16 wide and half a block tall, centred on the block.
   */
  private static final AxisAlignedBB FLOOR = new AxisAlignedBB(0.1875D, 0.0D, 0.1875D, 0.8125D, 0.5D, 0.8125D);
  /**
   * Each wall box is half a block deep and sits against the side opposite its facing, raised from
   * 0.25 to 0.75; NORTH fills z 0.5 to 1.0.
   */
  private static final AxisAlignedBB NORTH = new AxisAlignedBB(0.1875D, 0.25D, 0.5D, 0.8125D, 0.75D, 1.0D);
  private static final AxisAlignedBB SOUTH = new AxisAlignedBB(0.1875D, 0.25D, 0.0D, 0.8125D, 0.75D, 0.5D);
  private static final AxisAlignedBB WEST = new AxisAlignedBB(0.5D, 0.25D, 0.1875D, 1.0D, 0.75D, 0.8125D);
  private static final AxisAlignedBB EAST = new AxisAlignedBB(0.0D, 0.25D, 0.1875D, 0.5D, 0.75D, 0.8125D);

  public BlockPiglinHead() {
    super(Material.field_151594_q);
    setRegistryName("farmers_future_delight", "piglin_head");
    func_149663_c("farmers_future_delight.piglin_head");
    func_149647_a(FFDCreativeTab.INSTANCE);
    func_149711_c(1.0F);
    func_180632_j(field_176227_L.func_177621_b().func_177226_a(FACING, EnumFacing.UP));
  }

  @Override
  protected BlockStateContainer func_180661_e() {
    return new BlockStateContainer(this, FACING);
  }

  // Downward facing is not allowed and falls back to standing on the floor.
  @Override
  public IBlockState func_176203_a(int meta) {
    // The low three bits select the face. Meta 0 gives DOWN, which is not a valid FACING value and
    // becomes UP.
    EnumFacing face = EnumFacing.func_82600_a(meta & 7);
    return func_176223_P().func_177226_a(FACING, face == EnumFacing.DOWN ? EnumFacing.UP : face);
  }

  @Override
  public int func_176201_c(IBlockState state) {
    // Metadata is the facing's index, so stored values range over the five allowed faces.
    return state.func_177229_b(FACING).func_176745_a();
  }

  @Override
  public IBlockState func_180642_a(World world, BlockPos pos, EnumFacing face, float hitX, float hitY, float hitZ, int meta, EntityLivingBase placer) {
    // Clicking the underside of a block would give DOWN, so it is mapped to UP like a floor
    // placement.
    return func_176223_P().func_177226_a(FACING, face == EnumFacing.DOWN ? EnumFacing.UP : face);
  }

  @Override
  public void func_180633_a(World world, BlockPos pos, IBlockState state, EntityLivingBase placer, ItemStack stack) {
    // A head on the floor turns to the placer's yaw in 16 steps, as the game's skulls do.
    TileEntity tile = world.func_175625_s(pos);
    // Only floor heads store a rotation; yaw 90 gives floor(90·16/360 + 0.5) = floor(4.5) = 4.
    if (state.func_177229_b(FACING) == EnumFacing.UP && tile instanceof TileEntityPiglinHead) {
      ((TileEntityPiglinHead) tile).setRotation(MathHelper.func_76128_c(placer.field_70177_z * 16.0F / 360.0F + 0.5D));
    }
  }

  @Override
  public IBlockState func_185499_a(IBlockState state, Rotation rotation) {
    // Rotation and mirroring change only FACING; the tile entity's stored rotation is left as it
    // is.
    return state.func_177226_a(FACING, rotation.func_185831_a(state.func_177229_b(FACING)));
  }

  @Override
  public IBlockState func_185471_a(IBlockState state, Mirror mirror) {
    return state.func_177226_a(FACING, mirror.func_185803_b(state.func_177229_b(FACING)));
  }

  @Override
  public AxisAlignedBB func_185496_a(IBlockState state, IBlockAccess world, BlockPos pos) {
    switch (state.func_177229_b(FACING)) {
      case NORTH:
        return NORTH;
      case SOUTH:
        return SOUTH;
      case WEST:
        return WEST;
      case EAST:
        return EAST;
      default:
        return FLOOR;
    }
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
  public BlockFaceShape func_193383_a(IBlockAccess world, IBlockState state, BlockPos pos, EnumFacing face) {
    // Every face reports UNDEFINED, so neighbours never treat any side as a full face.
    return BlockFaceShape.UNDEFINED;
  }

  @Override
  public EnumBlockRenderType func_149645_b(IBlockState state) {
    // The block uses ENTITYBLOCK_ANIMATED, so no block model is drawn and rendering is left to the
    // tile entity.
    return EnumBlockRenderType.ENTITYBLOCK_ANIMATED;
  }

  @Override
  public TileEntity func_149915_a(World world, int meta) {
    // Each placed head gets a fresh tile entity, whose rotation is set later on placement.
    return new TileEntityPiglinHead();
  }

  @Override
  public Item func_180660_a(IBlockState state, Random random, int fortune) {
    // The drop is always the piglin head item, whatever the state or fortune.
    return FFDItems.PIGLIN_HEAD;
  }
}
