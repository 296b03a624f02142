/*
 * Defines a small food item with a 16-frame use time that appears in creative tabs only while kelp
 * is enabled.
 */
package xy177.farmersfuturedelight.common.item;

import net.minecraft.creativetab.CreativeTabs;
import net.minecraft.item.ItemFood;
import net.minecraft.item.ItemStack;
import net.minecraft.util.NonNullList;

import xy177.farmersfuturedelight.common.registry.FFDItems;

/** Dried kelp food; only listed in creative tabs when kelp is enabled. */
public class ItemDriedKelp extends ItemFood {
	public ItemDriedKelp() {
		super(1, 0.3F, false);
		func_77625_d(64);
	}

	@Override
	public int func_77626_a(ItemStack stack) {
		// A 16-frame use time, shorter than most foods.
		return 16;
	}

	@Override
	public void func_150895_a(CreativeTabs tab, NonNullList<ItemStack> items) {
		// While kelp is disabled, the item adds nothing to any tab.
		if (FFDItems.isKelpEnabled()) {
			super.func_150895_a(tab, items);
		}
	}
}
