// Stand-in for JEI's mezz.jei.api.IModRegistry: what a plugin adds in register().
package mezz.jei.api;

import java.util.Collection;

import mezz.jei.api.recipe.IIngredientType;
import mezz.jei.api.recipe.transfer.IRecipeTransferRegistry;

public interface IModRegistry {
    IJeiHelpers getJeiHelpers();

    void addRecipes(Collection<?> recipes, String recipeCategoryUid);

    void addRecipeCatalyst(Object catalystIngredient, String... recipeCategoryUids);

    <T> void addIngredientInfo(T ingredient, IIngredientType<T> ingredientType, String... descriptionKeys);

    void addRecipeClickArea(Class<? extends net.minecraft.client.gui.inventory.GuiContainer> guiContainerClass, int xPos, int yPos, int width, int height, String... recipeCategoryUids);

    IRecipeTransferRegistry getRecipeTransferRegistry();
}
