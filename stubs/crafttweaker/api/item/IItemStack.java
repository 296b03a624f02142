// Stand-in for CraftTweaker's crafttweaker.api.item.IItemStack: an item stack in scripts.
package crafttweaker.api.item;

public interface IItemStack extends IIngredient {
    IItemStack withDamage(int damage);
}
