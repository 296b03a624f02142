// Stand-in for Minecraft 1.12.2's net.minecraft.block.properties.IProperty: only what the mod calls, doing the least that lets it run.
package net.minecraft.block.properties;

public interface IProperty<T extends Comparable<T>> {
}
