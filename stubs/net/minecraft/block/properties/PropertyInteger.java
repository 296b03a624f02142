// Stand-in for Minecraft 1.12.2's net.minecraft.block.properties.PropertyInteger: only what the mod calls, doing the least that lets it run.
package net.minecraft.block.properties;

public class PropertyInteger extends PropertyHelper<Integer> {
}
