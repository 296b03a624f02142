/*
 * Defines wooden trapdoors whose water content is encoded by which block instance is placed, not
 * by a state property. Each wood index has a dry and a waterlogged block, and setWaterloggedState
 * swaps between them while copying the three trapdoor properties. Placement, neighbour updates,
 * breaking and explosions go through WaterloggedBlockApi, which detects, keeps or restores the
 * fluid. Drops always give the dry trapdoor's item, and waterlogged states also render in the
 * translucent layer.
 */
package xy177.farmersfuturedelight.common.block;

import java.util.Random;

import javax.annotation.Nullable;

import net.minecraft.block.Block;
import net.minecraft.block.BlockTrapDoor;
import net.minecraft.block.SoundType;
import net.minecraft.block.material.Material;
import net.minecraft.block.properties.IProperty;
import net.minecraft.block.state.BlockStateContainer;
import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.init.Blocks;
import net.minecraft.init.SoundEvents;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.util.BlockRenderLayer;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.EnumHand;
import net.minecraft.util.SoundCategory;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.Vec3d;
import net.minecraft.world.Explosion;
import net.minecraft.world.IBlockAccess;
import net.minecraft.world.World;
import net.minecraftforge.common.property.ExtendedBlockState;

import xy177.farmersfuturedelight.api.IWaterloggableBlock;
import xy177.farmersfuturedelight.api.WaterloggedBlockApi;
import xy177.farmersfuturedelight.common.FFDCreativeTab;
import xy177.farmersfuturedelight.common.registry.FFDBlocks;

public class BlockOverworldTrapDoor extends BlockTrapDoor implements IWaterloggableBlock {
  private final int woodIndex;
  private final boolean waterlogged;

  public BlockOverworldTrapDoor(String name, int woodIndex, boolean waterlogged) {
    super(Material.field_151575_d);
    this.woodIndex = woodIndex;
    this.waterlogged = waterlogged;
    // The waterlogged twin is registered under a "_waterlogged" suffix but shares the translation
    // key, and only the dry one is listed in the creative tab.
    setRegistryName("farmers_future_delight", waterlogged ? name + "_waterlogged" : name);
    func_149663_c("farmers_future_delight." + name);
    if (!waterlogged) func_149647_a(FFDCreativeTab.INSTANCE);
    func_149711_c(3.0F);
    func_149752_b(3.0F);
    func_149672_a(SoundType.field_185848_a);
  }

  @Override
  public IBlockState getStateForPlacement(World world, BlockPos pos, EnumFacing facing, float hitX, float hitY, float hitZ, int meta, EntityLivingBase placer, EnumHand hand) {
    IBlockState state = super.getStateForPlacement(world, pos, facing, hitX, hitY, hitZ, meta, placer, hand);
    // The parent's placement state is swapped to the waterlogged block when WaterloggedBlockApi
    // reports water at the position.
    return setWaterloggedState(state, WaterloggedBlockApi.containsWater(world, pos));
  }

  @Override
  protected void func_185731_a(@Nullable EntityPlayer player, World world, BlockPos pos, boolean open) {
    // Open and close play different sounds, with pitch between 0.9 and 1.0.
    world.func_184133_a(player, pos, open ? SoundEvents.field_187879_gP : SoundEvents.field_187877_gO, SoundCategory.BLOCKS, 1.0F, world.field_73012_v.nextFloat() * 0.1F + 0.9F);
  }

  @Override
  protected BlockStateContainer func_180661_e() {
    // The state container adds WaterloggedBlockApi's extended properties on top of the three
    // trapdoor properties.
    return new ExtendedBlockState(this, new IProperty[] {field_176284_a, field_176283_b, field_176285_M}, WaterloggedBlockApi.extendedProperties());
  }

  @Override
  public IBlockState getExtendedState(IBlockState state, IBlockAccess world, BlockPos pos) {
    return WaterloggedBlockApi.getExtendedState(state, world, pos);
  }

  @Override
  public Material func_149688_o(IBlockState state) {
    // Waterlogged states report Material.field_151586_h; dry ones keep the parent's material.
    return isWaterloggedState(state) ? Material.field_151586_h : super.func_149688_o(state);
  }

  @Override
  public boolean isWaterloggedState(IBlockState state) {
    // True only for a state of this same block, and only if this block is the waterlogged twin;
    // the state's own properties play no part.
    return state.func_177230_c() == this && waterlogged;
  }

  // Wood index 0 maps to the vanilla trapdoor when dry.
  @Override
  public IBlockState setWaterloggedState(IBlockState state, boolean waterlogged) {
    // The parameter shadows the field and names the target variant. For woodIndex 0 dry, the
    // target is Blocks.field_150415_aT; for woodIndex 2 waterlogged, it is
    // OVERWORLD_TRAPDOORS_WATERLOGGED[2].
    Block target = woodIndex == 0 && !waterlogged ? Blocks.field_150415_aT :
        (waterlogged ? FFDBlocks.OVERWORLD_TRAPDOORS_WATERLOGGED[woodIndex] : FFDBlocks.OVERWORLD_TRAPDOORS[woodIndex]);
    // Starting from the target's default state keeps the result valid for that block, while the
    // three trapdoor properties are copied from the old state.
    return target.func_176223_P()
        .func_177226_a(field_176284_a, state.func_177229_b(field_176284_a))
        .func_177226_a(field_176283_b, state.func_177229_b(field_176283_b))
        .func_177226_a(field_176285_M, state.func_177229_b(field_176285_M));
  }

  @Override
  public void func_176213_c(World world, BlockPos pos, IBlockState state) {
    super.func_176213_c(world, pos, state);
    // After the parent's handling, WaterloggedBlockApi gets the chance to act on the new
    // placement.
    WaterloggedBlockApi.onBlockAdded(world, pos, this);
  }

  @Override
  public void func_189540_a(IBlockState state, World world, BlockPos pos, Block blockIn, BlockPos fromPos) {
    super.func_189540_a(state, world, pos, blockIn, fromPos);
    WaterloggedBlockApi.onNeighborChanged(world, pos, this);
  }

  @Override
  public void func_180650_b(World world, BlockPos pos, IBlockState state, Random random) {
    // Dry trapdoors ignore scheduled ticks; only waterlogged ones pass them to
    // WaterloggedBlockApi.
    if (isWaterloggedState(state)) WaterloggedBlockApi.updateTick(world, pos, state);
  }

  @Override
  public Item func_180660_a(IBlockState state, Random random, int fortune) {
    // Both twins drop the dry item, so the fluid is never carried in the item; index 0 gives the
    // item of Blocks.field_150415_aT.
    return Item.func_150898_a(woodIndex == 0 ? Blocks.field_150415_aT : FFDBlocks.OVERWORLD_TRAPDOORS[woodIndex]);
  }

  @Override
  public ItemStack func_185473_a(World world, BlockPos pos, IBlockState state) {
    Item item = func_180660_a(state, world.field_73012_v, 0);
    // A null item becomes an empty stack, not a stack of null.
    return item == null ? ItemStack.field_190927_a : new ItemStack(item);
  }

  @Override
  public boolean removedByPlayer(IBlockState state, World world, BlockPos pos, EntityPlayer player, boolean willHarvest) {
    func_176208_a(world, pos, state, player);
    // Instead of clearing the position, the removal is handed to restoreFluid, whose result is
    // returned; the update flag differs between client and server.
    return WaterloggedBlockApi.restoreFluid(world, pos, state, world.field_72995_K ? 11 : 3);
  }

  @Override
  public void onBlockExploded(World world, BlockPos pos, Explosion explosion) {
    IBlockState state = world.func_180495_p(pos);
    // The fluid is restored before the explosion handling runs.
    WaterloggedBlockApi.restoreFluid(world, pos, state, 3);
    func_180652_a(world, pos, explosion);
  }

  @Override
  public Vec3d func_176197_a(World world, BlockPos pos, Entity entity, Vec3d motion) {
    return WaterloggedBlockApi.modifyAcceleration(world, pos, entity, motion);
  }

  @Override
  public boolean canRenderInLayer(IBlockState state, BlockRenderLayer layer) {
    // The block always draws in CUTOUT, and waterlogged states also draw in TRANSLUCENT.
    return layer == BlockRenderLayer.CUTOUT || (isWaterloggedState(state) && layer == BlockRenderLayer.TRANSLUCENT);
  }
}
