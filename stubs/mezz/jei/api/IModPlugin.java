// Stand-in for JEI's mezz.jei.api.IModPlugin: a mod's JEI plugin, called by JEI at start.
package mezz.jei.api;

import mezz.jei.api.recipe.IRecipeCategoryRegistration;

public interface IModPlugin {
    default void registerCategories(IRecipeCategoryRegistration registry) {
    }

    default void register(IModRegistry registry) {
    }
}
