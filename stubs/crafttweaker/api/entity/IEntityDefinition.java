// Stand-in for CraftTweaker's crafttweaker.api.entity.IEntityDefinition: only what the mod calls, doing the least that lets it run.
package crafttweaker.api.entity;

public interface IEntityDefinition {
}
