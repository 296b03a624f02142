/*
 * Lets CraftTweaker scripts that use the FutureMC class names (mods.futuremc.Smoker, Stonecutter
 * and so on) edit FFD's workstation recipes. register() must run for any of these names to exist
 * for scripts, and it registers nothing when FutureMC itself is loaded. Each nested class holds no
 * state and does no checking. Each of its methods passes its arguments unchanged to the method of
 * the same name on the matching nested class of FFDWorkstationScripts. Defaults, validation and
 * recipe storage are therefore decided there, and a change in behaviour belongs in that class, not
 * here.
 */
package xy177.farmersfuturedelight.common.registry;

import crafttweaker.CraftTweakerAPI;
import crafttweaker.api.item.IIngredient;
import crafttweaker.api.item.IItemStack;

import net.minecraftforge.fml.common.Loader;

import stanhebben.zenscript.annotations.ZenClass;
import stanhebben.zenscript.annotations.ZenMethod;

/**
 * Registers CraftTweaker classes under the FutureMC names ({@code mods.futuremc.*}) that forward to
 * {@link FFDWorkstationScripts}, so scripts written against FutureMC edit FFD's workstations.
 *
 * Does nothing when FutureMC is loaded.
 */
public final class FFDFutureScriptCompat {

    /**
     * Only static members are used, so no instance is ever needed.
     */
    private FFDFutureScriptCompat() {}

    /**
     * Call this while CraftTweaker is still accepting class registrations; a name registered later
     * is not seen by scripts that were already loaded.
     */
    public static void register() {
        // With FutureMC present, the mods.futuremc names are left to it, and scripts calling them
        // do not reach FFD's workstations through this class.
        if (Loader.isModLoaded("futuremc")) return;
        // One registerClass call per nested class; a class left out here stays unreachable from
        // scripts even though it carries @ZenClass.
        CraftTweakerAPI.registerClass(Smoker.class);
        CraftTweakerAPI.registerClass(BlastFurnace.class);
        CraftTweakerAPI.registerClass(Campfire.class);
        CraftTweakerAPI.registerClass(Stonecutter.class);
        CraftTweakerAPI.registerClass(SmithingTable.class);
        CraftTweakerAPI.registerClass(Composter.class);
    }

    /**
     * The shorter addRecipe overloads let a script omit the cook time, or the cook time and
     * experience; FFDWorkstationScripts.Smoker decides what values are used instead.
     */
    @ZenClass("mods.futuremc.Smoker")
    public static final class Smoker {
        @ZenMethod public static void addRecipe(IIngredient in, IItemStack out) { FFDWorkstationScripts.Smoker.addRecipe(in, out); }
        @ZenMethod public static void addRecipe(IIngredient in, IItemStack out, int cook) { FFDWorkstationScripts.Smoker.addRecipe(in, out, cook); }
        @ZenMethod public static void addRecipe(IIngredient in, IItemStack out, int cook, float xp) { FFDWorkstationScripts.Smoker.addRecipe(in, out, cook, xp); }
        /**
         * removeRecipe and removeRecipeForInput both take an input stack and are forwarded
         * separately, so any difference between them comes from FFDWorkstationScripts.
         */
        @ZenMethod public static void removeRecipe(IItemStack in) { FFDWorkstationScripts.Smoker.removeRecipe(in); }
        @ZenMethod public static void removeRecipeForInput(IItemStack in) { FFDWorkstationScripts.Smoker.removeRecipeForInput(in); }
        @ZenMethod public static void removeRecipeForOutput(IItemStack out) { FFDWorkstationScripts.Smoker.removeRecipeForOutput(out); }
        @ZenMethod public static void clearRecipes() { FFDWorkstationScripts.Smoker.clearRecipes(); }
    }

    /**
     * Same overload set as Smoker, pointed at FFDWorkstationScripts.BlastFurnace; keep the two in
     * step when a method is added to either.
     */
    @ZenClass("mods.futuremc.BlastFurnace")
    public static final class BlastFurnace {
        @ZenMethod public static void addRecipe(IIngredient in, IItemStack out) { FFDWorkstationScripts.BlastFurnace.addRecipe(in, out); }
        @ZenMethod public static void addRecipe(IIngredient in, IItemStack out, int cook) { FFDWorkstationScripts.BlastFurnace.addRecipe(in, out, cook); }
        @ZenMethod public static void addRecipe(IIngredient in, IItemStack out, int cook, float xp) { FFDWorkstationScripts.BlastFurnace.addRecipe(in, out, cook, xp); }
        @ZenMethod public static void removeRecipe(IItemStack in) { FFDWorkstationScripts.BlastFurnace.removeRecipe(in); }
        @ZenMethod public static void removeRecipeForInput(IItemStack in) { FFDWorkstationScripts.BlastFurnace.removeRecipeForInput(in); }
        @ZenMethod public static void removeRecipeForOutput(IItemStack out) { FFDWorkstationScripts.BlastFurnace.removeRecipeForOutput(out); }
        @ZenMethod public static void clearRecipes() { FFDWorkstationScripts.BlastFurnace.clearRecipes(); }
    }

    /**
     * Same overload set again, pointed at FFDWorkstationScripts.Campfire.
     */
    @ZenClass("mods.futuremc.Campfire")
    public static final class Campfire {
        @ZenMethod public static void addRecipe(IIngredient in, IItemStack out) { FFDWorkstationScripts.Campfire.addRecipe(in, out); }
        @ZenMethod public static void addRecipe(IIngredient in, IItemStack out, int cook) { FFDWorkstationScripts.Campfire.addRecipe(in, out, cook); }
        @ZenMethod public static void addRecipe(IIngredient in, IItemStack out, int cook, float xp) { FFDWorkstationScripts.Campfire.addRecipe(in, out, cook, xp); }
        @ZenMethod public static void removeRecipe(IItemStack in) { FFDWorkstationScripts.Campfire.removeRecipe(in); }
        @ZenMethod public static void removeRecipeForInput(IItemStack in) { FFDWorkstationScripts.Campfire.removeRecipeForInput(in); }
        @ZenMethod public static void removeRecipeForOutput(IItemStack out) { FFDWorkstationScripts.Campfire.removeRecipeForOutput(out); }
        @ZenMethod public static void clearRecipes() { FFDWorkstationScripts.Campfire.clearRecipes(); }
    }

    /**
     * The stonecutter speaks of outputs rather than recipes because one input can carry several
     * results.
     */
    @ZenClass("mods.futuremc.Stonecutter")
    public static final class Stonecutter {
        @ZenMethod public static void addOutput(IIngredient in, IItemStack out) { FFDWorkstationScripts.Stonecutter.addOutput(in, out); }
        /**
         * The varargs array is handed over as received, so a script may list any number of
         * outputs, including none, in one call.
         */
        @ZenMethod public static void addOutputs(IIngredient in, IItemStack... out) { FFDWorkstationScripts.Stonecutter.addOutputs(in, out); }
        /**
         * The input and the varargs array of outputs both pass through untouched; which outputs
         * are dropped is decided downstream.
         */
        @ZenMethod public static void removeOutputs(IItemStack in, IItemStack... out) { FFDWorkstationScripts.Stonecutter.removeOutputs(in, out); }
        @ZenMethod public static void removeRecipe(IItemStack in) { FFDWorkstationScripts.Stonecutter.removeRecipe(in); }
        @ZenMethod public static void removeAllOutputsForInput(IItemStack in) { FFDWorkstationScripts.Stonecutter.removeAllOutputsForInput(in); }
        @ZenMethod public static void clearRecipes() { FFDWorkstationScripts.Stonecutter.clearRecipes(); }
    }

    /**
     * Parameter order is kept exactly as the script writes it; the longer overloads of addRecipe
     * and removeRecipe take one extra argument, t, in front.
     */
    @ZenClass("mods.futuremc.SmithingTable")
    public static final class SmithingTable {
        @ZenMethod public static void addRecipe(IIngredient b, IIngredient a, IItemStack o) { FFDWorkstationScripts.SmithingTable.addRecipe(b, a, o); }
        @ZenMethod public static void addRecipe(IIngredient t, IIngredient b, IIngredient a, IItemStack o) { FFDWorkstationScripts.SmithingTable.addRecipe(t, b, a, o); }
        @ZenMethod public static void removeRecipe(IItemStack b, IItemStack a) { FFDWorkstationScripts.SmithingTable.removeRecipe(b, a); }
        @ZenMethod public static void removeRecipe(IItemStack t, IItemStack b, IItemStack a) { FFDWorkstationScripts.SmithingTable.removeRecipe(t, b, a); }
        /**
         * clearDefaults and clearRecipes are separate forwards; what each one clears is decided by
         * FFDWorkstationScripts.SmithingTable.
         */
        @ZenMethod public static void clearDefaults() { FFDWorkstationScripts.SmithingTable.clearDefaults(); }
        @ZenMethod public static void clearRecipes() { FFDWorkstationScripts.SmithingTable.clearRecipes(); }
    }

    /**
     * Recipe chances arrive as a double and valid-item rarities as an int; neither is converted or
     * range-checked here.
     */
    @ZenClass("mods.futuremc.Composter")
    public static final class Composter {
        @ZenMethod public static void addRecipe(IIngredient in, double chance) { FFDWorkstationScripts.Composter.addRecipe(in, chance); }
        /**
         * Adds the villager flag to the two-argument form and passes it through as given.
         */
        @ZenMethod public static void addRecipe(IIngredient in, double chance, boolean villager) { FFDWorkstationScripts.Composter.addRecipe(in, chance, villager); }
        @ZenMethod public static void removeRecipe(IItemStack in) { FFDWorkstationScripts.Composter.removeRecipe(in); }
        @ZenMethod public static void clearRecipes() { FFDWorkstationScripts.Composter.clearRecipes(); }
        @ZenMethod public static void addValidItem(IIngredient in, int rarity) { FFDWorkstationScripts.Composter.addValidItem(in, rarity); }
        @ZenMethod public static void removeValidItem(IItemStack in) { FFDWorkstationScripts.Composter.removeValidItem(in); }
        @ZenMethod public static void replaceValidItemChance(IIngredient in, int rarity) { FFDWorkstationScripts.Composter.replaceValidItemChance(in, rarity); }
        @ZenMethod public static void clearValidItems() { FFDWorkstationScripts.Composter.clearValidItems(); }
    }
}
