// Stand-in for CraftTweaker's crafttweaker.mc1120.item.MCItemStack: only what the mod calls, doing the least that lets it run.
package crafttweaker.mc1120.item;

public class MCItemStack {
}
