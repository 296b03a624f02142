// Stand-in for Minecraft Forge 1.12.2's net.minecraftforge.oredict.ShapedOreRecipe: only what the mod calls, doing the least that lets it run.
package net.minecraftforge.oredict;

import net.minecraft.item.crafting.IRecipe;
import net.minecraftforge.registries.IForgeRegistryEntry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.block.Block;
import net.minecraft.inventory.InventoryCrafting;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.item.crafting.Ingredient;
import net.minecraft.item.crafting.ShapedRecipes;
import net.minecraft.util.NonNullList;
import net.minecraft.util.ResourceLocation;
import net.minecraft.world.World;

public class ShapedOreRecipe extends IForgeRegistryEntry.Impl<IRecipe> implements IRecipe {
    protected ItemStack output;
    protected NonNullList<Ingredient> input;
    protected int width;
    protected int height;
    protected boolean mirrored = true;
    protected ResourceLocation group;

    /** Rows of characters, then each character with its ItemStack, Item, Block, ore name or Ingredient, as Forge parses them. */
    public ShapedOreRecipe(ResourceLocation group, ItemStack result, Object... recipe) {
        this.group = group;
        this.output = result.func_77946_l();
        // Unlike Forge's parser, this stub does not accept the rows as one String array, and it
        // does not reject keys that the pattern never uses.
        List<String> rows = new ArrayList<>();
        int index = 0;
        if (recipe[index] instanceof Boolean) mirrored = (Boolean) recipe[index++];
        while (index < recipe.length && recipe[index] instanceof String) rows.add((String) recipe[index++]);
        Map<Character, Ingredient> keys = new HashMap<>();
        keys.put(' ', Ingredient.field_193370_a);
        for (; index + 1 < recipe.length; index += 2) keys.put((Character) recipe[index], ingredient(recipe[index + 1]));
        this.height = rows.size();
        this.width = rows.get(0).length();
        this.input = NonNullList.func_191197_a(width * height, Ingredient.field_193370_a);
        int slot = 0;
        for (String row : rows) {
            for (char key : row.toCharArray()) {
                Ingredient ingredient = keys.get(key);
                if (ingredient == null) throw new RuntimeException("Pattern references symbol '" + key + "' but it's not defined in the key");
                input.set(slot++, ingredient);
            }
        }
    }

    private static Ingredient ingredient(Object value) {
        if (value instanceof Ingredient) return (Ingredient) value;
        if (value instanceof ItemStack) return Ingredient.func_193369_a(((ItemStack) value).func_77946_l());
        if (value instanceof Item) return Ingredient.func_193369_a(new ItemStack((Item) value, 1, OreDictionary.WILDCARD_VALUE));
        if (value instanceof Block) return Ingredient.func_193369_a(new ItemStack((Block) value, 1, OreDictionary.WILDCARD_VALUE));
        if (value instanceof String) return new OreIngredient((String) value);
        throw new RuntimeException("Invalid shaped ore recipe ingredient: " + value);
    }

    public ShapedOreRecipe setMirrored(boolean mirror) {
        this.mirrored = mirror;
        return this;
    }

    @Override
    public boolean func_77569_a(InventoryCrafting inv, World world) {
        return ShapedRecipes.matches(inv, width, height, input, mirrored);
    }

    @Override
    public ItemStack func_77572_b(InventoryCrafting inv) {
        return output.func_77946_l();
    }

    @Override
    public boolean func_194133_a(int width, int height) {
        return width >= this.width && height >= this.height;
    }

    @Override
    public ItemStack func_77571_b() {
        return output;
    }

    @Override
    public NonNullList<Ingredient> func_192400_c() {
        return input;
    }

    @Override
    public String func_193358_e() {
        return group == null ? "" : group.toString();
    }
}
