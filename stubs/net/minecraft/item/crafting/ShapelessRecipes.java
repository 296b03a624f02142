// Stand-in for Minecraft 1.12.2's net.minecraft.item.crafting.ShapelessRecipes: only what the mod calls, doing the least that lets it run.
package net.minecraft.item.crafting;

import net.minecraft.item.crafting.IRecipe;
import net.minecraftforge.registries.IForgeRegistryEntry;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.inventory.InventoryCrafting;
import net.minecraft.item.ItemStack;
import net.minecraft.util.NonNullList;
import net.minecraft.world.World;

public class ShapelessRecipes extends IForgeRegistryEntry.Impl<IRecipe> implements IRecipe {
    private final String field_194138_c;
    private final ItemStack field_77580_a;
    public final NonNullList<Ingredient> field_77579_b;

    public ShapelessRecipes(String group, ItemStack output, NonNullList<Ingredient> ingredients) {
        this.field_194138_c = group;
        this.field_77580_a = output;
        this.field_77579_b = ingredients;
    }

    /** Every non-empty slot takes one still unused ingredient, and every ingredient is used. */
    @Override
    public boolean func_77569_a(InventoryCrafting inv, World world) {
        List<Ingredient> remaining = new ArrayList<>(field_77579_b);
        for (int i = 0; i < inv.func_70302_i_(); i++) {
            ItemStack stack = inv.func_70301_a(i);
            if (stack.func_190926_b()) continue;
            boolean found = false;
            // Each slot takes the first unused ingredient that accepts it, with no backtracking,
            // so overlapping ingredients can fail here where the game finds a full matching.
            for (int j = 0; j < remaining.size() && !found; j++) {
                if (remaining.get(j).apply(stack)) {
                    remaining.remove(j);
                    found = true;
                }
            }
            if (!found) return false;
        }
        return remaining.isEmpty();
    }

    @Override
    public ItemStack func_77572_b(InventoryCrafting inv) {
        return field_77580_a.func_77946_l();
    }

    @Override
    public boolean func_194133_a(int width, int height) {
        return width * height >= field_77579_b.size();
    }

    @Override
    public ItemStack func_77571_b() {
        return field_77580_a;
    }

    @Override
    public NonNullList<Ingredient> func_192400_c() {
        return field_77579_b;
    }

    @Override
    public String func_193358_e() {
        return field_194138_c;
    }
}
