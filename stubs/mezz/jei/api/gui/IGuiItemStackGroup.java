// Stand-in for JEI's mezz.jei.api.gui.IGuiItemStackGroup: the item slots of one recipe's layout.
package mezz.jei.api.gui;

import java.util.List;
import java.util.Map;

import net.minecraft.item.ItemStack;

public interface IGuiItemStackGroup {
    void init(int slotIndex, boolean input, int xPosition, int yPosition);

    void set(int slotIndex, List<ItemStack> ingredients);

    void set(int slotIndex, ItemStack ingredient);

    void setBackground(int slotIndex, IDrawable background);

    Map<Integer, List<ItemStack>> getGuiIngredients();
}
