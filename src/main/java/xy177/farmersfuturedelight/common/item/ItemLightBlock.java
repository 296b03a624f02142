/*
 * Item form of the light block. Its damage value is the light level shown in the tooltip and maps
 * to metadata between 0 and 15. The item has no creative tab and lists no stacks.
 */
package xy177.farmersfuturedelight.common.item;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.client.resources.I18n;
import net.minecraft.client.util.ITooltipFlag;
import net.minecraft.creativetab.CreativeTabs;
import net.minecraft.item.ItemBlock;
import net.minecraft.item.ItemStack;
import net.minecraft.util.NonNullList;
import net.minecraft.world.World;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

import xy177.farmersfuturedelight.common.block.BlockLight;

public class ItemLightBlock extends ItemBlock {
    public ItemLightBlock(BlockLight block) {
        super(block);
        func_77627_a(true);
        func_77656_e(0);
        func_77625_d(64);
        func_77637_a(null);
    }

    @Override
    public int func_77647_b(int damage) {
        // Out-of-range damage is clamped, so 20 maps to 15 and -3 maps to 0.
        return Math.max(0, Math.min(15, damage));
    }

    @Override
    public void func_150895_a(CreativeTabs tab, NonNullList<ItemStack> items) {}

    @Override
    @SideOnly(Side.CLIENT)
    public void func_77624_a(ItemStack stack, @Nullable World world, List<String> tooltip, ITooltipFlag flag) {
        // The tooltip shows the raw damage, which is not clamped the way the metadata is.
        tooltip.add(I18n.func_135052_a("item.farmers_future_delight.light.level", stack.func_77960_j()));
    }
}
