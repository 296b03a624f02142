// Stand-in for JEI's mezz.jei.api.gui.IDrawable: only what the mod calls, doing the least that lets it run.
package mezz.jei.api.gui;

public interface IDrawable {
}
