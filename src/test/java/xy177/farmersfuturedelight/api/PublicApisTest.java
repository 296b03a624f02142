/*
 * Checks three static registries, using two bare Item instances as keys: composting rules,
 * workstation recipes and armor trims. The registries are static and last for the whole JVM, so
 * each test uses its own ids under the api_test namespace.
 */
package xy177.farmersfuturedelight.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

import net.minecraft.inventory.EntityEquipmentSlot;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.item.crafting.Ingredient;
import net.minecraft.util.ResourceLocation;

public class PublicApisTest {
    private final Item apple = new Item();
    private final Item pear = new Item();

    @Test
    public void theNewestCompostingRuleForAStackWins() {
        // The fruit rule covers both apple and pear at 0.3. The apple rule registered after it
        // covers only apple at 0.65.
        CompostingRules.register(new ResourceLocation("api_test:fruit"), Ingredient.func_193369_a(new ItemStack(apple), new ItemStack(pear)), 0.3, true);
        CompostingRules.register(new ResourceLocation("api_test:apple"), Ingredient.func_193367_a(apple), 0.65, false);
        // The apple matches both rules and gets 0.65 from the newer one. The pear matches only the
        // fruit rule. A delta of 0.0 asks for exact equality.
        assertEquals(0.65, CompostingRules.find(new ItemStack(apple)).getChance(), 0.0);
        assertEquals(0.3, CompostingRules.find(new ItemStack(pear)).getChance(), 0.0);
        // An empty stack matches no rule and gives null rather than a rule.
        assertNull(CompostingRules.find(ItemStack.field_190927_a));
        assertTrue(CompostingRules.remove(new ResourceLocation("api_test:apple")));
        // Once the newer apple rule is removed, the apple falls back to the older fruit rule at
        // 0.3.
        assertEquals(0.3, CompostingRules.find(new ItemStack(apple)).getChance(), 0.0);
    }

    @Test(expected = IllegalArgumentException.class)
    public void aCompostingChanceOutsideZeroToOneIsRefused() {
        // 1.5 is above 1, so register throws before anything is stored.
        CompostingRules.register(new ResourceLocation("api_test:bad"), Ingredient.func_193367_a(apple), 1.5, true);
    }

    @Test
    public void workstationRecipesMatchTheirInputsAndGiveACopyOfTheOutput() {
        ResourceLocation id = new ResourceLocation("api_test:slab");
        // One apple input produces two pears.
        WorkstationRecipes.register(WorkstationRecipes.Type.STONECUTTING, id,
                Collections.singletonList(Ingredient.func_193367_a(apple)), new ItemStack(pear, 2), 1, 0.0F);
        WorkstationRecipes.Recipe recipe = WorkstationRecipes.find(WorkstationRecipes.Type.STONECUTTING,
                Collections.singletonList(new ItemStack(apple)));
        // The lookup by inputs and the lookup by id return the very same Recipe object.
        assertSame(recipe, WorkstationRecipes.get(WorkstationRecipes.Type.STONECUTTING, id));
        // A pear is not the recipe's input, so find returns null.
        assertNull(WorkstationRecipes.find(WorkstationRecipes.Type.STONECUTTING, Collections.singletonList(new ItemStack(pear))));
        assertTrue(WorkstationRecipes.remove(WorkstationRecipes.Type.STONECUTTING, id));
        try {
            // The id is free again after the remove above. Smithing refuses a one-input list with
            // IllegalArgumentException.
            WorkstationRecipes.register(WorkstationRecipes.Type.SMITHING, id, Arrays.asList(Ingredient.func_193367_a(apple)),
                    new ItemStack(pear), 1, 0.0F);
            // Reached only if register returned normally.
            throw new AssertionError("a smithing recipe with one input was accepted");
        } catch (IllegalArgumentException expected) {
            // The refused recipe was not stored under the id.
            assertNull(WorkstationRecipes.get(WorkstationRecipes.Type.SMITHING, id));
        }
    }

    @Test
    public void armorTrimsApplyToRegisteredArmorOnce() {
        ResourceLocation material = new ResourceLocation("api_test:copper");
        ResourceLocation pattern = new ResourceLocation("api_test:coast");
        // Apple is registered as head armor, and pear is the ingredient that selects the copper
        // material.
        ArmorTrims.registerArmor(apple, EntityEquipmentSlot.HEAD, null);
        ArmorTrims.registerMaterial(material, Ingredient.func_193367_a(pear), "trim.copper", 0xB4684D, material, null);
        // The input stack holds 3 items, but the trimmed result holds 1 and carries the coast
        // pattern.
        ItemStack trimmed = ArmorTrims.apply(new ItemStack(apple, 3), pattern, material);
        assertEquals(1, trimmed.func_190916_E());
        assertEquals(pattern, ArmorTrims.getTrim(trimmed).pattern);
        // Looking up the material by its ingredient returns the same object as looking it up by
        // id.
        assertSame(ArmorTrims.getMaterial(material), ArmorTrims.findMaterial(new ItemStack(pear)));
        // The same trim again, and armor that is not registered, give the empty stack.
        assertTrue(ArmorTrims.apply(trimmed, pattern, material).func_190926_b());
        assertTrue(ArmorTrims.apply(new ItemStack(pear), pattern, material).func_190926_b());
    }
}
