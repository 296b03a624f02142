// Stand-in for Minecraft 1.12.2's net.minecraft.item.crafting.FurnaceRecipes: only what the mod calls, doing the least that lets it run.
package net.minecraft.item.crafting;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.item.ItemStack;

/**
 * Starts empty, unlike Minecraft, which fills it with the vanilla smelting recipes.
 */
public class FurnaceRecipes {
    private static final FurnaceRecipes field_77606_a = new FurnaceRecipes();
    private final Map<ItemStack, ItemStack> field_77604_b = new LinkedHashMap<>();
    private final Map<ItemStack, Float> field_77605_c = new LinkedHashMap<>();

    public static FurnaceRecipes func_77602_a() {
        return field_77606_a;
    }

    public void func_151394_a(ItemStack input, ItemStack stack, float experience) {
        if (!func_151395_a(input).func_190926_b()) return;
        field_77604_b.put(input, stack);
        field_77605_c.put(stack, experience);
    }

    public ItemStack func_151395_a(ItemStack stack) {
        for (Map.Entry<ItemStack, ItemStack> entry : field_77604_b.entrySet()) {
            ItemStack input = entry.getKey();
            if (input.func_77973_b() == stack.func_77973_b() && (input.func_77960_j() == 32767 || input.func_77960_j() == stack.func_77960_j())) return entry.getValue();
        }
        return ItemStack.field_190927_a;
    }

    public Map<ItemStack, ItemStack> func_77599_b() {
        return field_77604_b;
    }

    /**
     * Unlike Minecraft, no item-defined experience is asked for, and a stored 32767 metadata is no
     * wildcard here.
     */
    public float func_151398_b(ItemStack stack) {
        for (Map.Entry<ItemStack, Float> entry : field_77605_c.entrySet()) {
            if (ItemStack.func_179545_c(entry.getKey(), stack)) return entry.getValue();
        }
        return 0.0F;
    }
}
