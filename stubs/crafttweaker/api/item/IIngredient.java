// Stand-in for CraftTweaker's crafttweaker.api.item.IIngredient: only what the mod calls, doing the least that lets it run.
package crafttweaker.api.item;

public interface IIngredient {
}
