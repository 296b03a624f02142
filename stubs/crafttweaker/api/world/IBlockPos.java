// Stand-in for CraftTweaker's crafttweaker.api.world.IBlockPos: only what the mod calls, doing the least that lets it run.
package crafttweaker.api.world;

public interface IBlockPos {
}
