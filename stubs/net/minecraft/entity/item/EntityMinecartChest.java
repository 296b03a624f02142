// Stand-in for Minecraft 1.12.2's net.minecraft.entity.item.EntityMinecartChest: only what the mod calls, doing the least that lets it run.
package net.minecraft.entity.item;

public class EntityMinecartChest extends EntityMinecartContainer {
}
