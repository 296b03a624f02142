package xy177.farmersfuturedelight.common.block;

import net.minecraft.block.Block;
import net.minecraft.block.SoundType;
import net.minecraft.block.material.Material;

import xy177.farmersfuturedelight.common.FFDCreativeTab;

/**
 * A plain full block of the Nether update (nylium, wart blocks, shroomlight, soul soil ...), named
 * and given its material, sound and hardness.
 */
public class BlockNetherBlock extends Block {
    /**
     * This only names the block and sets its material, sound, hardness and tab; it adds no
     * behaviour.
     */
    public BlockNetherBlock(String name, Material material, SoundType sound, float hardness) {
        super(material);
        setRegistryName("farmers_future_delight", name);
        func_149663_c("farmers_future_delight." + name);
        func_149647_a(FFDCreativeTab.INSTANCE);
        func_149711_c(hardness);
        func_149672_a(sound);
    }
}
