// Stand-in for Minecraft Forge 1.12.2's net.minecraftforge.fml.common.gameevent.TickEvent: only what the mod calls, doing the least that lets it run.
package net.minecraftforge.fml.common.gameevent;

import net.minecraftforge.fml.common.eventhandler.Event;

public class TickEvent extends Event {
    public static class ClientTickEvent extends TickEvent {
    }

    public static enum Phase {
    }

    public static class PlayerTickEvent extends TickEvent {
    }

    public static class ServerTickEvent extends TickEvent {
    }

    public static class WorldTickEvent extends TickEvent {
    }
}
