// Stand-in for Minecraft 1.12.2's net.minecraft.entity.passive.EntityVillager: only what the mod calls, doing the least that lets it run.
package net.minecraft.entity.passive;

import net.minecraft.entity.EntityAgeable;

public class EntityVillager extends EntityAgeable {
}
