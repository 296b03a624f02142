/*
 * Builds a recipe-unlock advancement for every smoking and blasting workstation recipe and lets
 * the vanilla recipe-unlock paths accept those recipes. loadAdvancements writes each advancement
 * as JSON that uses the custom item predicate registered by init. It then merges the generated
 * builders into the list. Cooking recipes are stood in for by RecipeToken objects, each pointing
 * to one workstation type and recipe. resolveRecipe, unlockRecipes and trigger all reach the same
 * token through the shared TOKENS map. init must run before loadAdvancements, because the
 * generated JSON names the predicate type.
 */
package xy177.farmersfuturedelight.common.advancement;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.Nullable;

import net.minecraft.advancements.Advancement;
import net.minecraft.advancements.AdvancementList;
import net.minecraft.advancements.AdvancementManager;
import net.minecraft.advancements.CriteriaTriggers;
import net.minecraft.advancements.critereon.ItemPredicate;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.inventory.InventoryCrafting;
import net.minecraft.item.ItemStack;
import net.minecraft.item.crafting.CraftingManager;
import net.minecraft.item.crafting.IRecipe;
import net.minecraft.item.crafting.Ingredient;
import net.minecraft.util.ResourceLocation;
import net.minecraft.world.World;
import net.minecraftforge.advancements.critereon.ItemPredicates;

import xy177.farmersfuturedelight.api.WorkstationRecipes;
import xy177.farmersfuturedelight.common.registry.FFDCookingRecipeBook;

public final class FFDCookingRecipeAdvancements {
    /**
     * One token per type and recipe id. Reusing the same instance keeps the id and identity stable
     * across lookups.
     */
    private static final Map<WorkstationRecipes.Type, Map<ResourceLocation, RecipeToken>> TOKENS = new ConcurrentHashMap<>();
    /**
     * Caches references that resolveRecipe mapped to a cooking token, so unlockRecipes can skip
     * reparsing them.
     */
    private static final Map<ResourceLocation, RecipeToken> REFERENCES = new ConcurrentHashMap<>();
    /**
     * Replaced as a whole, with an unmodifiable set, on each loadAdvancements call. It stays empty
     * until the first load.
     */
    private static Set<ResourceLocation> defaults = Collections.emptySet();
    private static final ResourceLocation INGREDIENT = new ResourceLocation(
            "farmers_future_delight", "cooking_ingredient");

    private FFDCookingRecipeAdvancements() {
    }

    public static void init() {
        // Predicate factory for the "cooking_ingredient" item type. An unknown cookingType name
        // makes valueOf throw. A type outside COOKING_TYPES is rejected explicitly.
        ItemPredicates.register(INGREDIENT, json ->
        {
            final WorkstationRecipes.Type type = WorkstationRecipes.Type.valueOf(json.get("cookingType").getAsString());
            final ResourceLocation recipe = new ResourceLocation(json.get("recipe").getAsString());
            if (!FFDCookingRecipeBook.COOKING_TYPES.contains(type)) {
                throw new IllegalArgumentException("Unsupported cooking recipe type " + type);
            }
            return new ItemPredicate() {
                @Override
                public boolean func_192493_a(ItemStack stack) {
                    // The recipe is looked up each time a stack is tested, so after recipes change
                    // the predicate follows the current table. A missing recipe or an empty stack
                    // never matches. Only the recipe's first ingredient is checked.
                    WorkstationRecipes.Recipe current = WorkstationRecipes.get(type, recipe);
                    return current != null && !stack.func_190926_b()
                            && current.getIngredients().get(0).apply(stack);
                }
            };
        });
    }

    /**
     * For example, SMOKING with minecraft:cooked_beef gives
     * farmers_future_delight:recipes/smoking/minecraft/cooked_beef.
     */
    public static ResourceLocation defaultAdvancement(WorkstationRecipes.Type type, ResourceLocation recipe) {
        return new ResourceLocation("farmers_future_delight",
                "recipes/" + type.name().toLowerCase(Locale.ROOT) + "/"
                        + recipe.func_110624_b() + "/" + recipe.func_110623_a());
    }

    public static boolean hasDefault(WorkstationRecipes.Type type, ResourceLocation recipe) {
        // Reads the set from the most recent load, so it is false before any load.
        return defaults.contains(defaultAdvancement(type, recipe));
    }

    public static void loadAdvancements(AdvancementList list, Map<ResourceLocation, Advancement.Builder> builders) {
        Set<ResourceLocation> present = new HashSet<>();
        for (WorkstationRecipes.Type type : FFDCookingRecipeBook.COOKING_TYPES) {
            for (WorkstationRecipes.Recipe recipe : WorkstationRecipes.getRecipes(type)) {
                // The id goes into present before the skip check, so an advancement already
                // supplied in builders still counts as a default.
                ResourceLocation id = defaultAdvancement(type, recipe.getId());
                present.add(id);
                // An existing builder with this id is kept and nothing is generated for it.
                if (builders.containsKey(id)) {
                    continue;
                }

                JsonObject json = new JsonObject();
                json.addProperty("parent", "minecraft:recipes/root");

                JsonObject criteria = new JsonObject();
                JsonObject input = new JsonObject();
                input.addProperty("trigger", "minecraft:inventory_changed");

                JsonObject conditions = new JsonObject();
                JsonArray items = new JsonArray();
                JsonObject ingredient = new JsonObject();
                ingredient.addProperty("type", INGREDIENT.toString());
                ingredient.addProperty("cookingType", type.name());
                ingredient.addProperty("recipe", recipe.getId().toString());
                items.add(ingredient);
                conditions.add("items", items);
                input.add("conditions", conditions);
                // Criterion that completes when the player's inventory holds a stack matching the
                // recipe's first ingredient, tested through the predicate from init.
                criteria.add("has_input", input);

                JsonObject unlocked = new JsonObject();
                unlocked.addProperty("trigger", "minecraft:recipe_unlocked");
                JsonObject reference = new JsonObject();
                // Recipe conditions and rewards name the token's cooking/... id rather than the
                // raw recipe id. That is the id resolveRecipe and unlockRecipes can map back to
                // the workstation recipe.
                String alias = token(type, recipe.getId()).name.toString();
                reference.addProperty("recipe", alias);
                unlocked.add("conditions", reference);
                criteria.add("has_the_recipe", unlocked);
                json.add("criteria", criteria);

                JsonArray alternatives = new JsonArray();
                alternatives.add("has_input");
                alternatives.add("has_the_recipe");
                JsonArray requirements = new JsonArray();
                // Both criteria sit in a single inner array, so either one alone completes the
                // advancement.
                requirements.add(alternatives);
                json.add("requirements", requirements);

                JsonObject rewards = new JsonObject();
                JsonArray recipes = new JsonArray();
                recipes.add(alias);
                rewards.add("recipes", recipes);
                json.add("rewards", rewards);

                builders.put(id, AdvancementManager.field_192783_b.fromJson(json, Advancement.Builder.class));
            }
        }
        // Every cooking recipe seen this pass, whether generated or pre-existing.
        defaults = Collections.unmodifiableSet(present);
        // Builders are handed to the list only after the generated ones are added, so generated
        // and supplied advancements load together.
        list.func_192083_a(builders);
    }

    @Nullable
    public static IRecipe resolveRecipe(ResourceLocation reference) {
        // An ordinary crafting recipe with this id always takes precedence over a cooking token.
        IRecipe crafting = CraftingManager.func_193373_a(reference);
        if (crafting != null) {
            return crafting;
        }
        RecipeToken token = resolveCookingRecipe(reference);
        if (token != null) {
            // Only successful resolutions are cached. A failed reference is retried on the next
            // call.
            REFERENCES.put(reference, token);
        }
        return token;
    }

    @Nullable
    private static RecipeToken resolveCookingRecipe(ResourceLocation reference) {
        // References outside the farmers_future_delight cooking/ namespace are treated as raw
        // workstation recipe ids.
        if (!"farmers_future_delight".equals(reference.func_110624_b()) || !reference.func_110623_a().startsWith("cooking/")) {
            boolean smoking = WorkstationRecipes.get(WorkstationRecipes.Type.SMOKING, reference) != null;
            boolean blasting = WorkstationRecipes.get(WorkstationRecipes.Type.BLASTING, reference) != null;
            // Matching both types or neither is ambiguous or unknown, so the result is null. For
            // example, an id registered only under SMOKING yields a SMOKING token.
            if (smoking == blasting) {
                return null;
            }
            return token(smoking ? WorkstationRecipes.Type.SMOKING : WorkstationRecipes.Type.BLASTING, reference);
        }
        // The limit of 4 keeps any further slashes in the path. For example,
        // cooking/blasting/mod/ores/iron splits to cooking, blasting, mod and ores/iron.
        String[] parts = reference.func_110623_a().split("/", 4);
        if (parts.length != 4 || parts[2].isEmpty() || parts[3].isEmpty()) {
            return null;
        }
        final WorkstationRecipes.Type type;
        if ("smoking".equals(parts[1])) {
            type = WorkstationRecipes.Type.SMOKING;
        } else if ("blasting".equals(parts[1])) {
            type = WorkstationRecipes.Type.BLASTING;
        } else {
            return null;
        }
        ResourceLocation recipe = new ResourceLocation(parts[2], parts[3]);
        // A well-formed name still resolves to null if the recipe is not currently registered.
        return WorkstationRecipes.get(type, recipe) == null ? null : token(type, recipe);
    }

    private static RecipeToken token(WorkstationRecipes.Type type, ResourceLocation recipe) {
        return TOKENS.computeIfAbsent(type, ignored -> new ConcurrentHashMap<>())
                .computeIfAbsent(recipe, ignored -> new RecipeToken(type, recipe));
    }

    /**
     * Processes references in order. Crafting ids are batched, and the batch is flushed before
     * each cooking grant, so grants follow the input order. References that resolve to nothing are
     * passed on with the crafting batch.
     */
    public static void unlockRecipes(EntityPlayerMP player, ResourceLocation[] recipes) {
        List<ResourceLocation> crafting = new ArrayList<>();
        for (ResourceLocation reference : recipes) {
            if (CraftingManager.func_193373_a(reference) != null) {
                crafting.add(reference);
                continue;
            }
            RecipeToken token = REFERENCES.get(reference);
            if (token == null) {
                token = resolveCookingRecipe(reference);
            }
            if (token == null) {
                crafting.add(reference);
                continue;
            }
            unlockCraftingRecipes(player, crafting);
            FFDCookingRecipeBook.grant(player, token.type, token.recipe);
        }
        unlockCraftingRecipes(player, crafting);
    }

    private static void unlockCraftingRecipes(EntityPlayerMP player, List<ResourceLocation> recipes) {
        if (recipes.isEmpty()) {
            return;
        }
        // Clearing the list after handing it over lets the caller keep reusing the same batch
        // between cooking grants.
        player.func_193102_a(recipes.toArray(new ResourceLocation[recipes.size()]));
        recipes.clear();
    }

    public static void trigger(EntityPlayerMP player, WorkstationRecipes.Type type, ResourceLocation recipe) {
        // Passes the shared token as the recipe, so criteria keyed on the token's cooking/... id
        // can match it.
        CriteriaTriggers.field_192126_f.func_192225_a(player, token(type, recipe));
    }

    /**
     * Placeholder recipe carrying a workstation type and recipe id under a synthetic name. It
     * never matches or fits a crafting grid and produces only the empty stack.
     */
    private static final class RecipeToken implements IRecipe {
        private final WorkstationRecipes.Type type;
        private final ResourceLocation recipe;
        private final ResourceLocation name;

        private RecipeToken(WorkstationRecipes.Type type, ResourceLocation recipe) {
            this.type = type;
            this.recipe = recipe;
            // Same layout as defaultAdvancement but under cooking/. For example, SMOKING with
            // minecraft:cooked_beef gives
            // farmers_future_delight:cooking/smoking/minecraft/cooked_beef, which
            // resolveCookingRecipe parses back.
            this.name = new ResourceLocation("farmers_future_delight", "cooking/"
                    + type.name().toLowerCase(Locale.ROOT) + "/"
                    + recipe.func_110624_b() + "/" + recipe.func_110623_a());
        }

        @Override
        public boolean func_77569_a(InventoryCrafting inventory, World world) {
            return false;
        }

        @Override
        public ItemStack func_77572_b(InventoryCrafting inventory) {
            return ItemStack.field_190927_a;
        }

        @Override
        public boolean func_194133_a(int width, int height) {
            return false;
        }

        @Override
        public ItemStack func_77571_b() {
            return ItemStack.field_190927_a;
        }

        @Override
        public boolean func_192399_d() {
            return true;
        }

        @Override
        public IRecipe setRegistryName(ResourceLocation name) {
            // The name is fixed in the constructor, so renaming is refused.
            throw new UnsupportedOperationException("Cooking advancement tokens cannot be registered or renamed");
        }

        @Override
        public ResourceLocation getRegistryName() {
            return name;
        }

        @Override
        public Class<IRecipe> getRegistryType() {
            return IRecipe.class;
        }
    }
}
