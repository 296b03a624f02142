// Stand-in for CraftTweaker's crafttweaker.IAction: only what the mod calls, doing the least that lets it run.
package crafttweaker;

public interface IAction {
}
