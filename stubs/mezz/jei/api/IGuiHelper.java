// Stand-in for JEI's mezz.jei.api.IGuiHelper: only what the mod calls, doing the least that lets it run.
package mezz.jei.api;

public interface IGuiHelper {
}
