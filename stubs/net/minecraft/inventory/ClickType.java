// Stand-in for Minecraft 1.12.2's net.minecraft.inventory.ClickType: only what the mod calls, doing the least that lets it run.
package net.minecraft.inventory;

public enum ClickType {
    PICKUP,
    QUICK_MOVE,
    SWAP,
    CLONE,
    THROW,
    QUICK_CRAFT,
    PICKUP_ALL
}
