// Stand-in for Minecraft Forge 1.12.2's net.minecraftforge.oredict.OreIngredient: only what the mod calls, doing the least that lets it run.
package net.minecraftforge.oredict;

import net.minecraft.item.crafting.Ingredient;

import javax.annotation.Nullable;

import net.minecraft.item.ItemStack;
import net.minecraft.util.NonNullList;

public class OreIngredient extends Ingredient {
    private final NonNullList<ItemStack> ores;

    public OreIngredient(String ore) {
        this.ores = OreDictionary.getOres(ore);
    }

    @Override
    public ItemStack[] func_193365_a() {
        // Wildcard stacks are returned unexpanded; Forge expands them.
        return ores.toArray(new ItemStack[0]);
    }

    @Override
    public boolean apply(@Nullable ItemStack input) {
        if (input == null) return false;
        for (ItemStack target : ores) {
            if (OreDictionary.itemMatches(target, input, false)) return true;
        }
        return false;
    }

    @Override
    public boolean isSimple() {
        return false;
    }
}
