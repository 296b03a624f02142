// Stand-in for Minecraft 1.12.2's net.minecraft.item.crafting.ShapedRecipes: only what the mod calls, doing the least that lets it run.
package net.minecraft.item.crafting;

import net.minecraft.item.crafting.IRecipe;
import net.minecraftforge.registries.IForgeRegistryEntry;

import net.minecraft.inventory.InventoryCrafting;
import net.minecraft.item.ItemStack;
import net.minecraft.util.NonNullList;
import net.minecraft.world.World;

public class ShapedRecipes extends IForgeRegistryEntry.Impl<IRecipe> implements IRecipe {
    public final int field_77576_b;
    public final int field_77577_c;
    public final NonNullList<Ingredient> field_77574_d;
    private final ItemStack field_77575_e;
    private final String field_194137_e;

    public ShapedRecipes(String group, int width, int height, NonNullList<Ingredient> ingredients, ItemStack result) {
        this.field_194137_e = group;
        this.field_77576_b = width;
        this.field_77577_c = height;
        this.field_77574_d = ingredients;
        this.field_77575_e = result;
    }

    @Override
    public boolean func_77569_a(InventoryCrafting inv, World world) {
        return matches(inv, field_77576_b, field_77577_c, field_77574_d, true);
    }

    /** The game's shaped match: the pattern at any offset, optionally mirrored, and nothing outside it. */
    public static boolean matches(InventoryCrafting inv, int width, int height, NonNullList<Ingredient> input, boolean mirror) {
        for (int x = 0; x <= inv.func_174922_i() - width; x++) {
            for (int y = 0; y <= inv.func_174923_h() - height; y++) {
                if (matchesAt(inv, width, height, input, x, y, false) || mirror && matchesAt(inv, width, height, input, x, y, true)) return true;
            }
        }
        return false;
    }

    private static boolean matchesAt(InventoryCrafting inv, int width, int height, NonNullList<Ingredient> input, int startX, int startY, boolean mirrored) {
        for (int x = 0; x < inv.func_174922_i(); x++) {
            for (int y = 0; y < inv.func_174923_h(); y++) {
                int px = x - startX;
                int py = y - startY;
                Ingredient ingredient = Ingredient.field_193370_a;
                if (px >= 0 && py >= 0 && px < width && py < height) ingredient = input.get(mirrored ? width - px - 1 + py * width : px + py * width);
                if (!ingredient.apply(inv.func_70463_b(x, y))) return false;
            }
        }
        return true;
    }

    @Override
    public ItemStack func_77572_b(InventoryCrafting inv) {
        return field_77575_e.func_77946_l();
    }

    @Override
    public boolean func_194133_a(int width, int height) {
        return width >= field_77576_b && height >= field_77577_c;
    }

    @Override
    public ItemStack func_77571_b() {
        return field_77575_e;
    }

    @Override
    public NonNullList<Ingredient> func_192400_c() {
        return field_77574_d;
    }

    @Override
    public String func_193358_e() {
        return field_194137_e;
    }
}
