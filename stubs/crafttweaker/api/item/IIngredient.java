// Stand-in for CraftTweaker's crafttweaker.api.item.IIngredient: what a script passes as an input.
package crafttweaker.api.item;

import java.util.List;

public interface IIngredient {
    List<IItemStack> getItems();

    boolean matches(IItemStack item);

    Object getInternal();
}
