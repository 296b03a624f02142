// Stand-in for CraftTweaker's crafttweaker.api.entity.IEntityDefinition: an entity type in scripts.
package crafttweaker.api.entity;

public interface IEntityDefinition {
    String getId();
}
