/*
 * Defines the shaped decorated pot recipe: four slots in a diamond, each taking the brick item or
 * any pottery sherd. When crafted, it reads the four stacks in a fixed order and passes them to
 * TileEntityDecoratedPot.createStack, which builds the result.
 */
package xy177.farmersfuturedelight.common.registry;

import java.util.Arrays;

import net.minecraft.init.Items;
import net.minecraft.inventory.InventoryCrafting;
import net.minecraft.item.ItemStack;
import net.minecraft.item.crafting.Ingredient;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.oredict.ShapedOreRecipe;

import xy177.farmersfuturedelight.common.tile.TileEntityDecoratedPot;

public final class RecipeDecoratedPot extends ShapedOreRecipe {
    public static final ResourceLocation ID = new ResourceLocation("farmers_future_delight", "decorated_pot");

    public RecipeDecoratedPot() {
        super(ID, new ItemStack(FFDItems.DECORATED_POT),
                " B ", "B B", " B ", 'B', ingredients());
        setRegistryName(ID);
    }

    private static Ingredient ingredients() {
        ItemStack[] stacks = new ItemStack[FFDItems.POTTERY_SHERDS.length + 1];
        stacks[0] = new ItemStack(Items.field_151118_aC);
        for (int i = 0; i < FFDItems.POTTERY_SHERDS.length; i++)
            stacks[i + 1] = new ItemStack(FFDItems.POTTERY_SHERDS[i]);
        return Ingredient.func_193369_a(stacks);
    }

    @Override
    public ItemStack func_77572_b(InventoryCrafting grid) {
        // In the diamond the first non-empty slot in row order is the top one; the other three are
        // found by offsets from it.
        for (int i = 0; i < grid.func_70302_i_(); i++) {
            ItemStack backStack = grid.func_70301_a(i);
            if (backStack.func_190926_b())
                continue;
            // In a 3x3 grid a top at slot 1 gives x 1 and y 0, so the left, right and bottom
            // stacks are read at (0,1), (2,1) and (1,2).
            int x = i % grid.func_174922_i(), y = i / grid.func_174922_i();
            return TileEntityDecoratedPot.createStack(Arrays.asList(backStack,
                    grid.func_70463_b(x - 1, y + 1), grid.func_70463_b(x + 1, y + 1),
                    grid.func_70463_b(x, y + 2)));
        }
        return ItemStack.field_190927_a;
    }
}
