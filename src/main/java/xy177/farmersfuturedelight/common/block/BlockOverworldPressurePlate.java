/*
 * Defines a wooden pressure plate triggered by every kind of entity, with hardness 0.5, placed in
 * the mod's creative tab.
 */
package xy177.farmersfuturedelight.common.block;

import net.minecraft.block.BlockPressurePlate;
import net.minecraft.block.SoundType;
import net.minecraft.block.material.Material;

import xy177.farmersfuturedelight.common.FFDCreativeTab;

public class BlockOverworldPressurePlate extends BlockPressurePlate {
  public BlockOverworldPressurePlate(String name) {
    // Without a given sound, it uses SoundType.field_185848_a.
    this(name, SoundType.field_185848_a);
  }

  public BlockOverworldPressurePlate(String name, SoundType sound) {
    super(Material.field_151575_d, BlockPressurePlate.Sensitivity.EVERYTHING);
    setRegistryName("farmers_future_delight", name);
    func_149663_c("farmers_future_delight." + name);
    func_149647_a(FFDCreativeTab.INSTANCE);
    func_149711_c(0.5F);
    func_149672_a(sound);
  }
}
