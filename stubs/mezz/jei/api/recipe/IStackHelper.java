// Stand-in for JEI's mezz.jei.api.recipe.IStackHelper.
package mezz.jei.api.recipe;

import java.util.List;

import net.minecraft.item.ItemStack;

public interface IStackHelper {
    List<ItemStack> getAllSubtypes(Iterable<ItemStack> stacks);
}
