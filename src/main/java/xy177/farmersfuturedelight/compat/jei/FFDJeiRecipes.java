/*
 * Turns the mod's workstation recipes, compost rules, banner patterns, villager workstations and
 * trade tables into display entries for JEI. Each static builder reads one source registry and
 * returns fresh entries with only the fields that entry type uses. Input choices are filtered
 * through the same lookups the game runs, so an entry only lists stacks that really resolve to it.
 * Trade offers are split into pages of at most four rows, with the workstation blocks or a spawn
 * egg appended after the row slots.
 */
package xy177.farmersfuturedelight.compat.jei;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import mezz.jei.api.recipe.IStackHelper;

import net.minecraft.block.state.IBlockState;
import net.minecraft.client.resources.I18n;
import net.minecraft.init.Items;
import net.minecraft.item.EnumDyeColor;
import net.minecraft.item.Item;
import net.minecraft.item.ItemMonsterPlacer;
import net.minecraft.item.ItemStack;
import net.minecraft.item.crafting.Ingredient;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.tileentity.BannerPattern;
import net.minecraft.util.ResourceLocation;
import net.minecraft.village.MerchantRecipe;
import net.minecraft.village.MerchantRecipeList;
import net.minecraftforge.fml.common.registry.ForgeRegistries;
import net.minecraftforge.fml.common.registry.VillagerRegistry;

import org.apache.logging.log4j.LogManager;

import xy177.farmersfuturedelight.api.ArmorTrims;
import xy177.farmersfuturedelight.api.CompostingRules;
import xy177.farmersfuturedelight.api.WorkstationRecipes;
import xy177.farmersfuturedelight.common.item.ItemBannerPattern;
import xy177.farmersfuturedelight.common.registry.FFDArmorTrims;
import xy177.farmersfuturedelight.common.registry.FFDBannerPatterns;
import xy177.farmersfuturedelight.common.registry.FFDEntities;
import xy177.farmersfuturedelight.common.registry.FFDModernVillagerTrades;
import xy177.farmersfuturedelight.common.registry.FFDProfessionWorkstations;
import xy177.farmersfuturedelight.common.registry.FFDTradeConfiguration;
import xy177.farmersfuturedelight.common.registry.FFDTradeDisplay;
import xy177.farmersfuturedelight.common.registry.FFDWanderingTraderTrades;

final class FFDJeiRecipes {
    private FFDJeiRecipes() {
    }

    /**
     * Builds one entry per recipe of the type, skipping recipes that cannot be shown, and fans
     * armor trim recipes out into one entry per trim material.
     */
    static List<FFDJeiRecipe> workstation(WorkstationRecipes.Type type, IStackHelper helper) {
        List<FFDJeiRecipe> result = new ArrayList<>();
        for (WorkstationRecipes.Recipe source : WorkstationRecipes.getRecipes(type)) {
            if (FFDArmorTrims.isTrimRecipe(source)) {
                trimPreviews(result, source, helper);
                continue;
            }
            FFDJeiRecipe recipe = new FFDJeiRecipe();
            List<ItemStack> representative = new ArrayList<>();
            boolean available = true;
            for (Ingredient ingredient : source.getIngredients()) {
                List<ItemStack> choices = new ArrayList<>();
                for (ItemStack stack : helper.getAllSubtypes(Arrays.asList(ingredient.func_193365_a()))) {
                    // For single-input types other than stonecutting, a stack is kept only if the
                    // lookup resolves it back to this recipe, so stacks claimed by another recipe
                    // do not appear twice.
                    if (!stack.func_190926_b() && ingredient.apply(stack)
                            && (type.getInputCount() != 1 || type == WorkstationRecipes.Type.STONECUTTING
                                    || WorkstationRecipes.find(type, Collections.singletonList(stack)) == source)) {
                        choices.add(stack.func_77946_l());
                    }
                }
                // An ingredient with no usable stacks hides the recipe, unless it is the
                // field_193370_a placeholder, which keeps an empty slot instead.
                if (ingredient != Ingredient.field_193370_a && choices.isEmpty()) {
                    available = false;
                }
                recipe.inputs.add(choices);
                // The first choice of each slot stands in for the slot when the preview output is
                // computed; a slot without choices passes field_190927_a.
                representative.add(choices.isEmpty() ? ItemStack.field_190927_a : choices.get(0));
            }
            if (!available) {
                continue;
            }
            // The output is computed from these representative inputs rather than read off the
            // recipe, so assemblers that depend on their inputs can still give a preview.
            ItemStack output = source.assemble(representative);
            if (output.func_190926_b()) {
                LogManager.getLogger("FFD JEI").warn("No preview result for workstation recipe {}; dynamic assemblers may require specific inputs", source.getId());
                continue;
            }
            recipe.output(output);
            // Ticks are rounded up to whole seconds with a minimum of one: 200 ticks gives 10, 21
            // gives 2, and 0 gives 1.
            recipe.seconds = type == WorkstationRecipes.Type.SMOKING || type == WorkstationRecipes.Type.BLASTING || type == WorkstationRecipes.Type.CAMPFIRE_COOKING
                    ? Math.max(1, (source.getProcessingTime() + 19) / 20)
                    : 0;
            // Campfire entries never show experience, even when the recipe stores some.
            recipe.experience = type == WorkstationRecipes.Type.CAMPFIRE_COOKING ? 0.0F : source.getExperience();
            recipe.processingTime = source.getProcessingTime();
            result.add(recipe);
        }
        return result;
    }

    private static void trimPreviews(List<FFDJeiRecipe> result, WorkstationRecipes.Recipe source, IStackHelper helper) {
        // Only the first stack of the template ingredient is shown, while every subtype of the
        // base ingredient is tried.
        ItemStack template = source.getIngredients().get(0).func_193365_a()[0];
        List<ItemStack> bases = helper.getAllSubtypes(Arrays.asList(source.getIngredients().get(1).func_193365_a()));
        for (ArmorTrims.Material material : ArmorTrims.getMaterials()) {
            List<ItemStack> additions = new ArrayList<>();
            for (ItemStack stack : helper.getAllSubtypes(Arrays.asList(material.input.func_193365_a()))) {
                // An addition stack must resolve to this exact material, and stacks already listed
                // under func_179545_c are not added again.
                if (ArmorTrims.findMaterial(stack) == material && additions.stream().noneMatch(existing -> ItemStack.func_179545_c(existing, stack))) {
                    additions.add(stack);
                }
            }
            if (additions.isEmpty()) {
                continue;
            }
            List<ItemStack> validBases = new ArrayList<>();
            List<ItemStack> outputs = new ArrayList<>();
            for (ItemStack base : bases) {
                // Each base is tested with only the first addition, and kept only when the
                // smithing lookup picks this same recipe and the result is non-empty.
                List<ItemStack> inputs = Arrays.asList(template, base, additions.get(0));
                if (WorkstationRecipes.find(WorkstationRecipes.Type.SMITHING, inputs) != source) {
                    continue;
                }
                ItemStack output = source.assemble(inputs);
                if (!output.func_190926_b()) {
                    validBases.add(base);
                    outputs.add(output);
                }
            }
            if (outputs.isEmpty()) {
                continue;
            }
            // Slots are template, valid bases and additions; outputs holds one result per valid
            // base, in the same order as validBases.
            FFDJeiRecipe recipe = new FFDJeiRecipe().input(template);
            recipe.inputs.add(validBases);
            recipe.inputs.add(additions);
            recipe.outputs.add(outputs);
            recipe.armorTrim = true;
            result.add(recipe);
        }
    }

    /**
     * Gives one entry per compost rule that still owns at least one of its stacks, with the rule's
     * chance shown as a percentage.
     */
    static List<FFDJeiRecipe> composting() {
        List<FFDJeiRecipe> result = new ArrayList<>();
        for (CompostingRules.Rule rule : CompostingRules.getRules()) {
            FFDJeiRecipe recipe = new FFDJeiRecipe();
            List<ItemStack> inputs = new ArrayList<>();
            for (ItemStack stack : rule.getIngredient().func_193365_a()) {
                // A stack counts for a rule only when the lookup returns that rule, so stacks
                // taken by another rule are left out here.
                if (CompostingRules.find(stack) == rule) {
                    inputs.add(stack.func_77946_l());
                }
            }
            if (inputs.isEmpty()) {
                continue;
            }
            recipe.inputs.add(inputs);
            recipe.chance = rule.getChance();
            result.add(recipe);
        }
        return result;
    }

    /**
     * Two passes: first every registered ItemBannerPattern item with its pattern, then built-in
     * patterns whose func_190998_f stack lists the pattern among
     * FFDBannerPatterns.ingredientPatterns.
     */
    static List<FFDJeiRecipe> loom() {
        List<FFDJeiRecipe> result = new ArrayList<>();
        for (Item item : ForgeRegistries.ITEMS) {
            if (item instanceof ItemBannerPattern) {
                result.add(pattern(new ItemStack(item), ((ItemBannerPattern) item).getPattern()));
            }
        }
        for (BannerPattern pattern : BannerPattern.values()) {
            if (pattern.func_190999_e() && FFDBannerPatterns.ingredientPatterns(pattern.func_190998_f()).contains(pattern)) {
                result.add(pattern(pattern.func_190998_f(), pattern));
            }
        }
        return result;
    }

    /**
     * The result is a white banner with a single black layer of the pattern, the same colours
     * drawInfo uses for its texture.
     */
    private static FFDJeiRecipe pattern(ItemStack source, BannerPattern pattern) {
        FFDJeiRecipe recipe = new FFDJeiRecipe().input(source);
        ItemStack banner = new ItemStack(Items.field_179564_cE, 1, EnumDyeColor.WHITE.func_176767_b());
        NBTTagCompound layer = new NBTTagCompound();
        layer.func_74778_a("Pattern", pattern.func_190993_b());
        layer.func_74768_a("Color", EnumDyeColor.BLACK.func_176767_b());
        NBTTagList layers = new NBTTagList();
        layers.func_74742_a(layer);
        banner.func_190925_c("BlockEntityTag").func_74782_a("Patterns", layers);
        recipe.output(banner);
        recipe.bannerPattern = pattern;
        return recipe;
    }

    /**
     * Gives one entry per profession career that has at least one workstation item, showing that
     * career's villager and its blocks as outputs.
     */
    static List<FFDJeiRecipe> professions() {
        List<FFDJeiRecipe> result = new ArrayList<>();
        for (VillagerRegistry.VillagerProfession profession : ForgeRegistries.VILLAGER_PROFESSIONS) {
            List<String> careers = FFDProfessionWorkstations.careerNames(profession);
            for (int careerIndex = 0; careerIndex < careers.size(); careerIndex++) {
                String career = careers.get(careerIndex);
                List<ItemStack> blocks = new ArrayList<>();
                FFDJeiRecipe recipe = new FFDJeiRecipe();
                for (FFDProfessionWorkstations.WorkstationMapping mapping : FFDProfessionWorkstations.getMappings(profession.getRegistryName(), career)) {
                    for (IBlockState state : mapping.getMatchingStates()) {
                        ItemStack stack = workstationStack(state);
                        // Block states that map to the same stack are listed once, using
                        // func_77989_b for comparison.
                        if (!stack.func_190926_b() && blocks.stream().noneMatch(existing -> ItemStack.func_77989_b(existing, stack))) {
                            blocks.add(stack);
                        }
                    }
                }
                if (!blocks.isEmpty()) {
                    recipe.outputs.add(blocks);
                    recipe.profession = profession;
                    // The zero-based career index is kept, and drawInfo stores it plus one.
                    recipe.career = careerIndex;
                    recipe.heading = careerName(career);
                    result.add(recipe);
                }
            }
        }
        return result;
    }

    /**
     * Falls back to the raw career name when no translation exists for entity.Villager.<career>.
     */
    static String careerName(String career) {
        String key = "entity.Villager." + career;
        return I18n.func_188566_a(key) ? I18n.func_135052_a(key) : career;
    }

    /**
     * Collects trade pages for vanilla-namespace professions and the mod's mason, then adds one
     * set of pages for the wandering trader when it is enabled.
     */
    static List<FFDJeiRecipe> trades() {
        List<FFDJeiRecipe> result = new ArrayList<>();
        Map<String, JsonObject> groups = FFDModernVillagerTrades.getDisplayGroups();
        for (VillagerRegistry.VillagerProfession profession : ForgeRegistries.VILLAGER_PROFESSIONS) {
            ResourceLocation id = profession.getRegistryName();
            if (id == null || (!"minecraft".equals(id.func_110624_b()) && !"farmers_future_delight:mason".equals(id.toString()))) {
                continue;
            }
            for (String career : FFDProfessionWorkstations.careerNames(profession)) {
                String modern = modernCareer(career);
                // The mod's mason always reads the mason trade groups, whatever its career name
                // maps to.
                if ("farmers_future_delight:mason".equals(id.toString())) {
                    modern = "mason";
                }
                List<TradeRow> offers = new ArrayList<>();
                for (int level = 1; level <= 5; level++) {
                    // Groups are keyed as career/level_N, for example armorer/level_2; missing
                    // levels are skipped.
                    JsonObject group = groups.get(modern + "/level_" + level);
                    if (group == null) {
                        continue;
                    }
                    MerchantRecipeList recipes = new MerchantRecipeList();
                    for (JsonElement element : group.getAsJsonArray("trades")) {
                        JsonObject definition = element.getAsJsonObject().getAsJsonObject("definition");
                        MerchantRecipe recipe = FFDTradeDisplay.preview(definition);
                        if (recipe != null) {
                            recipes.add(recipe);
                        }
                    }
                    // The display profile for this profession, career and level is applied to the
                    // previewed list before its trades are turned into rows.
                    FFDTradeConfiguration.applyDisplayProfile(id, career, recipes, level);
                    for (MerchantRecipe trade : recipes) {
                        offers.add(new TradeRow(trade, level));
                    }
                }
                // The profession's career workstations become the trailing source slots on each
                // page.
                pages(result, careerName(career), offers, workstationStacks(profession, career));
            }
        }
        if (!FFDEntities.isLocalWanderingTraderEnabled()) {
            return result;
        }
        MerchantRecipeList wandering = new MerchantRecipeList();
        for (JsonObject definition : FFDWanderingTraderTrades.getDisplayOffers()) {
            MerchantRecipe recipe = FFDTradeDisplay.preview(definition);
            if (recipe != null) {
                wandering.add(recipe);
            }
        }
        FFDTradeConfiguration.applyWanderingTrader(wandering, 1);
        List<TradeRow> offers = new ArrayList<>();
        for (MerchantRecipe recipe : wandering) {
            // Level 0 marks wandering trader rows, which pages labels with the trade offer text
            // instead of a level.
            offers.add(new TradeRow(recipe, 0));
        }
        ItemStack egg = new ItemStack(Items.field_151063_bx);
        ItemMonsterPlacer.func_185078_a(egg, FFDEntities.WANDERING_TRADER_ID);
        pages(result, I18n.func_135052_a("entity.farmers_future_delight.wandering_trader.name"), offers, Collections.singletonList(egg));
        return result;
    }

    /**
     * Maps the profession's career names to the names used by trade groups and client state; any
     * other name is returned unchanged.
     */
    static String modernCareer(String career) {
        switch (career) {
            case "armor":
                return "armorer";
            case "weapon":
                return "weaponsmith";
            case "tool":
                return "toolsmith";
            case "leather":
                return "leatherworker";
            default:
                return career;
        }
    }

    /**
     * Gathers a career's workstation blocks as item stacks, in mapping order and without
     * duplicates, the same way professions does.
     */
    private static List<ItemStack> workstationStacks(VillagerRegistry.VillagerProfession profession, String career) {
        List<ItemStack> result = new ArrayList<>();
        for (FFDProfessionWorkstations.WorkstationMapping mapping : FFDProfessionWorkstations.getMappings(profession.getRegistryName(), career)) {
            for (IBlockState state : mapping.getMatchingStates()) {
                ItemStack stack = workstationStack(state);
                if (!stack.func_190926_b() && result.stream().noneMatch(existing -> ItemStack.func_77989_b(existing, stack))) {
                    result.add(stack);
                }
            }
        }
        return result;
    }

    private static ItemStack workstationStack(IBlockState state) {
        // When the block gives field_190931_a, the item registered under the block's name is
        // tried; if that also fails, field_190927_a is returned and callers skip it.
        Item item = Item.func_150898_a(state.func_177230_c());
        if (item == Items.field_190931_a) {
            item = ForgeRegistries.ITEMS.getValue(state.func_177230_c().getRegistryName());
        }
        return item == null || item == Items.field_190931_a ? ItemStack.field_190927_a
                : new ItemStack(item, 1, state.func_177230_c().func_180651_a(state));
    }

    private static final class TradeRow {
        final MerchantRecipe recipe;
        final int level;

        TradeRow(MerchantRecipe recipe, int level) {
            this.recipe = recipe;
            this.level = level;
        }
    }

    /**
     * Splits the offers into pages of four rows: each row adds two input slots and one output
     * slot, and up to three source stacks follow the row inputs.
     */
    private static void pages(List<FFDJeiRecipe> destination, String name, List<TradeRow> offers, List<ItemStack> sources) {
        for (int offset = 0; offset < offers.size(); offset += 4) {
            FFDJeiRecipe page = new FFDJeiRecipe();
            // The page count rounds up: 9 offers give 3 pages headed 1/3, 2/3 and 3/3; with no
            // offers no page is made.
            page.heading = name + " " + (offset / 4 + 1) + "/" + ((offers.size() + 3) / 4);
            for (int index = offset; index < Math.min(offers.size(), offset + 4); index++) {
                TradeRow row = offers.get(index);
                page.input(row.recipe.func_77394_a()).input(row.recipe.func_77396_b()).output(row.recipe.func_77397_d());
                page.rows.add((row.level == 0 ? I18n.func_135052_a("jei.farmers_future_delight.trade_offer") : I18n.func_135052_a("jei.farmers_future_delight.trade_level", row.level))
                        + "\n" + I18n.func_135052_a("jei.farmers_future_delight.trade_uses", row.recipe.func_180320_f()));
            }
            // Marks where the source stacks begin, so the heading is drawn to their right.
            page.headerStart = page.inputs.size();
            for (int index = 0; index < Math.min(3, sources.size()); index++) {
                page.input(sources.get(index));
            }
            destination.add(page);
        }
    }
}
