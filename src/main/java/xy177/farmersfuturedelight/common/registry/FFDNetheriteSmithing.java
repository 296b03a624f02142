/*
 * Registers netherite upgrade recipes in the WorkstationRecipes registry when netherite is enabled
 * and both the template and the ingot resolve to non-empty stacks. Each entry of bases is paired
 * by index with the item in outputs, giving one smithing recipe made of the template, that base
 * and any ore-dictionary netherite ingot. A blasting recipe that turns debris into scrap follows.
 * Recipes already registered under the same id are left alone, so repeated calls never add a
 * recipe twice.
 */
package xy177.farmersfuturedelight.common.registry;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.init.Items;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.item.crafting.Ingredient;
import net.minecraftforge.oredict.OreIngredient;

public final class FFDNetheriteSmithing
{
    private FFDNetheriteSmithing()
    {
    }

    public static void registerDefaults()
    {
        if (!FFDItems.isNetheriteEnabled()){ return; }
        ItemStack tpl = FFDItems.effectiveStack(FFDItems.NETHERITE_UPGRADE_SMITHING_TEMPLATE);
        // The ingot stack only gates registration; the recipes themselves accept any
        // "ingotNetherite" ore entry.
        ItemStack ingot = FFDItems.effectiveStack(FFDItems.NETHERITE_INGOT);
        if (tpl.func_190926_b() || ingot.func_190926_b()){ return; }
        net.minecraft.item.Item[] bases = {
                Items.field_151048_u,      Items.field_151046_w,     Items.field_151056_x,
                Items.field_151047_v,      Items.field_151012_L,     Items.field_151161_ac,
                Items.field_151163_ad,     Items.field_151173_ae,    Items.field_151175_af,
                Items.field_151125_bZ};
        net.minecraft.item.Item[] outputs = {
                FFDItems.NETHERITE_SWORD, FFDItems.NETHERITE_PICKAXE, FFDItems.NETHERITE_AXE,
                FFDItems.NETHERITE_SHOVEL, FFDItems.NETHERITE_HOE, FFDItems.NETHERITE_HELMET,
                FFDItems.NETHERITE_CHESTPLATE, FFDItems.NETHERITE_LEGGINGS, FFDItems.NETHERITE_BOOTS,
                FFDItems.NETHERITE_HORSE_ARMOR};
        // bases and outputs must keep the same length and order, because index i links them.
        for (int i = 0; i < bases.length; i++)
        {
            ItemStack result = FFDItems.effectiveStack(outputs[i]);
            // An output whose effective stack is empty is skipped, leaving its base without a
            // recipe.
            if (result.func_190926_b()){ continue; }
            // Example: an output with registry path netherite_sword gets the id
            // minecraft:netherite_sword_smithing.
            net.minecraft.util.ResourceLocation recipeId = new net.minecraft.util.ResourceLocation(
                    "minecraft", result.func_77973_b().getRegistryName().func_110623_a() + "_smithing");
            if (xy177.farmersfuturedelight.api.WorkstationRecipes.get(
                    xy177.farmersfuturedelight.api.WorkstationRecipes.Type.SMITHING, recipeId)!=null){ continue; }
            List<Ingredient> ingredients = new ArrayList<>();
            ingredients.add(Ingredient.func_193369_a(tpl));
            Item base = bases[i];
            // Compares only func_77973_b() with base and ignores the rest of the stack.
            ingredients.add(new Ingredient(new ItemStack(base))
            {
                @Override
                public boolean apply(@Nullable ItemStack stack)
                {
                    return stack!=null&&!stack.func_190926_b()&&stack.func_77973_b()==base;
                }
                @Override
                public boolean isSimple(){return false;}
            });
            ingredients.add(new OreIngredient("ingotNetherite"));
            ItemStack output = result.func_77946_l();
            // The result function passes input slot 1, the base, together with output to
            // copySmithingData.
            xy177.farmersfuturedelight.api.WorkstationRecipes.register(
                    xy177.farmersfuturedelight.api.WorkstationRecipes.Type.SMITHING, recipeId, ingredients,
                    inputs->xy177.farmersfuturedelight.api.WorkstationRecipes.copySmithingData(
                            inputs.get(1),output), 1, 0f);
        }
        ItemStack scrap = FFDItems.effectiveStack(FFDItems.NETHERITE_SCRAP);
        ItemStack debris = FFDItems.effectiveStack(FFDItems.ANCIENT_DEBRIS);
        // Both scrap and debris must resolve, otherwise no blasting recipe is registered.
        if (!scrap.func_190926_b()&&!debris.func_190926_b())
        {
            net.minecraft.util.ResourceLocation blasting = new net.minecraft.util.ResourceLocation(
                    "farmers_future_delight","netherite_scrap_from_blasting");
            if (xy177.farmersfuturedelight.api.WorkstationRecipes.get(
                    xy177.farmersfuturedelight.api.WorkstationRecipes.Type.BLASTING, blasting)==null)
            {
                xy177.farmersfuturedelight.api.WorkstationRecipes.register(
                        xy177.farmersfuturedelight.api.WorkstationRecipes.Type.BLASTING, blasting,
                        java.util.Arrays.asList(Ingredient.func_193369_a(debris)), scrap, 100, 2.0f);
            }
        }
    }
}
