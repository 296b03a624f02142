// Stand-in for Minecraft Forge 1.12.2's net.minecraftforge.items.IItemHandler: only what the mod calls, doing the least that lets it run.
package net.minecraftforge.items;

public interface IItemHandler {
}
