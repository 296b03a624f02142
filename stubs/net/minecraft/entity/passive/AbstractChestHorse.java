// Stand-in for Minecraft 1.12.2's net.minecraft.entity.passive.AbstractChestHorse: only what the mod calls, doing the least that lets it run.
package net.minecraft.entity.passive;

public class AbstractChestHorse extends AbstractHorse {
}
