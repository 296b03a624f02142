// Stand-in for Minecraft 1.12.2's net.minecraft.inventory.ContainerMerchant: only what the mod calls, doing the least that lets it run.
package net.minecraft.inventory;

public class ContainerMerchant extends Container {
}
