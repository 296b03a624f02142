// Stand-in for Minecraft Forge 1.12.2's net.minecraftforge.event.entity.EntityEvent: only what the mod calls, doing the least that lets it run.
package net.minecraftforge.event.entity;

import net.minecraftforge.fml.common.eventhandler.Event;

public class EntityEvent extends Event {
}
