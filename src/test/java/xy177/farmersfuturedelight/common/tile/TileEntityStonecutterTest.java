/*
 * Registers a stonecutting recipe straight through WorkstationRecipes and checks that
 * TileEntityStonecutter offers it for its input and not for another item. No host is started. The
 * recipe is removed in a finally block, so the shared registry is restored even when an assertion
 * fails.
 */
package xy177.farmersfuturedelight.common.tile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Collections;

import org.junit.Test;

import net.minecraft.init.Blocks;
import net.minecraft.init.Items;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.item.crafting.Ingredient;
import net.minecraft.util.ResourceLocation;

import xy177.farmersfuturedelight.api.WorkstationRecipes;

public class TileEntityStonecutterTest {
    @Test
    public void aRecipeRegisteredThroughWorkstationRecipesIsOfferedForItsInputOnly() {
        ResourceLocation id = new ResourceLocation("farmers_future_delight", "test_stone_bricks");
        Item stone = Item.func_150898_a(Blocks.field_150348_b);
        // One stone ingredient yields two of the output block. The 1 and 0.0F are passed on as
        // they stand.
        WorkstationRecipes.register(WorkstationRecipes.Type.STONECUTTING, id, Collections.singletonList(Ingredient.func_193367_a(stone)),
                new ItemStack(Blocks.field_150417_aV, 2), 1, 0.0F);
        try {
            TileEntityStonecutter stonecutter = new TileEntityStonecutter();
            stonecutter.func_70299_a(0, new ItemStack(stone));
            // The default stonecutting recipes for stone (registered at post-init) are offered too.
            int index = stonecutter.getMatchingRecipes().indexOf(WorkstationRecipes.get(WorkstationRecipes.Type.STONECUTTING, id));
            // The list can hold several recipes, so the test finds its own through get and indexOf
            // instead of assuming it sits at index 0.
            assertTrue(index >= 0);
            // Selecting that index makes getSelectedResult return this recipe's output, a stack of
            // two.
            stonecutter.selectRecipe(index);
            ItemStack result = stonecutter.getSelectedResult();
            assertSame(Item.func_150898_a(Blocks.field_150417_aV), result.func_77973_b());
            assertEquals(2, result.func_190916_E());

            // Putting an item that no recipe takes into slot 0 must leave no matching recipes.
            stonecutter.func_70299_a(0, new ItemStack(Items.field_151055_y));
            assertTrue(stonecutter.getMatchingRecipes().isEmpty());
        } finally {
            WorkstationRecipes.remove(WorkstationRecipes.Type.STONECUTTING, id);
        }
    }
}
