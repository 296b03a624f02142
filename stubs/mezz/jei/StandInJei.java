// JEI's part in the stand-in host, in place of JEI's own start: it finds the classes annotated @JEIPlugin (as JEI does
// through Forge's annotation table), constructs each, calls registerCategories and then register, and keeps what they
// registered: categories, recipes by category, catalysts, ingredient info, click areas and transfer handlers.
package mezz.jei;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import mezz.jei.api.IGuiHelper;
import mezz.jei.api.IJeiHelpers;
import mezz.jei.api.IModPlugin;
import mezz.jei.api.IModRegistry;
import mezz.jei.api.gui.IDrawable;
import mezz.jei.api.gui.IDrawableAnimated;
import mezz.jei.api.gui.IDrawableStatic;
import mezz.jei.api.recipe.IIngredientType;
import mezz.jei.api.recipe.IRecipeCategory;
import mezz.jei.api.recipe.IRecipeCategoryRegistration;
import mezz.jei.api.recipe.IStackHelper;
import mezz.jei.api.recipe.transfer.IRecipeTransferInfo;
import mezz.jei.api.recipe.transfer.IRecipeTransferRegistry;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.inventory.GuiContainer;
import net.minecraft.inventory.Container;
import net.minecraft.item.ItemStack;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.fml.host.StandInHost;

public final class StandInJei implements IModRegistry, IRecipeCategoryRegistration, IJeiHelpers, IGuiHelper, IStackHelper,
        IRecipeTransferRegistry {
    public final Map<String, IRecipeCategory<?>> categories = new LinkedHashMap<>();
    public final Map<String, List<Object>> recipes = new LinkedHashMap<>();
    public final Map<String, List<Object>> catalysts = new LinkedHashMap<>();
    public final Map<Object, List<String>> ingredientInfo = new LinkedHashMap<>();
    public final Map<Class<?>, List<String>> clickAreas = new LinkedHashMap<>();
    public final List<Object> transferHandlers = new ArrayList<>();

    /** Runs every @JEIPlugin on the class path, as JEI does once the game has loaded. */
    public static StandInJei start() throws Exception {
        StandInJei jei = new StandInJei();
        List<IModPlugin> plugins = new ArrayList<>();
        for (String name : StandInHost.classesAnnotated("Lmezz/jei/api/JEIPlugin;")) {
            plugins.add((IModPlugin) Class.forName(name).getDeclaredConstructor().newInstance());
        }
        for (IModPlugin plugin : plugins) plugin.registerCategories(jei);
        for (IModPlugin plugin : plugins) plugin.register(jei);
        return jei;
    }

    @Override
    public void addRecipeCategories(IRecipeCategory<?>... recipeCategories) {
        for (IRecipeCategory<?> category : recipeCategories) {
            if (categories.containsKey(category.getUid())) throw new IllegalArgumentException("Duplicate category " + category.getUid());
            categories.put(category.getUid(), category);
        }
    }

    @Override
    public IJeiHelpers getJeiHelpers() {
        return this;
    }

    @Override
    public IGuiHelper getGuiHelper() {
        return this;
    }

    @Override
    public IStackHelper getStackHelper() {
        return this;
    }

    @Override
    public void addRecipes(Collection<?> list, String recipeCategoryUid) {
        if (!categories.containsKey(recipeCategoryUid)) throw new IllegalArgumentException("Unknown category " + recipeCategoryUid);
        recipes.computeIfAbsent(recipeCategoryUid, uid -> new ArrayList<>()).addAll(list);
    }

    @Override
    public void addRecipeCatalyst(Object catalystIngredient, String... recipeCategoryUids) {
        for (String uid : recipeCategoryUids) catalysts.computeIfAbsent(uid, key -> new ArrayList<>()).add(catalystIngredient);
    }

    @Override
    public <T> void addIngredientInfo(T ingredient, IIngredientType<T> ingredientType, String... descriptionKeys) {
        ingredientInfo.computeIfAbsent(ingredient, key -> new ArrayList<>()).addAll(Arrays.asList(descriptionKeys));
    }

    @Override
    public void addRecipeClickArea(Class<? extends GuiContainer> guiContainerClass, int xPos, int yPos, int width, int height, String... recipeCategoryUids) {
        // Position and size are dropped; only which categories the GUI class links to is kept.
        clickAreas.computeIfAbsent(guiContainerClass, key -> new ArrayList<>()).addAll(Arrays.asList(recipeCategoryUids));
    }

    @Override
    public IRecipeTransferRegistry getRecipeTransferRegistry() {
        return this;
    }

    @Override
    public <C extends Container> void addRecipeTransferHandler(Class<C> containerClass, String recipeCategoryUid, int recipeSlotStart, int recipeSlotCount, int inventorySlotStart, int inventorySlotCount) {
        // Keeps just the container class; category and slot ranges are dropped.
        transferHandlers.add(containerClass);
    }

    @Override
    public <C extends Container> void addRecipeTransferHandler(IRecipeTransferInfo<C> recipeTransferInfo) {
        transferHandlers.add(recipeTransferInfo);
    }

    @Override
    public List<ItemStack> getAllSubtypes(Iterable<ItemStack> stacks) {
        List<ItemStack> all = new ArrayList<>();
        for (ItemStack stack : stacks) {
            // Only empty stacks are removed; JEI also expands a wildcard-metadata stack into its
            // subtypes.
            if (!stack.func_190926_b()) all.add(stack);
        }
        return all;
    }

    @Override
    public IDrawableStatic createDrawable(ResourceLocation resourceLocation, int u, int v, int width, int height) {
        // Texture and region are ignored; unlike JEI's drawables, these only carry a size and draw
        // nothing.
        return new Drawable(width, height);
    }

    @Override
    public IDrawableStatic createDrawable(ResourceLocation resourceLocation, int u, int v, int width, int height, int textureWidth, int textureHeight) {
        return new Drawable(width, height);
    }

    @Override
    public IDrawableAnimated createAnimatedDrawable(IDrawableStatic drawable, int ticksPerCycle, IDrawableAnimated.StartDirection startDirection, boolean inverted) {
        return new Drawable(drawable.getWidth(), drawable.getHeight());
    }

    @Override
    public IDrawable createBlankDrawable(int width, int height) {
        return new Drawable(width, height);
    }

    @Override
    public IDrawable createDrawableIngredient(ItemStack ingredient) {
        return new Drawable(16, 16);
    }

    @Override
    public IDrawableStatic getSlotDrawable() {
        return new Drawable(18, 18);
    }

    /** A drawable of a size; nothing is drawn. */
    private static final class Drawable implements IDrawableStatic, IDrawableAnimated {
        private final int width;
        private final int height;

        Drawable(int width, int height) {
            this.width = width;
            this.height = height;
        }

        @Override
        public int getWidth() {
            return width;
        }

        @Override
        public int getHeight() {
            return height;
        }

        @Override
        public void draw(Minecraft minecraft, int xOffset, int yOffset) {
        }
    }
}
