// Stand-in for JEI's mezz.jei.api.recipe.transfer.IRecipeTransferInfo: where a recipe's items move in a container.
package mezz.jei.api.recipe.transfer;

import java.util.List;

import net.minecraft.inventory.Container;
import net.minecraft.inventory.Slot;

public interface IRecipeTransferInfo<C extends Container> {
    Class<C> getContainerClass();

    String getRecipeCategoryUid();

    boolean canHandle(C container);

    List<Slot> getRecipeSlots(C container);

    List<Slot> getInventorySlots(C container);
}
