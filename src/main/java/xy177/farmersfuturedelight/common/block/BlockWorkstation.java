/*
 * A plain wood-material block whose constructor argument becomes both its registry name and its
 * translation key, with hardness and blast resistance both 2.5 and the vanilla wood sound.
 */
package xy177.farmersfuturedelight.common.block;

import net.minecraft.block.Block;
import net.minecraft.block.SoundType;
import net.minecraft.block.material.Material;

import xy177.farmersfuturedelight.common.FFDCreativeTab;

public class BlockWorkstation extends Block {

    public BlockWorkstation(String name) {
        super(Material.field_151575_d);
        setRegistryName("farmers_future_delight", name);
        func_149663_c("farmers_future_delight." + name);
        func_149647_a(FFDCreativeTab.INSTANCE);
        func_149711_c(2.5F);
        func_149752_b(2.5F);
        func_149672_a(SoundType.field_185848_a);
    }
}
