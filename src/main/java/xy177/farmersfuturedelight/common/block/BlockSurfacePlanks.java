/*
 * A plain wooden building block with a caller-supplied map colour. It is registered under the mod
 * namespace with hardness 2 and resistance 3. The two-argument constructor defaults the sound to
 * SoundType.field_185848_a.
 */
package xy177.farmersfuturedelight.common.block;

import net.minecraft.block.Block;
import net.minecraft.block.SoundType;
import net.minecraft.block.material.MapColor;
import net.minecraft.block.material.Material;

import xy177.farmersfuturedelight.common.FFDCreativeTab;

public final class BlockSurfacePlanks extends Block {
    public BlockSurfacePlanks(String name, MapColor color) {
        this(name, color, SoundType.field_185848_a);
    }

    public BlockSurfacePlanks(String name, MapColor color, SoundType sound) {
        super(Material.field_151575_d, color);
        this.setRegistryName("farmers_future_delight", name);
        this.func_149663_c("farmers_future_delight." + name);
        this.func_149647_a(FFDCreativeTab.INSTANCE);
        this.func_149711_c(2F);
        this.func_149752_b(3F);
        this.func_149672_a(sound);
    }
}
