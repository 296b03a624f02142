// Stand-in for JEI's mezz.jei.api.gui.IRecipeLayout.
package mezz.jei.api.gui;

import javax.annotation.Nullable;

import mezz.jei.api.recipe.IFocus;

public interface IRecipeLayout {
    IGuiItemStackGroup getItemStacks();

    @Nullable
    IFocus<?> getFocus();
}
