/*
 * Acts as the JEI plugin that sets up the mod's workstation, trade and profession categories along
 * with the loot categories. It then fills them with recipes, catalysts, transfer handlers,
 * ingredient info and click areas. registerCategories records every category it adds in the
 * categories map, and register checks that map, so recipes, catalysts and handlers are added only
 * for categories that exist. The map is cleared at the start of registerCategories, so a repeated
 * pass starts fresh. Loot categories are handed to FFDJeiLootCategory in both phases.
 */
package xy177.farmersfuturedelight.compat.jei;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import mezz.jei.api.IGuiHelper;
import mezz.jei.api.IModPlugin;
import mezz.jei.api.IModRegistry;
import mezz.jei.api.JEIPlugin;
import mezz.jei.api.ingredients.VanillaTypes;
import mezz.jei.api.recipe.IRecipeCategoryRegistration;
import mezz.jei.api.recipe.IStackHelper;
import mezz.jei.api.recipe.transfer.IRecipeTransferInfo;

import net.minecraft.block.Block;
import net.minecraft.init.Items;
import net.minecraft.inventory.Slot;
import net.minecraft.item.ItemStack;

import xy177.farmersfuturedelight.api.WorkstationRecipes;
import xy177.farmersfuturedelight.client.GuiLoom;
import xy177.farmersfuturedelight.client.GuiSmithingTable;
import xy177.farmersfuturedelight.common.inventory.ContainerCookingFurnace;
import xy177.farmersfuturedelight.common.inventory.ContainerSmithingTable;
import xy177.farmersfuturedelight.common.item.ItemArmorTrimTemplate;
import xy177.farmersfuturedelight.common.registry.FFDArmorTrims;
import xy177.farmersfuturedelight.common.registry.FFDBlocks;
import xy177.farmersfuturedelight.common.registry.FFDItems;

@JEIPlugin
public final class FFDJeiPlugin implements IModPlugin {
    /**
     * Keyed by category name; insertion order sets the order in which categories are handed to
     * JEI.
     */
    private final Map<String, FFDJeiCategory> categories = new LinkedHashMap<>();

    @Override
    public void registerCategories(IRecipeCategoryRegistration registration) {
        this.categories.clear();
        this.category(registration, "smithing", FFDBlocks.SMITHING_TABLE);
        this.category(registration, "smoking", FFDBlocks.SMOKER);
        this.category(registration, "blasting", FFDBlocks.BLAST_FURNACE);
        // Falls back to the soul campfire when the regular campfire is not registered.
        Block campfire = FFDItems.isBlockRegistered(FFDBlocks.CAMPFIRE)
                ? FFDBlocks.CAMPFIRE : FFDBlocks.SOUL_CAMPFIRE;
        // If neither campfire is registered, category() skips this entry and no campfire recipes
        // are added.
        this.category(registration, "campfire_cooking", campfire);
        this.category(registration, "stonecutting", FFDBlocks.STONECUTTER);
        this.category(registration, "composting", FFDBlocks.COMPOSTER);
        this.category(registration, "loom", FFDBlocks.LOOM);
        // Trades and professions are added without any registration check, and both use the same
        // icon item.
        this.categories.put("trades", new FFDJeiCategory(registration.getJeiHelpers().getGuiHelper(),
                "trades", new ItemStack(Items.field_151166_bC)));
        this.categories.put("professions", new FFDJeiCategory(registration.getJeiHelpers().getGuiHelper(),
                "professions", new ItemStack(Items.field_151166_bC)));
        // All collected categories are registered in one call before the loot categories.
        registration.addRecipeCategories(this.categories.values().toArray(new FFDJeiCategory[0]));
        FFDJeiLootCategory.registerCategories(registration);
    }

    private void category(IRecipeCategoryRegistration registration, String name, Block block) {
        // Categories for unregistered blocks are skipped, and register later finds no key for
        // them.
        if (!FFDItems.isBlockRegistered(block)) {
            return;
        }
        IGuiHelper helper = registration.getJeiHelpers().getGuiHelper();
        this.categories.put(name, new FFDJeiCategory(helper, name, new ItemStack(block)));
    }

    @Override
    public void register(IModRegistry registry) {
        IStackHelper stacks = registry.getJeiHelpers().getStackHelper();
        this.register(registry, "smoking",
                FFDJeiRecipes.workstation(WorkstationRecipes.Type.SMOKING, stacks), FFDBlocks.SMOKER);
        this.register(registry, "blasting",
                FFDJeiRecipes.workstation(WorkstationRecipes.Type.BLASTING, stacks), FFDBlocks.BLAST_FURNACE);
        // This choice must match the one in registerCategories, so the catalyst shown is the block
        // that gave the category its icon.
        Block campfire = FFDItems.isBlockRegistered(FFDBlocks.CAMPFIRE)
                ? FFDBlocks.CAMPFIRE : FFDBlocks.SOUL_CAMPFIRE;
        this.register(registry, "campfire_cooking",
                FFDJeiRecipes.workstation(WorkstationRecipes.Type.CAMPFIRE_COOKING, stacks), campfire);
        // The soul campfire becomes an extra catalyst only when both campfire items exist; when
        // only the soul campfire is registered, it is already the main catalyst.
        if (this.categories.containsKey("campfire_cooking")
                && FFDItems.isItemRegistered(FFDItems.CAMPFIRE)
                && FFDItems.isItemRegistered(FFDItems.SOUL_CAMPFIRE)) {
            registry.addRecipeCatalyst(new ItemStack(FFDItems.SOUL_CAMPFIRE),
                    uid("campfire_cooking"));
        }
        this.register(registry, "stonecutting",
                FFDJeiRecipes.workstation(WorkstationRecipes.Type.STONECUTTING, stacks), FFDBlocks.STONECUTTER);
        this.register(registry, "smithing",
                FFDJeiRecipes.workstation(WorkstationRecipes.Type.SMITHING, stacks), FFDBlocks.SMITHING_TABLE);
        this.register(registry, "composting", FFDJeiRecipes.composting(), FFDBlocks.COMPOSTER);
        this.register(registry, "loom", FFDJeiRecipes.loom(), FFDBlocks.LOOM);
        // A null catalyst means trades and professions get recipes but no catalyst stack.
        this.register(registry, "trades", FFDJeiRecipes.trades(), null);
        this.register(registry, "professions", FFDJeiRecipes.professions(), null);
        FFDJeiLootCategory.register(registry);
        for (ItemArmorTrimTemplate item : FFDArmorTrims.items()) {
            FFDArmorTrims.Template template = FFDArmorTrims.getTemplate(item.pattern);
            // Each trim template item gets an info page whose translation key ends in the
            // template's source.
            registry.addIngredientInfo(new ItemStack(item), VanillaTypes.ITEM,
                    "jei.farmers_future_delight.armor_trim.source." + template.source);
        }

        // Each furnace variant gets its own transfer handler and also becomes a catalyst for JEI's
        // fuel category.
        if (this.categories.containsKey("smoking")) {
            registry.getRecipeTransferRegistry().addRecipeTransferHandler(
                    new CookingTransfer(true, false));
            registry.addRecipeCatalyst(new ItemStack(FFDBlocks.SMOKER), "minecraft.fuel");
        }
        if (this.categories.containsKey("blasting")) {
            registry.getRecipeTransferRegistry().addRecipeTransferHandler(
                    new CookingTransfer(false, false));
            registry.addRecipeCatalyst(new ItemStack(FFDBlocks.BLAST_FURNACE), "minecraft.fuel");
        }
        // One fuel handler serves both furnaces and is added when either category exists.
        if (this.categories.containsKey("smoking") || this.categories.containsKey("blasting")) {
            registry.getRecipeTransferRegistry().addRecipeTransferHandler(
                    new CookingTransfer(false, true));
        }
        if (this.categories.containsKey("smithing")) {
            registry.getRecipeTransferRegistry().addRecipeTransferHandler(
                    ContainerSmithingTable.class, uid("smithing"), 0, 3, 4, 36);
            // Clicking the 28 by 21 area at (65, 46) in the smithing GUI opens the smithing
            // recipes.
            registry.addRecipeClickArea(GuiSmithingTable.class, 65, 46, 28, 21, uid("smithing"));
        }
        if (this.categories.containsKey("loom")) {
            registry.addRecipeClickArea(GuiLoom.class, 138, 8, 26, 42, uid("loom"));
        }
    }

    private void register(IModRegistry registry, String name, List<FFDJeiRecipe> recipes, Block catalyst) {
        // Recipes and catalysts are added only for a category that registerCategories actually
        // created.
        if (!this.categories.containsKey(name)) {
            return;
        }
        registry.addRecipes(recipes, uid(name));
        if (catalyst != null) {
            registry.addRecipeCatalyst(new ItemStack(catalyst), uid(name));
        }
    }

    /**
     * Uses the same prefix as FFDJeiLootCategory.uid, so every uid across the mod shares one
     * namespace.
     */
    private static String uid(String name) {
        return "farmers_future_delight:" + name;
    }

    /**
     * One class covers three modes: smoking recipes, blasting recipes and fuel, chosen by the two
     * flags.
     */
    private static final class CookingTransfer
            implements IRecipeTransferInfo<ContainerCookingFurnace> {
        private final boolean smoking;
        private final boolean fuel;

        private CookingTransfer(boolean smoking, boolean fuel) {
            this.smoking = smoking;
            this.fuel = fuel;
        }

        @Override
        public Class<ContainerCookingFurnace> getContainerClass() {
            return ContainerCookingFurnace.class;
        }

        @Override
        public String getRecipeCategoryUid() {
            return this.fuel ? "minecraft.fuel"
                    : FFDJeiPlugin.uid(this.smoking ? "smoking" : "blasting");
        }

        @Override
        public boolean canHandle(ContainerCookingFurnace container) {
            // The fuel handler accepts any cooking furnace; recipe handlers accept it only when
            // the furnace's smoking flag matches their own mode.
            return this.fuel || container.getFurnace().isSmoking() == this.smoking;
        }

        @Override
        public List<Slot> getRecipeSlots(ContainerCookingFurnace container) {
            // Fuel transfers go to slot 1 and cooking inputs to slot 0.
            return Collections.singletonList(container.func_75139_a(this.fuel ? 1 : 0));
        }

        @Override
        public List<Slot> getInventorySlots(ContainerCookingFurnace container) {
            // Copies container slots 3 through 38, which are 36 slots, into a new list.
            return new ArrayList<>(container.field_75151_b.subList(3, 39));
        }
    }
}
