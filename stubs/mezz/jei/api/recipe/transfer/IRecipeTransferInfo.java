// Stand-in for JEI's mezz.jei.api.recipe.transfer.IRecipeTransferInfo: only what the mod calls, doing the least that lets it run.
package mezz.jei.api.recipe.transfer;

public interface IRecipeTransferInfo {
}
