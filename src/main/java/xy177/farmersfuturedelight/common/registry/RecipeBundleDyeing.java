/*
 * Crafts one bundle together with one allowed dye of this recipe's color into a single bundle
 * whose metadata is that color's number plus one, keeping the bundle's other data. Matching simply
 * asks for a non-empty result, so every rule lives in the result method. One instance exists per
 * color, and its registry name is derived from that color.
 */
package xy177.farmersfuturedelight.common.registry;

import net.minecraft.inventory.InventoryCrafting;
import net.minecraft.item.EnumDyeColor;
import net.minecraft.item.ItemStack;
import net.minecraft.item.crafting.IRecipe;
import net.minecraft.item.crafting.Ingredient;
import net.minecraft.util.NonNullList;
import net.minecraft.world.World;
import net.minecraftforge.common.ForgeHooks;
import net.minecraftforge.oredict.DyeUtils;
import net.minecraftforge.registries.IForgeRegistryEntry;

import xy177.farmersfuturedelight.common.item.ItemBundle;

public final class RecipeBundleDyeing extends IForgeRegistryEntry.Impl<IRecipe> implements IRecipe {
    private final EnumDyeColor color;

    public RecipeBundleDyeing(EnumDyeColor color) {
        this.color = color;
        // White keeps the plain name; each other color gets a suffix from its name, so names stay
        // unique.
        setRegistryName("farmers_future_delight", color == EnumDyeColor.WHITE ? "bundle_dyeing"
                : "bundle_dyeing_" + color.func_176610_l());
    }

    @Override public boolean func_77569_a(InventoryCrafting grid, World world) {
        return !func_77572_b(grid).func_190926_b();
    }

    @Override public ItemStack func_77572_b(InventoryCrafting grid) {
        ItemStack bundle = ItemStack.field_190927_a;
        EnumDyeColor foundColor = null;
        for (int i = 0; i < grid.func_70302_i_(); i++) {
            ItemStack stack = grid.func_70301_a(i);
            if (stack.func_190926_b())
                continue;
            // Only the first bundle is taken; a second one falls into the dye check, and if that
            // does not accept it the result is empty.
            if (ItemBundle.isBundle(stack) && bundle.func_190926_b())
                bundle = stack;
            else if (foundColor == null && FFDRecipeLegacyDyeGate.allowsDye(stack)) {
                // A stack the gate allows but that yields no color ends the match.
                foundColor = DyeUtils.colorFromStack(stack).orElse(null);
                if (foundColor == null)
                    return ItemStack.field_190927_a;
            } else
                return ItemStack.field_190927_a;
        }
        // Rejects a missing bundle, a different dye color, or a bundle already in this color.
        if (bundle.func_190926_b() || foundColor != color
                || bundle.func_77960_j() == color.func_176765_a() + 1)
            return ItemStack.field_190927_a;
        ItemStack result = bundle.func_77946_l();
        // The output count is forced to 1 even if the bundle stack held more.
        result.func_190920_e(1);
        result.func_77964_b(color.func_176765_a() + 1);
        return result;
    }

    @Override public boolean func_194133_a(int width, int height) {
        return width * height >= 2;
    }

    @Override public ItemStack func_77571_b() {
        return new ItemStack(FFDItems.BUNDLE, 1, color.func_176765_a() + 1);
    }

    @Override public NonNullList<Ingredient> func_192400_c() {
        NonNullList<Ingredient> ingredients = NonNullList.func_191196_a();
        ItemStack[] bundles = new ItemStack[EnumDyeColor.values().length];
        // The loop visits 17 metadata values, 0 through 16, and skips this color's value, so
        // exactly 16 bundles fill the array.
        for (int i = 0, meta = 0; meta <= bundles.length; meta++)
            if (meta != color.func_176765_a() + 1)
                bundles[i++] = new ItemStack(FFDItems.BUNDLE, 1, meta);
        ingredients.add(Ingredient.func_193369_a(bundles));
        ingredients.add(FFDRegistryEvents.dyeIngredient(color));
        return ingredients;
    }

    @Override public NonNullList<ItemStack> func_179532_b(InventoryCrafting grid) {
        return ForgeHooks.defaultRecipeGetRemainingItems(grid);
    }

    @Override public boolean func_192399_d() { return false; }
    @Override public String func_193358_e() { return "bundle_dyeing"; }
}
