// Stand-in for Minecraft Forge 1.12.2's net.minecraftforge.event.entity.living.LivingEvent: only what the mod calls, doing the least that lets it run.
package net.minecraftforge.event.entity.living;

import net.minecraftforge.event.entity.EntityEvent;

public class LivingEvent extends EntityEvent {
    public static class LivingUpdateEvent extends LivingEvent {
    }
}
