/*
 * Defines a stone block that, like logs, keeps an axis in its state. It defaults to the vertical Y
 * axis and can be mined with a pickaxe of the lowest tier.
 */
package xy177.farmersfuturedelight.common.block;

import net.minecraft.block.BlockRotatedPillar;
import net.minecraft.block.material.MapColor;
import net.minecraft.block.material.Material;
import net.minecraft.util.EnumFacing;

import xy177.farmersfuturedelight.common.FFDCreativeTab;
import xy177.farmersfuturedelight.common.registry.FFDSounds;

// 继承 BlockRotatedPillar 以获得与原木相同的轴向旋转逻辑。
public final class BlockBasalt extends BlockRotatedPillar
{
    public BlockBasalt(String name)
    {
        super(Material.field_151576_e, MapColor.field_151646_E);
        // Y is only the fallback; BlockRotatedPillar chooses the axis from the clicked face when
        // the block is placed.
        this.func_180632_j(this.field_176227_L.func_177621_b().func_177226_a(field_176298_M, EnumFacing.Axis.Y));
        this.setRegistryName("farmers_future_delight", name);
        this.func_149663_c("farmers_future_delight." + name);
        this.func_149647_a(FFDCreativeTab.INSTANCE);
        this.func_149711_c(1.25F);
        this.func_149752_b(7.00F);
        // Harvest level 0 means any pickaxe tier drops the block.
        this.setHarvestLevel("pickaxe", 0);
        this.func_149672_a(FFDSounds.BASALT);
    }
}
