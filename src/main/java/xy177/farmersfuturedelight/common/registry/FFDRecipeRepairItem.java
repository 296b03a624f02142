/*
 * Repairs items as the parent recipe does, then copies curse enchantments from the grid onto the
 * result. Every grid stack's enchantments are read, and only curses are kept, at the highest level
 * seen for each.
 */
package xy177.farmersfuturedelight.common.registry;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.enchantment.Enchantment;
import net.minecraft.enchantment.EnchantmentHelper;
import net.minecraft.inventory.InventoryCrafting;
import net.minecraft.item.ItemStack;
import net.minecraft.item.crafting.RecipeRepairItem;

public final class FFDRecipeRepairItem extends RecipeRepairItem {
    @Override
    public ItemStack func_77572_b(InventoryCrafting inventory) {
        ItemStack output = super.func_77572_b(inventory);
        // An empty parent result means the grid is not a repair, so it comes back unchanged and no
        // curses are scanned.
        if (output.func_190926_b()) {
            return output;
        }
        // The LinkedHashMap keeps curses in the order they were first met across the slots.
        Map<Enchantment, Integer> curses = new LinkedHashMap<>();
        for (int index = 0; index < inventory.func_70302_i_(); index++) {
            for (Map.Entry<Enchantment, Integer> enchantment : EnchantmentHelper.func_82781_a(inventory.func_70301_a(index)).entrySet()) {
                if (enchantment.getKey().func_190936_d()) {
                    // A curse found on two inputs keeps the higher level, so levels 1 and 2 give
                    // 2.
                    curses.merge(enchantment.getKey(), enchantment.getValue(), Math::max);
                }
            }
        }
        // With no curses the parent's output is returned untouched.
        if (!curses.isEmpty()) {
            EnchantmentHelper.func_82782_a(curses, output);
        }
        return output;
    }
}
