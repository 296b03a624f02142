// Stand-in for Minecraft 1.12.2's net.minecraft.entity.passive.EntityFlying: the marker of mobs that fly.
package net.minecraft.entity.passive;

public interface EntityFlying {
}
