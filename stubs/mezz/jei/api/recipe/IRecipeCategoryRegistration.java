// Stand-in for JEI's mezz.jei.api.recipe.IRecipeCategoryRegistration: only what the mod calls, doing the least that lets it run.
package mezz.jei.api.recipe;

public interface IRecipeCategoryRegistration {
}
