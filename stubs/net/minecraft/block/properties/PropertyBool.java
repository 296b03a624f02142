// Stand-in for Minecraft 1.12.2's net.minecraft.block.properties.PropertyBool: only what the mod calls, doing the least that lets it run.
package net.minecraft.block.properties;

public class PropertyBool extends PropertyHelper<Boolean> {
}
