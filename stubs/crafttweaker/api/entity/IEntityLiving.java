// Stand-in for CraftTweaker's crafttweaker.api.entity.IEntityLiving: a living entity in scripts.
package crafttweaker.api.entity;

public interface IEntityLiving {
    IEntityDefinition getDefinition();

    Object getInternal();
}
