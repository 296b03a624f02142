/*
 * Builds a single-variant wall block that copies the model block's hardness, takes the given
 * sound, and is listed once in the mod's creative tab.
 */
package xy177.farmersfuturedelight.common.block;

import net.minecraft.block.Block;
import net.minecraft.block.BlockWall;
import net.minecraft.block.SoundType;
import net.minecraft.block.state.IBlockState;
import net.minecraft.creativetab.CreativeTabs;
import net.minecraft.item.ItemStack;
import net.minecraft.util.NonNullList;

import xy177.farmersfuturedelight.common.FFDCreativeTab;

/**
 * A wall of a new stone that shapes itself like the cobblestone wall (see FFDLegacyWall), with one
 * variant only.
 */
public class BlockFutureWall extends BlockWall {
    public BlockFutureWall(String name, Block model, SoundType sound) {
        super(model);
        setRegistryName("farmers_future_delight", name);
        func_149663_c("farmers_future_delight." + name);
        func_149647_a(FFDCreativeTab.INSTANCE);
        // Reads the model's hardness with a null world and position, so the model's hardness must
        // not depend on them.
        func_149711_c(model.func_176223_P().func_177230_c().func_176195_g(model.func_176223_P(), null, null));
        func_149672_a(sound);
    }

    @Override
    public int func_180651_a(IBlockState state) {
        // Always 0, so the dropped item never carries the variant damage value the parent would
        // use.
        return 0;
    }

    @Override
    public void func_149666_a(CreativeTabs tab, NonNullList<ItemStack> items) {
        // Lists one stack in place of the parent's entry for each variant.
        items.add(new ItemStack(this));
    }
}
