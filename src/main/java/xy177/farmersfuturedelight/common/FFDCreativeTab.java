package xy177.farmersfuturedelight.common;

import net.minecraft.init.Items;
import net.minecraft.item.ItemStack;
import net.minecraft.util.NonNullList;

import xy177.farmersfuturedelight.common.registry.FFDItems;

/**
 * The mod's own creative tab. It starts unregistered; the creative inventory registers it while it
 * has items to show.
 */
public final class FFDCreativeTab extends FFDDeferredCreativeTab {
    public static final FFDCreativeTab INSTANCE = new FFDCreativeTab();

    private FFDCreativeTab() {
        super("farmers_future_delight");
    }

    @Override
    public ItemStack func_78016_d() {
        ItemStack icon = FFDItems.effectiveStack(FFDItems.SWEET_BERRIES);
        // When the sweet berries stack comes back empty, a vanilla item serves as the icon
        // instead, so the tab never has an empty icon.
        return icon.func_190926_b() ? new ItemStack(Items.field_151015_O) : icon;
    }

    @Override
    public void func_78018_a(NonNullList<ItemStack> items) {
        super.func_78018_a(items);
    }
}
