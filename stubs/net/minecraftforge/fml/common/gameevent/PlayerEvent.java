// Stand-in for Minecraft Forge 1.12.2's net.minecraftforge.fml.common.gameevent.PlayerEvent: only what the mod calls, doing the least that lets it run.
package net.minecraftforge.fml.common.gameevent;

import net.minecraftforge.event.entity.living.LivingEvent;

public class PlayerEvent extends LivingEvent {
    public static class PlayerChangedDimensionEvent extends PlayerEvent {
    }

    public static class PlayerLoggedInEvent extends PlayerEvent {
    }

    public static class PlayerLoggedOutEvent extends PlayerEvent {
    }

    public static class PlayerRespawnEvent extends PlayerEvent {
    }
}
