/*
 * Recipe ingredient that accepts any metal nugget: vanilla iron and gold nuggets by item, and ore
 * dictionary entries under the three nugget names. apply checks the two vanilla items first, then
 * walks the ore entries, which are read again on every call so later registrations also count.
 * func_193365_a lists the same two vanilla nuggets followed by every ore entry.
 */
package xy177.farmersfuturedelight.common.registry;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.init.Items;
import net.minecraft.item.ItemStack;
import net.minecraft.item.crafting.Ingredient;
import net.minecraftforge.oredict.OreDictionary;

/**
 * Matches the vanilla iron and gold nuggets and any item registered in the ore dictionary as a copper, iron or gold
 * nugget.
 */
public final class FFDMetalNuggetIngredient extends Ingredient {

    private static final String[] ORES = {"nuggetCopper", "nuggetIron", "nuggetGold"};

    public FFDMetalNuggetIngredient() {
        // These two stacks are only the base class's starting list; the override below supplies
        // the full list.
        super(new ItemStack(Items.field_191525_da), new ItemStack(Items.field_151074_bl));
    }

    @Override
    public boolean apply(@javax.annotation.Nullable ItemStack stack) {
        if (stack == null || stack.func_190926_b()) return false;
        // Matches on the item alone, so any metadata or NBT on a vanilla nugget is accepted.
        if (stack.func_77973_b() == Items.field_191525_da || stack.func_77973_b() == Items.field_151074_bl) return true;
        for (String ore : ORES) {
            for (ItemStack entry : OreDictionary.getOres(ore, false)) {
                // Non-strict matching lets an entry with wildcard metadata accept any damage value
                // of that item.
                if (OreDictionary.itemMatches(entry, stack, false)) return true;
            }
        }
        return false;
    }

    @Override
    public ItemStack[] func_193365_a() {
        List<ItemStack> matches = new ArrayList<>();
        matches.add(new ItemStack(Items.field_191525_da));
        matches.add(new ItemStack(Items.field_151074_bl));
        for (String ore : ORES) matches.addAll(OreDictionary.getOres(ore, false));
        return matches.toArray(new ItemStack[0]);
    }

    /**
     * Returning false makes Forge test candidates through apply instead of a fixed item list,
     * which ore entries added later would not be part of.
     */
    public boolean isSimple() {
        return false;
    }
}
