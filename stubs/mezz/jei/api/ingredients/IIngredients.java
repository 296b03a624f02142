// Stand-in for JEI's mezz.jei.api.ingredients.IIngredients: only what the mod calls, doing the least that lets it run.
package mezz.jei.api.ingredients;

public interface IIngredients {
}
