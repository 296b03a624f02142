// Stand-in for Minecraft Forge 1.12.2's net.minecraftforge.event.entity.EntityTravelToDimensionEvent: only what the mod calls, doing the least that lets it run.
package net.minecraftforge.event.entity;

public class EntityTravelToDimensionEvent extends EntityEvent {
}
