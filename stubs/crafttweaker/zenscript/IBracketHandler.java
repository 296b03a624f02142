// Stand-in for CraftTweaker's crafttweaker.zenscript.IBracketHandler: only what the mod calls, doing the least that lets it run.
package crafttweaker.zenscript;

public interface IBracketHandler {
}
