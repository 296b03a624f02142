/*
 * Lets CraftTweaker scripts add, regroup and remove workstation recipes and composting rules by
 * id, and supplies the ingredient conversion used by the sibling helper classes. Each public
 * method checks and converts its arguments at once: it parses the type name into
 * WorkstationRecipes.Type, builds a ResourceLocation, and turns CraftTweaker ingredients into
 * Ingredient objects. It then passes CraftTweakerAPI.apply an IAction whose apply runs the
 * registry change inside FFDWorkstationDefaults.applyScriptAction. Bad input therefore throws
 * while the script line runs, and the registry is changed only when the action is applied.
 */
package xy177.farmersfuturedelight.common.registry;

import crafttweaker.CraftTweakerAPI;
import crafttweaker.IAction;
import crafttweaker.annotations.ZenRegister;
import crafttweaker.api.item.IIngredient;
import crafttweaker.api.item.IItemStack;
import crafttweaker.mc1120.item.MCItemStack;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.annotation.Nullable;

import net.minecraft.item.ItemStack;
import net.minecraft.item.crafting.Ingredient;
import net.minecraft.util.ResourceLocation;

import stanhebben.zenscript.annotations.ZenClass;
import stanhebben.zenscript.annotations.ZenMethod;

import xy177.farmersfuturedelight.api.CompostingRules;
import xy177.farmersfuturedelight.api.WorkstationRecipes;

@ZenRegister
@ZenClass("mods.farmersfuturedelight.Workstations")
public final class FFDWorkstationScript {
    private FFDWorkstationScript() {}

    @ZenMethod
    public static void addRecipe(String id, String type, IIngredient[] inputs, IItemStack output, int time, float experience) {
        // Upper-casing with Locale.ROOT lets scripts write lower case, so "smoking" resolves to
        // SMOKING. An unknown name makes valueOf throw IllegalArgumentException before any action
        // is queued.
        WorkstationRecipes.Type recipeType=WorkstationRecipes.Type.valueOf(type.toUpperCase(Locale.ROOT));
        List<Ingredient> ingredients=new ArrayList<Ingredient>();
        // For SMITHING, slots 0 and 2 may be null and become Ingredient.field_193370_a, while slot
        // 1 must be non-null. Every other type requires every input. The number of inputs is not
        // checked here.
        for (int i=0;i<inputs.length;i++) ingredients.add(toIngredient(inputs[i], recipeType==WorkstationRecipes.Type.SMITHING && (i==0 || i==2)));
        Object stack=output.getInternal();
        // The output is validated before the action is built, so a bad stack fails at the script
        // call rather than when the action runs.
        if (!(stack instanceof ItemStack) || ((ItemStack)stack).func_190926_b()) throw new IllegalArgumentException("Workstation output must be a valid item stack");
        ResourceLocation recipeId=new ResourceLocation(id);
        // The action captures the func_77946_l result, not the internal object returned by
        // getInternal.
        ItemStack copy=((ItemStack)stack).func_77946_l();
        // The description reads, for example, "Add smoking recipe mymod:foo" for type SMOKING and
        // id "mymod:foo".
        CraftTweakerAPI.apply(action("Add "+recipeType.name().toLowerCase(Locale.ROOT)+" recipe "+recipeId, ()-> FFDWorkstationDefaults.applyScriptAction(()->WorkstationRecipes.register(recipeType, recipeId, ingredients, copy, time, experience))));
    }

    /**
     * Builds a three-slot smithing recipe in the order template, base, addition. Template and
     * addition may be null, and the base is required.
     */
    @ZenMethod
    public static void addSmithingTransform(String id, @Nullable IIngredient template, IIngredient base, @Nullable IIngredient addition, IItemStack output) {
        Object stack=output.getInternal();
        if (!(stack instanceof ItemStack) || ((ItemStack)stack).func_190926_b()) throw new IllegalArgumentException("Smithing output must be a valid item stack");
        List<Ingredient> ingredients=new ArrayList<Ingredient>();
        ingredients.add(toIngredient(template, true));
        ingredients.add(toIngredient(base));
        ingredients.add(toIngredient(addition, true));
        ItemStack copy=((ItemStack)stack).func_77946_l();
        ResourceLocation recipeId=new ResourceLocation(id);
        // Instead of a fixed output stack, this registers an Assembler. At craft time the
        // Assembler hands the actual base input (index 1) and the captured output to
        // copySmithingData. Time is fixed at 1 and experience at 0.
        CraftTweakerAPI.apply(action("Add smithing transform "+recipeId, ()-> FFDWorkstationDefaults.applyScriptAction(()->WorkstationRecipes.register(WorkstationRecipes.Type.SMITHING, recipeId, ingredients, (WorkstationRecipes.Assembler)inputs->WorkstationRecipes.copySmithingData(inputs.get(1), copy), 1, 0F))));
    }

    @ZenMethod
    public static void setRecipeGroup(String type, String id, String group) {
        WorkstationRecipes.Type recipeType=WorkstationRecipes.Type.valueOf(type.toUpperCase(Locale.ROOT));
        ResourceLocation recipeId=new ResourceLocation(id);
        CraftTweakerAPI.apply(action("Group workstation recipe "+recipeId, ()-> FFDWorkstationDefaults.applyScriptAction(()->WorkstationRecipes.setGroup(recipeType, recipeId, group))));
    }

    @ZenMethod
    public static void removeRecipe(String type, String id) {
        WorkstationRecipes.Type recipeType=WorkstationRecipes.Type.valueOf(type.toUpperCase(Locale.ROOT));
        ResourceLocation recipeId=new ResourceLocation(id);
        CraftTweakerAPI.apply(action("Remove "+recipeType.name().toLowerCase(Locale.ROOT)+" recipe "+recipeId, ()-> FFDWorkstationDefaults.applyScriptAction(()->WorkstationRecipes.remove(recipeType, recipeId))));
    }

    @ZenMethod
    public static void addCompostingRule(String id, IIngredient input, double chance, boolean villagerCanCompost) {
        ResourceLocation ruleId=new ResourceLocation(id);
        Ingredient ingredient=toIngredient(input);
        // The chance is not range-checked here; only calls routed through
        // FFDWorkstationScriptActions.compost get the 0 to 1 check.
        CraftTweakerAPI.apply(action("Add composting rule "+ruleId, ()-> FFDWorkstationDefaults.applyScriptAction(()->CompostingRules.register(ruleId, ingredient, chance, villagerCanCompost))));
    }

    @ZenMethod
    public static void removeCompostingRule(String id) {
        ResourceLocation ruleId=new ResourceLocation(id);
        CraftTweakerAPI.apply(action("Remove composting rule "+ruleId, ()-> FFDWorkstationDefaults.applyScriptAction(()->CompostingRules.remove(ruleId))));
    }

    static Ingredient toIngredient(IIngredient input) {
        return toIngredient(input, false);
    }

    /**
     * A null input gives the field_193370_a constant when emptyAllowed is set and throws
     * otherwise. The stacks listed by the result are the usable ItemStacks from getItems. If none
     * remain, the call throws, so an ingredient with no concrete items is rejected.
     */
    static Ingredient toIngredient(@Nullable IIngredient input, boolean emptyAllowed) {
        if (input==null) {
            if (emptyAllowed) return Ingredient.field_193370_a;
            throw new IllegalArgumentException("Workstation input must not be null");
        }
        List<ItemStack> matches=new ArrayList<ItemStack>();
        for (IItemStack item : input.getItems()) {
            Object stack=item.getInternal();
            if (stack instanceof ItemStack && !((ItemStack)stack).func_190926_b()) matches.add(((ItemStack)stack).func_77946_l());
        }
        if (matches.isEmpty()) throw new IllegalArgumentException("Workstation input is empty");
        return new Ingredient(matches.toArray(new ItemStack[0])) {
            @Override
            public boolean apply(@Nullable ItemStack stack) {
                // Matching is delegated to the CraftTweaker ingredient's own matches on a wrapped
                // stack, so it follows that ingredient's rules rather than only the listed stacks.
                // Null stacks are refused first, and so are stacks for which func_190926_b is
                // true.
                return stack!=null && !stack.func_190926_b() && input.matches(new MCItemStack(stack));
            }

            // The ingredient reports itself as not simple, because apply depends on more than the
            // listed stacks.
            public boolean isSimple() {
                return false;
            }
        };
    }

    /**
     * Wraps a description and an operation as an IAction: apply runs the operation, and describe
     * returns the text.
     */
    private static IAction action(final String description, final Runnable operation) {
        return new IAction() {
            public void apply() {
                operation.run();
            }

            public String describe() {
                return description;
            }
        };
    }
}
