/*
 * Registers JEI categories that preview loot tables: four archaeology categories when the brush
 * item is registered, and a sniffer digging category when the sniffer entity is registered. JEI
 * calls registerCategories first and register afterwards, and the two are tied only by the uid
 * strings built in uid(), so both must test the same conditions. Each loot table is read through
 * FFDJeiLootTable into drops and split into pages of at most 18. Each Page supplies the source
 * stack as input and the drops as outputs. setRecipe and drawInfo share x() and y(), so every slot
 * and its chance text sit on the same three-column grid.
 */
package xy177.farmersfuturedelight.compat.jei;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import mezz.jei.api.IGuiHelper;
import mezz.jei.api.IModRegistry;
import mezz.jei.api.gui.IDrawable;
import mezz.jei.api.gui.IGuiItemStackGroup;
import mezz.jei.api.gui.IRecipeLayout;
import mezz.jei.api.ingredients.IIngredients;
import mezz.jei.api.ingredients.VanillaTypes;
import mezz.jei.api.recipe.IRecipeCategory;
import mezz.jei.api.recipe.IRecipeCategoryRegistration;
import mezz.jei.api.recipe.IRecipeWrapper;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.I18n;
import net.minecraft.init.Items;
import net.minecraft.item.ItemMonsterPlacer;
import net.minecraft.item.ItemStack;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.fml.common.registry.ForgeRegistries;

import xy177.farmersfuturedelight.common.FFDEntityLootTables;
import xy177.farmersfuturedelight.common.registry.FFDEntities;
import xy177.farmersfuturedelight.common.registry.FFDItems;
import xy177.farmersfuturedelight.common.worldgen.FFDArchaeology;

/**
 * One instance per category; the category string is the suffix of both its uid and its title
 * translation key.
 */
final class FFDJeiLootCategory implements IRecipeCategory<FFDJeiLootCategory.Page> {
    /**
     * Joined with the category for titles, and with "loot_" plus a variant for the footer label.
     */
    private static final String LANG = "jei.farmers_future_delight.";
    private static final String DESERT_WELL = "archaeology_desert_well";
    private static final String DESERT_PYRAMID = "archaeology_desert_pyramid";
    private static final String OCEAN_RUINS = "archaeology_ocean_ruins";
    private static final String TRAIL_RUINS = "archaeology_trail_ruins";
    private static final String SNIFFER_DIGGING = "sniffer_digging";

    private static final int COLUMNS = 3;
    /**
     * 18 items in 3 columns makes 6 rows; the last row starts at y 5 + 5 * 18 = 95, leaving the
     * strip from y 116 free for the footer text.
     */
    private static final int ITEMS_PER_PAGE = 18;
    private static final int TEXT_COLOR = 0x404040;
    private final String category;
    private final IDrawable icon;
    private final IDrawable background;

    private FFDJeiLootCategory(IGuiHelper helper, String category, IDrawable icon) {
        this.category = category;
        this.icon = icon;
        // The blank 160 by 125 area is tall enough to hold the footer text drawn at y 116.
        this.background = helper.createBlankDrawable(160, 125);
    }

    static void registerCategories(IRecipeCategoryRegistration registration) {
        IGuiHelper helper = registration.getJeiHelpers().getGuiHelper();
        // Archaeology categories exist only with the brush; register checks the same condition, so
        // recipes are never added under a uid that was not registered.
        if (FFDItems.isItemRegistered(FFDItems.BRUSH)) {
            registration.addRecipeCategories(
                    archaeology(helper, DESERT_WELL, "desert_well"),
                    archaeology(helper, DESERT_PYRAMID, "desert_pyramid"),
                    archaeology(helper, OCEAN_RUINS, "ocean_ruins"),
                    archaeology(helper, TRAIL_RUINS, "trail_ruins"));
        }
        if (ForgeRegistries.ENTITIES.containsKey(FFDEntities.SNIFFER_ID)) {
            registration.addRecipeCategories(new FFDJeiLootCategory(helper, SNIFFER_DIGGING,
                    helper.createDrawableIngredient(new ItemStack(FFDItems.SNIFFER_EGG))));
        }
    }

    private static FFDJeiLootCategory archaeology(IGuiHelper helper, String category, String iconName) {
        ResourceLocation texture = new ResourceLocation("farmers_future_delight",
                "textures/gui/jei/cherry_on/" + iconName + ".png");
        return new FFDJeiLootCategory(helper, category, helper.createDrawable(texture, 0, 0, 16, 16, 16, 16));
    }

    static void register(IModRegistry registry) {
        if (FFDItems.isItemRegistered(FFDItems.BRUSH)) {
            ItemStack sand = new ItemStack(FFDItems.SUSPICIOUS_SAND);
            ItemStack gravel = new ItemStack(FFDItems.SUSPICIOUS_GRAVEL);
            // Each call appends its own pages to the category, so ocean ruins and trail ruins each
            // collect pages from two tables, told apart by the variant label.
            addPages(registry, DESERT_WELL, FFDArchaeology.DESERT_WELL_LOOT, sand, "");
            addPages(registry, DESERT_PYRAMID, FFDArchaeology.DESERT_PYRAMID_LOOT, sand, "");
            addPages(registry, OCEAN_RUINS, FFDArchaeology.WARM_OCEAN_RUIN_LOOT, sand, "warm");
            addPages(registry, OCEAN_RUINS, FFDArchaeology.COLD_OCEAN_RUIN_LOOT, gravel, "cold");
            addPages(registry, TRAIL_RUINS, FFDArchaeology.TRAIL_RUINS_COMMON_LOOT, gravel, "common");
            addPages(registry, TRAIL_RUINS, FFDArchaeology.TRAIL_RUINS_RARE_LOOT, gravel, "rare");

            ItemStack brush = new ItemStack(FFDItems.BRUSH);
            // The brush is a catalyst only for the four archaeology categories, not for sniffer
            // digging.
            registry.addRecipeCatalyst(brush,
                    uid(DESERT_WELL), uid(DESERT_PYRAMID), uid(OCEAN_RUINS), uid(TRAIL_RUINS));
        }
        if (ForgeRegistries.ENTITIES.containsKey(FFDEntities.SNIFFER_ID)) {
            ItemStack egg = new ItemStack(Items.field_151063_bx);
            // The stack is tagged with the sniffer entity id through ItemMonsterPlacer and used as
            // the input shown on every sniffer page.
            ItemMonsterPlacer.func_185078_a(egg, FFDEntities.SNIFFER_ID);
            addPages(registry, SNIFFER_DIGGING, FFDEntityLootTables.SNIFFER_DIGGING, egg, "");
        }
    }

    private static void addPages(
            IModRegistry registry, String category, net.minecraft.util.ResourceLocation table, ItemStack source,
            String variant) {
        // read returns an empty list when the table cannot be loaded, which yields no pages at
        // all.
        List<FFDJeiLootTable.Drop> drops = FFDJeiLootTable.read(table);
        List<Page> pages = new ArrayList<>();
        // Ceiling division, for example 40 drops gives (40 + 17) / 18 = 3 pages covering drops
        // 0-17, 18-35 and 36-39.
        int pageCount = (drops.size() + ITEMS_PER_PAGE - 1) / ITEMS_PER_PAGE;
        for (int start = 0; start < drops.size(); start += ITEMS_PER_PAGE) {
            // Page numbers are 1-based: start 18 gives 18 / 18 + 1 = 2.
            pages.add(new Page(source, variant, start / ITEMS_PER_PAGE + 1, pageCount,
                    drops.subList(start, Math.min(start + ITEMS_PER_PAGE, drops.size()))));
        }
        registry.addRecipes(pages, uid(category));
    }

    /**
     * Shared by getUid and by the recipe and catalyst registrations, so the strings always match.
     */
    private static String uid(String category) {
        return "farmers_future_delight:" + category;
    }

    @Override
    public String getUid() {
        return uid(category);
    }

    @Override
    public String getTitle() {
        return I18n.func_135052_a(LANG + category);
    }

    @Override
    public String getModName() {
        return "Farmer's Future Delight";
    }

    @Override
    public IDrawable getBackground() {
        return background;
    }

    @Override
    public IDrawable getIcon() {
        return icon;
    }

    @Override
    public void setRecipe(IRecipeLayout layout, Page page, IIngredients ingredients) {
        IGuiItemStackGroup slots = layout.getItemStacks();
        for (int index = 0; index < page.drops.size(); index++) {
            // The slot index equals the drop index, and false marks each slot as an output.
            slots.init(index, false, x(index), y(index));
            slots.set(index, page.drops.get(index).stack);
        }
    }

    private static int x(int index) {
        // For index 4, x = (4 % 3) * 55 = 55.
        return (index % COLUMNS) * 55;
    }

    private static int y(int index) {
        // For index 4, y = 5 + (4 / 3) * 18 = 23, the second row.
        return 5 + (index / COLUMNS) * 18;
    }

    static final class Page implements IRecipeWrapper {
        private final ItemStack source;
        private final String variant;
        private final int page;
        private final int pageCount;
        private final List<FFDJeiLootTable.Drop> drops;

        private Page(ItemStack source, String variant, int page, int pageCount,
                List<FFDJeiLootTable.Drop> drops) {
            this.source = source;
            this.variant = variant;
            this.page = page;
            this.pageCount = pageCount;
            this.drops = drops;
        }

        @Override
        public void getIngredients(IIngredients ingredients) {
            // Using the source block or egg as the input lets a lookup on that stack list these
            // pages.
            ingredients.setInput(VanillaTypes.ITEM, source);
            List<ItemStack> outputs = new ArrayList<>(drops.size());
            for (FFDJeiLootTable.Drop drop : drops) {
                outputs.add(drop.stack);
            }
            ingredients.setOutputs(VanillaTypes.ITEM, outputs);
        }

        @Override
        public void drawInfo(Minecraft minecraft, int width, int height, int mouseX, int mouseY) {
            for (int index = 0; index < drops.size(); index++) {
                // The chance string goes 20 px right of its slot and 6 px down; drops without an
                // exact chance carry an empty string, so nothing shows.
                minecraft.field_71466_p.func_78276_b(drops.get(index).chance,
                        x(index) + 20, y(index) + 6, TEXT_COLOR);
            }
            // An empty variant means the category shows a single table, so no footer label is
            // drawn.
            if (!variant.isEmpty()) {
                String label = I18n.func_135052_a(LANG + "loot_" + variant);
                minecraft.field_71466_p.func_78276_b(label, 0, 116, TEXT_COLOR);
            }
            // The page counter, such as "2/3", appears only when the table spans more than one
            // page.
            if (pageCount > 1) {
                String pageNumber = String.format(Locale.ROOT, "%d/%d", page, pageCount);
                minecraft.field_71466_p.func_78276_b(pageNumber, 142, 116, TEXT_COLOR);
            }
        }

        @Override
        public List<String> getTooltipStrings(int mouseX, int mouseY) {
            // The hover area matches the footer label: rows 116 to 124 and the label's text width.
            // Hovering it shows the source stack's name, so the player can tell which block the
            // warm, cold, common or rare pages come from.
            if (!variant.isEmpty() && mouseY >= 116 && mouseY < 125 && mouseX >= 0) {
                String label = I18n.func_135052_a(LANG + "loot_" + variant);
                if (mouseX < Minecraft.func_71410_x().field_71466_p.func_78256_a(label)) {
                    return Collections.singletonList(source.func_82833_r());
                }
            }
            return Collections.emptyList();
        }
    }
}
