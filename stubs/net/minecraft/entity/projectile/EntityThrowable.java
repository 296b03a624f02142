// Stand-in for Minecraft 1.12.2's net.minecraft.entity.projectile.EntityThrowable: only what the mod calls, doing the least that lets it run.
package net.minecraft.entity.projectile;

import net.minecraft.entity.Entity;

public class EntityThrowable extends Entity {
}
