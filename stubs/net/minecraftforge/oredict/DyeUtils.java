// Stand-in for Minecraft Forge 1.12.2's net.minecraftforge.oredict.DyeUtils: only what the mod calls, doing the least that lets it run.
package net.minecraftforge.oredict;

public class DyeUtils {
}
