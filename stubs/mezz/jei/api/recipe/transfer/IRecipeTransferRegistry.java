// Stand-in for JEI's mezz.jei.api.recipe.transfer.IRecipeTransferRegistry.
package mezz.jei.api.recipe.transfer;

import net.minecraft.inventory.Container;

public interface IRecipeTransferRegistry {
    <C extends Container> void addRecipeTransferHandler(Class<C> containerClass, String recipeCategoryUid, int recipeSlotStart, int recipeSlotCount, int inventorySlotStart, int inventorySlotCount);

    <C extends Container> void addRecipeTransferHandler(IRecipeTransferInfo<C> recipeTransferInfo);
}
