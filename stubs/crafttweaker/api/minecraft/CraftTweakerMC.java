// Stand-in for CraftTweaker's crafttweaker.api.minecraft.CraftTweakerMC: only what the mod calls, doing the least that lets it run.
package crafttweaker.api.minecraft;

public class CraftTweakerMC {
}
