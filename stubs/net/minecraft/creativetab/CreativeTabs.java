// Stand-in for Minecraft 1.12.2's net.minecraft.creativetab.CreativeTabs: only what the mod calls, doing the least that lets it run.
package net.minecraft.creativetab;

public class CreativeTabs {
}
