// Stand-in for JEI's mezz.jei.api.recipe.IFocus: what the player looks up.
package mezz.jei.api.recipe;

public interface IFocus<V> {
    V getValue();
}
