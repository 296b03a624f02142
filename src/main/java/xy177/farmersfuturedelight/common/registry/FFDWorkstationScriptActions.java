/*
 * Backs the per-workstation ZenScript classes: it generates recipe ids, wraps operations in
 * CraftTweaker actions, and removes recipes and composting rules by content instead of by id. Adds
 * are forwarded to FFDWorkstationScript with a generated id. Removal filters are built and checked
 * when the script calls, but the registry is scanned only inside the queued action. The scan
 * therefore sees the recipes present at apply time, including ones added by earlier actions.
 */
package xy177.farmersfuturedelight.common.registry;

import crafttweaker.CraftTweakerAPI;
import crafttweaker.IAction;
import crafttweaker.api.item.IIngredient;
import crafttweaker.api.item.IItemStack;
import crafttweaker.mc1120.item.MCItemStack;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

import net.minecraft.item.ItemStack;
import net.minecraft.item.crafting.Ingredient;

import xy177.farmersfuturedelight.api.CompostingRules;
import xy177.farmersfuturedelight.api.WorkstationRecipes;

final class FFDWorkstationScriptActions {
    /**
     * Shared by every generated id, so ids depend on call order. The first call yields
     * "farmers_future_delight:script/1".
     */
    private static final AtomicLong NEXT_ID=new AtomicLong();

    private FFDWorkstationScriptActions() {}

    static String nextId() {
        return "farmers_future_delight:script/"+NEXT_ID.incrementAndGet();
    }

    static void apply(final String description, final Runnable operation) {
        CraftTweakerAPI.apply(new IAction() {
            public void apply() {
                FFDWorkstationDefaults.applyScriptAction(operation);
            }

            public String describe() {
                return description;
            }
        });
    }

    /**
     * type.name() goes back through valueOf in addRecipe, so it resolves to the same type.
     */
    static void add(WorkstationRecipes.Type type, IIngredient[] inputs, IItemStack output, int time, float experience) {
        FFDWorkstationScript.addRecipe(nextId(), type.name(), inputs, output, time, experience);
    }

    // Undamaged damageable bases are widened to match any damage value
    static IIngredient smithingBase(IIngredient input) {
        // Only single IItemStack inputs are widened; other ingredient kinds are returned
        // unchanged. The cast on the next line assumes the internal object is an ItemStack.
        if (input instanceof IItemStack) {
            IItemStack item=(IItemStack)input;
            ItemStack stack=(ItemStack)item.getInternal();
            if (stack.func_77984_f() && stack.func_77960_j()==0) return item.withDamage(32767);
        }
        return input;
    }

    static void clear(final WorkstationRecipes.Type type) {
        apply("Clear "+type+" recipes", ()->WorkstationRecipes.clear(type));
    }

    static void remove(final WorkstationRecipes.Type type, IIngredient[] inputs, final IItemStack output) {
        final Ingredient[] filters;
        // A null inputs array means no input filter: every recipe passes the input check, and only
        // the output test decides.
        if (inputs==null) filters=null;
        else {
            // The array length must match type.getInputCount(), so the filters line up with recipe
            // slots index by index.
            if (inputs.length!=type.getInputCount()) throw new IllegalArgumentException("Wrong input count");
            filters=new Ingredient[inputs.length];
            // For SMITHING, every slot except the base (1) may be null. With three slots this
            // equals the rule addRecipe applies.
            for (int i=0;i<inputs.length;i++) filters[i]=FFDWorkstationScript.toIngredient(inputs[i], type==WorkstationRecipes.Type.SMITHING && i!=1);
        }
        apply("Remove matching "+type+" recipes", new Runnable() {
            public void run() {
                for (WorkstationRecipes.Recipe recipe : WorkstationRecipes.getRecipes(type)) {
                    List<ItemStack> examples=new ArrayList<ItemStack>();
                    boolean matches=true;
                    for (int i=0;i<recipe.getIngredients().size();i++) {
                        Ingredient candidate=recipe.getIngredients().get(i);
                        Ingredient filter=filters==null ? null : filters[i];
                        // A sample is computed even when there is no filter, because assemble
                        // needs one example per slot.
                        ItemStack example=sample(candidate, filter);
                        // If the recipe slot is the empty constant, the filter must also be that
                        // constant. Otherwise, a filter with no stack in common with the recipe
                        // slot rejects the recipe. For example, a smithing recipe without a
                        // template is kept when the filter names a template.
                        if (filter!=null && (candidate==Ingredient.field_193370_a ? filter!=Ingredient.field_193370_a : example.func_190926_b())) {
                            matches=false;
                            break;
                        }
                        examples.add(example);
                    }
                    // The output filter is tested against what the recipe assembles from the
                    // sampled inputs. For smithing transforms this is copySmithingData applied to
                    // the sample base.
                    if (matches && (output==null || output.matches(new MCItemStack(recipe.assemble(examples))))) WorkstationRecipes.remove(type, recipe.getId());
                }
            }
        });
    }

    // Finds a stack accepted by both ingredients, or an empty stack
    private static ItemStack sample(Ingredient first, Ingredient second) {
        // Candidates come first from the recipe ingredient and then from the filter, and the first
        // stack both accept wins.
        if (first==Ingredient.field_193370_a) return ItemStack.field_190927_a;
        List<ItemStack> candidates=new ArrayList<ItemStack>(Arrays.asList(first.func_193365_a()));
        if (second!=null) candidates.addAll(Arrays.asList(second.func_193365_a()));
        for (ItemStack candidate : candidates) {
            ItemStack example=candidate.func_77946_l();
            // A sampled stack with the 32767 wildcard is set to 0 before testing. This lets a
            // widened base still match a real damage value.
            if (example.func_77960_j()==32767) example.func_77964_b(0);
            if (first.apply(example) && (second==null || second.apply(example))) return example;
        }
        return ItemStack.field_190927_a;
    }

    static void removeCompost(IIngredient input) {
        final Ingredient filter=FFDWorkstationScript.toIngredient(input);
        apply("Remove matching composting rules", new Runnable() {
            public void run() {
                // A rule is removed when any stack is accepted by both its ingredient and the
                // filter.
                for (CompostingRules.Rule rule : CompostingRules.getRules()) if (!sample(rule.getIngredient(), filter).func_190926_b()) CompostingRules.remove(rule.getId());
            }
        });
    }

    static void compost(IIngredient input, double chance, boolean villagerCanCompost) {
        // NaN and infinities fail isFinite, so only 0 to 1 inclusive passes.
        if (!Double.isFinite(chance) || chance<0D || chance>1D) throw new IllegalArgumentException("Composting chance must be between 0 and 1");
        FFDWorkstationScript.addCompostingRule(nextId(), input, chance, villagerCanCompost);
    }

    static void futureCompost(IIngredient input, int rarity) {
        if (rarity<0 || rarity>100) throw new IllegalArgumentException("Composting rarity must be 0 to 100");
        // A rarity r becomes (r+1)/100 capped at 1. For example, 0 gives 0.01, 64 gives 0.65, and
        // 99 and 100 both give 1.0. Villager composting is always enabled on this path.
        compost(input, Math.min(100, rarity+1)/100D, true);
    }
}
