// Stand-in for Minecraft Forge 1.12.2's net.minecraftforge.event.entity.ProjectileImpactEvent: only what the mod calls, doing the least that lets it run.
package net.minecraftforge.event.entity;

public class ProjectileImpactEvent extends EntityEvent {
}
