// Stand-in for CraftTweaker's crafttweaker.api.entity.IEntityLiving: only what the mod calls, doing the least that lets it run.
package crafttweaker.api.entity;

public interface IEntityLiving {
}
