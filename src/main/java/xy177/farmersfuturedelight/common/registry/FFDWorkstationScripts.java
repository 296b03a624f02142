/*
 * Exposes one ZenScript class per workstation as shorthand over FFDWorkstationScriptActions and
 * FFDWorkstationScript. Each nested class fixes a WorkstationRecipes.Type, fills in default time
 * and experience, and wraps single inputs into arrays. Every add gets a freshly generated id, so
 * scripts never name recipes here. Every removal works by matching contents, so it can remove
 * several recipes at once, including recipes added earlier by scripts.
 */
package xy177.farmersfuturedelight.common.registry;

import crafttweaker.annotations.ZenRegister;
import crafttweaker.api.item.IIngredient;
import crafttweaker.api.item.IItemStack;

import stanhebben.zenscript.annotations.ZenClass;
import stanhebben.zenscript.annotations.ZenMethod;

import xy177.farmersfuturedelight.api.CompostingRules;
import xy177.farmersfuturedelight.api.WorkstationRecipes;

public final class FFDWorkstationScripts {
    private FFDWorkstationScripts() {}

    @ZenRegister
    @ZenClass("mods.farmersfuturedelight.Smoker")
    public static final class Smoker {
        /**
         * The smoker defaults to time 100 and experience 0.
         */
        @ZenMethod public static void addRecipe(IIngredient input, IItemStack output) {addRecipe(input, output, 100, 0F);}
        @ZenMethod public static void addRecipe(IIngredient input, IItemStack output, int time) {addRecipe(input, output, time, 0F);}
        @ZenMethod public static void addRecipe(IIngredient input, IItemStack output, int time, float experience) {FFDWorkstationScriptActions.add(WorkstationRecipes.Type.SMOKING, new IIngredient[]{input}, output, time, experience);}
        /**
         * removeRecipe and removeRecipeForInput do the same thing. Each removes every smoking
         * recipe whose input shares a stack with the given item, whatever its output.
         */
        @ZenMethod public static void removeRecipe(IItemStack input) {FFDWorkstationScriptActions.remove(WorkstationRecipes.Type.SMOKING, new IIngredient[]{input}, null);}
        @ZenMethod public static void removeRecipeForInput(IItemStack input) {FFDWorkstationScriptActions.remove(WorkstationRecipes.Type.SMOKING, new IIngredient[]{input}, null);}
        /**
         * Passing null inputs turns this into an output-only match.
         */
        @ZenMethod public static void removeRecipeForOutput(IItemStack output) {FFDWorkstationScriptActions.remove(WorkstationRecipes.Type.SMOKING, null, output);}
        @ZenMethod public static void clearRecipes() {FFDWorkstationScriptActions.clear(WorkstationRecipes.Type.SMOKING);}
    }

    @ZenRegister
    @ZenClass("mods.farmersfuturedelight.BlastFurnace")
    public static final class BlastFurnace {
        /**
         * Blast furnace defaults are the same as the smoker's: time 100 and experience 0.
         */
        @ZenMethod public static void addRecipe(IIngredient input, IItemStack output) {addRecipe(input, output, 100, 0F);}
        @ZenMethod public static void addRecipe(IIngredient input, IItemStack output, int time) {addRecipe(input, output, time, 0F);}
        @ZenMethod public static void addRecipe(IIngredient input, IItemStack output, int time, float experience) {FFDWorkstationScriptActions.add(WorkstationRecipes.Type.BLASTING, new IIngredient[]{input}, output, time, experience);}
        @ZenMethod public static void removeRecipe(IItemStack input) {FFDWorkstationScriptActions.remove(WorkstationRecipes.Type.BLASTING, new IIngredient[]{input}, null);}
        @ZenMethod public static void removeRecipeForInput(IItemStack input) {FFDWorkstationScriptActions.remove(WorkstationRecipes.Type.BLASTING, new IIngredient[]{input}, null);}
        @ZenMethod public static void removeRecipeForOutput(IItemStack output) {FFDWorkstationScriptActions.remove(WorkstationRecipes.Type.BLASTING, null, output);}
        @ZenMethod public static void clearRecipes() {FFDWorkstationScriptActions.clear(WorkstationRecipes.Type.BLASTING);}
    }

    @ZenRegister
    @ZenClass("mods.farmersfuturedelight.Campfire")
    public static final class Campfire {
        /**
         * The campfire default time is 600, six times the smoker's 100.
         */
        @ZenMethod public static void addRecipe(IIngredient input, IItemStack output) {addRecipe(input, output, 600, 0F);}
        @ZenMethod public static void addRecipe(IIngredient input, IItemStack output, int time) {addRecipe(input, output, time, 0F);}
        @ZenMethod public static void addRecipe(IIngredient input, IItemStack output, int time, float experience) {FFDWorkstationScriptActions.add(WorkstationRecipes.Type.CAMPFIRE_COOKING, new IIngredient[]{input}, output, time, experience);}
        /**
         * Matches campfire recipes by input only, like the smoker removals.
         */
        @ZenMethod public static void removeRecipe(IItemStack input) {FFDWorkstationScriptActions.remove(WorkstationRecipes.Type.CAMPFIRE_COOKING, new IIngredient[]{input}, null);}
        @ZenMethod public static void removeRecipeForInput(IItemStack input) {FFDWorkstationScriptActions.remove(WorkstationRecipes.Type.CAMPFIRE_COOKING, new IIngredient[]{input}, null);}
        @ZenMethod public static void removeRecipeForOutput(IItemStack output) {FFDWorkstationScriptActions.remove(WorkstationRecipes.Type.CAMPFIRE_COOKING, null, output);}
        @ZenMethod public static void clearRecipes() {FFDWorkstationScriptActions.clear(WorkstationRecipes.Type.CAMPFIRE_COOKING);}
    }

    @ZenRegister
    @ZenClass("mods.farmersfuturedelight.Stonecutter")
    public static final class Stonecutter {
        /**
         * Each output becomes a separate recipe with its own id, with time 1 and experience 0.
         */
        @ZenMethod public static void addOutput(IIngredient input, IItemStack output) {FFDWorkstationScriptActions.add(WorkstationRecipes.Type.STONECUTTING, new IIngredient[]{input}, output, 1, 0F);}
        /**
         * Queues one add per output, so an empty outputs list adds nothing.
         */
        @ZenMethod public static void addOutputs(IIngredient input, IItemStack... outputs) {for (IItemStack output : outputs) addOutput(input, output);}
        /**
         * Queues one removal per output. Each removal requires both the input and that output to
         * match, so other outputs for the same input stay.
         */
        @ZenMethod public static void removeOutputs(IItemStack input, IItemStack... outputs) {for (IItemStack output : outputs) FFDWorkstationScriptActions.remove(WorkstationRecipes.Type.STONECUTTING, new IIngredient[]{input}, output);}
        @ZenMethod public static void removeRecipe(IItemStack input) {FFDWorkstationScriptActions.remove(WorkstationRecipes.Type.STONECUTTING, new IIngredient[]{input}, null);}
        /**
         * Removes every stonecutting recipe whose input matches, whatever the output.
         */
        @ZenMethod public static void removeAllOutputsForInput(IItemStack input) {removeRecipe(input);}
        @ZenMethod public static void clearRecipes() {FFDWorkstationScriptActions.clear(WorkstationRecipes.Type.STONECUTTING);}
    }

    @ZenRegister
    @ZenClass("mods.farmersfuturedelight.SmithingTable")
    public static final class SmithingTable {
        /**
         * Omitting the template passes null, which the template slot accepts.
         */
        @ZenMethod public static void addRecipe(IIngredient base, IIngredient addition, IItemStack output) {addRecipe(null, base, addition, output);}
        /**
         * The base goes through smithingBase first, so an undamaged damageable base accepts any
         * damage value.
         */
        @ZenMethod public static void addRecipe(IIngredient template, IIngredient base, IIngredient addition, IItemStack output) {FFDWorkstationScript.addSmithingTransform(FFDWorkstationScriptActions.nextId(), template, FFDWorkstationScriptActions.smithingBase(base), addition, output);}
        @ZenMethod public static void removeRecipe(IItemStack base, IItemStack addition) {removeRecipe(null, base, addition);}
        /**
         * The base is widened here as well, so removal filters match recipes added with the same
         * base. A null template or addition matches only recipes whose slot is the empty constant.
         */
        @ZenMethod public static void removeRecipe(IItemStack template, IItemStack base, IItemStack addition) {FFDWorkstationScriptActions.remove(WorkstationRecipes.Type.SMITHING, new IIngredient[]{template, FFDWorkstationScriptActions.smithingBase(base), addition}, null);}
        /**
         * Both names queue the same clear of the SMITHING type.
         */
        @ZenMethod public static void clearDefaults() {clearRecipes();}
        @ZenMethod public static void clearRecipes() {FFDWorkstationScriptActions.clear(WorkstationRecipes.Type.SMITHING);}
    }

    @ZenRegister
    @ZenClass("mods.farmersfuturedelight.Composter")
    public static final class Composter {
        /**
         * Villager composting defaults to true.
         */
        @ZenMethod public static void addRecipe(IIngredient input, double chance) {addRecipe(input, chance, true);}
        @ZenMethod public static void addRecipe(IIngredient input, double chance, boolean villager) {FFDWorkstationScriptActions.compost(input, chance, villager);}
        /**
         * Removes every rule whose ingredient shares a stack with the given item.
         */
        @ZenMethod public static void removeRecipe(IItemStack input) {FFDWorkstationScriptActions.removeCompost(input);}
        @ZenMethod public static void clearRecipes() {FFDWorkstationScriptActions.apply("Clear composting rules", new Runnable() {public void run() {CompostingRules.clear();}});}
        /**
         * The integer rarity is converted to a chance by futureCompost.
         */
        @ZenMethod public static void addValidItem(IIngredient input, int rarity) {FFDWorkstationScriptActions.futureCompost(input, rarity);}
        @ZenMethod public static void removeValidItem(IItemStack input) {removeRecipe(input);}
        /**
         * This only adds another rule under a new id. This call does not remove an earlier rule
         * for the same item.
         */
        @ZenMethod public static void replaceValidItemChance(IIngredient input, int rarity) {addValidItem(input, rarity);}
        @ZenMethod public static void clearValidItems() {clearRecipes();}
    }

    @ZenRegister
    @ZenClass("mods.farmersfuturedelight.Grindstone")
    public static final class Grindstone {
        /**
         * A single input uses GRINDING_SINGLE, and a primary plus secondary input uses GRINDING.
         * Both use time 1.
         */
        @ZenMethod public static void addRecipe(IIngredient input, IItemStack output, float experience) {FFDWorkstationScriptActions.add(WorkstationRecipes.Type.GRINDING_SINGLE, new IIngredient[]{input}, output, 1, experience);}
        @ZenMethod public static void addRecipe(IIngredient primary, IIngredient secondary, IItemStack output, float experience) {FFDWorkstationScriptActions.add(WorkstationRecipes.Type.GRINDING, new IIngredient[]{primary, secondary}, output, 1, experience);}
        @ZenMethod public static void removeRecipe(IItemStack input) {FFDWorkstationScriptActions.remove(WorkstationRecipes.Type.GRINDING_SINGLE, new IIngredient[]{input}, null);}
        @ZenMethod public static void removeRecipe(IItemStack primary, IItemStack secondary) {FFDWorkstationScriptActions.remove(WorkstationRecipes.Type.GRINDING, new IIngredient[]{primary, secondary}, null);}
        /**
         * Queues two separate clear actions, one for each grinding type.
         */
        @ZenMethod public static void clearRecipes() {FFDWorkstationScriptActions.clear(WorkstationRecipes.Type.GRINDING_SINGLE); FFDWorkstationScriptActions.clear(WorkstationRecipes.Type.GRINDING);}
    }
}
