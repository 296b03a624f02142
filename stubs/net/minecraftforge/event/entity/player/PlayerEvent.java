// Stand-in for Minecraft Forge 1.12.2's net.minecraftforge.event.entity.player.PlayerEvent: only what the mod calls, doing the least that lets it run.
package net.minecraftforge.event.entity.player;

import net.minecraftforge.event.entity.living.LivingEvent;

public class PlayerEvent extends LivingEvent {
    public static class Clone extends PlayerEvent {
    }

    public static class StartTracking extends PlayerEvent {
    }
}
