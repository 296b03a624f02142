// Stand-in for CraftTweaker's crafttweaker.CraftTweakerAPI: only what the mod calls, doing the least that lets it run.
package crafttweaker;

public class CraftTweakerAPI {
}
