// Stand-in for Minecraft Forge 1.12.2's net.minecraftforge.event.CommandEvent: only what the mod calls, doing the least that lets it run.
package net.minecraftforge.event;

import net.minecraftforge.fml.common.eventhandler.Event;

public class CommandEvent extends Event {
}
