/*
 * Defines a storage block placed in the mod's creative tab. It has hardness 50, resistance 1200
 * and needs a pickaxe of harvest level 3, and it counts as a beacon base.
 */
package xy177.farmersfuturedelight.common.block;

import net.minecraft.block.Block;
import net.minecraft.block.material.Material;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.IBlockAccess;

import xy177.farmersfuturedelight.common.FFDCreativeTab;
import xy177.farmersfuturedelight.common.registry.FFDSounds;

public final class BlockNetheriteBlock extends Block {
  public BlockNetheriteBlock() {
    super(Material.field_151573_f);
    setRegistryName("farmers_future_delight", "netherite_block");
    func_149663_c("farmers_future_delight.netherite_block");
    func_149647_a(FFDCreativeTab.INSTANCE);
    func_149711_c(50.0F);
    func_149752_b(1200.0F);
    setHarvestLevel("pickaxe", 3);
    func_149672_a(FFDSounds.NETHERITE_BLOCK);
  }

  @Override
  public boolean isBeaconBase(
      IBlockAccess world,
      BlockPos pos,
      BlockPos beacon) {
    // Every position qualifies, whatever the beacon's location.
    return true;
  }
}
