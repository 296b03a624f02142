/*
 * Defines a rock-material block registered as ancient_debris in the mod's creative tab, with its
 * own sound type, values 30 and 1200 passed to two inherited setters, and a pickaxe harvest level
 * of 3.
 */
package xy177.farmersfuturedelight.common.block;

import net.minecraft.block.Block;
import net.minecraft.block.material.Material;

import xy177.farmersfuturedelight.common.FFDCreativeTab;
import xy177.farmersfuturedelight.common.registry.FFDSounds;

public final class BlockAncientDebris extends Block {
    public BlockAncientDebris() {
        super(Material.field_151576_e);
        setRegistryName("farmers_future_delight", "ancient_debris");
        func_149663_c("farmers_future_delight.ancient_debris");
        func_149647_a(FFDCreativeTab.INSTANCE);
        func_149711_c(30.0F);
        func_149752_b(1200.0F);
        setHarvestLevel("pickaxe", 3);
        func_149672_a(FFDSounds.ANCIENT_DEBRIS);
    }
}
