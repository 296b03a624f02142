/*
 * Defines a faceless pumpkin that the player carves with a right click. The carving replaces it
 * with a facing Blocks.field_150423_aK, plays a carve sound and throws four seeds out of the cut
 * side. It also damages the held tool and records its use.
 */
package xy177.farmersfuturedelight.common.block;

import net.minecraft.block.Block;
import net.minecraft.block.BlockPumpkin;
import net.minecraft.block.SoundType;
import net.minecraft.block.material.MapColor;
import net.minecraft.block.material.Material;
import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.item.EntityItem;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.init.Blocks;
import net.minecraft.init.Items;
import net.minecraft.item.ItemStack;
import net.minecraft.stats.StatList;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.EnumHand;
import net.minecraft.util.SoundCategory;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;

import xy177.farmersfuturedelight.common.FFDCreativeTab;
import xy177.farmersfuturedelight.common.registry.FFDSounds;

public class BlockNoFacePumpkin extends Block {
  public BlockNoFacePumpkin() {
    super(Material.field_151572_C, MapColor.field_151676_q);
    setRegistryName("farmers_future_delight", "pumpkin");
    func_149663_c("farmers_future_delight.pumpkin");
    func_149647_a(FFDCreativeTab.INSTANCE);
    func_149711_c(1.0F);
    setHarvestLevel("axe", 0);
    func_149672_a(SoundType.field_185848_a);
  }

  @Override
  public boolean func_180639_a(World world, BlockPos pos, IBlockState state, EntityPlayer player, EnumHand hand, EnumFacing facing, float hitX, float hitY, float hitZ) {
    ItemStack stack = player.func_184586_b(hand);
    // Only the item Items.field_151097_aZ works, and only when the player may edit this face and
    // the world allows them to modify the position; otherwise the click is not consumed.
    if (stack.func_77973_b() != Items.field_151097_aZ || !player.func_175151_a(pos, facing, stack) || !world.func_175660_a(player, pos)) return false;
    // The client reports success without changing anything; the server does the carving.
    if (world.field_72995_K) return true;

    // Carving from above or below faces the cut towards the player.
    EnumFacing direction = facing.func_176740_k() == EnumFacing.Axis.Y ? player.func_174811_aO().func_176734_d() : facing;
    // If the replacement state cannot be set, no sound, seeds or tool damage follow.
    if (!world.func_180501_a(pos, Blocks.field_150423_aK.func_176223_P().func_177226_a(BlockPumpkin.field_185512_D, direction), 11)) return false;

    world.func_184133_a(null, pos, FFDSounds.PUMPKIN_CARVE, SoundCategory.BLOCKS, 1.0F, 1.0F);
    // Seeds spawn 0.65 blocks out from the centre along the cut direction; for EAST (x offset 1)
    // they appear at x+1.15, y+0.1, z+0.5.
    EntityItem seeds = new EntityItem(world, pos.func_177958_n() + 0.5D + direction.func_82601_c() * 0.65D, pos.func_177956_o() + 0.1D, pos.func_177952_p() + 0.5D + direction.func_82599_e() * 0.65D, new ItemStack(Items.field_151080_bb, 4));
    // The horizontal speed is 0.05 outward plus a random 0 to 0.02 on each axis, with 0.05 upward.
    seeds.field_70159_w = direction.func_82601_c() * 0.05D + world.field_73012_v.nextDouble() * 0.02D;
    seeds.field_70181_x = 0.05D;
    seeds.field_70179_y = direction.func_82599_e() * 0.05D + world.field_73012_v.nextDouble() * 0.02D;
    world.func_72838_d(seeds);
    stack.func_77972_a(1, player);
    player.func_71029_a(StatList.func_188057_b(Items.field_151097_aZ));
    return true;
  }
}
