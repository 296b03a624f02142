// Stand-in for JEI's mezz.jei.api.recipe.IIngredientType.
package mezz.jei.api.recipe;

public interface IIngredientType<T> {
    Class<? extends T> getIngredientClass();
}
