// Stand-in for JEI's mezz.jei.api.gui.IRecipeLayout: only what the mod calls, doing the least that lets it run.
package mezz.jei.api.gui;

public interface IRecipeLayout {
}
