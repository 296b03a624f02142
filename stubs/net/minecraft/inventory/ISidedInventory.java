// Stand-in for Minecraft 1.12.2's net.minecraft.inventory.ISidedInventory: only what the mod calls, doing the least that lets it run.
package net.minecraft.inventory;

public interface ISidedInventory {
}
