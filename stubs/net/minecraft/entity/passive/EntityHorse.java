// Stand-in for Minecraft 1.12.2's net.minecraft.entity.passive.EntityHorse: only what the mod calls, doing the least that lets it run.
package net.minecraft.entity.passive;

public class EntityHorse extends AbstractHorse {
}
