// Stand-in for Minecraft Forge 1.12.2's net.minecraftforge.items.IItemHandlerModifiable: only what the mod calls, doing the least that lets it run.
package net.minecraftforge.items;

public interface IItemHandlerModifiable extends IItemHandler {
}
