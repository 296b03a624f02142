// Stand-in for Minecraft Forge 1.12.2's net.minecraftforge.event.terraingen.InitMapGenEvent: only what the mod calls, doing the least that lets it run.
package net.minecraftforge.event.terraingen;

import net.minecraftforge.fml.common.eventhandler.Event;

public class InitMapGenEvent extends Event {
    public static enum EventType {
    }
}
