// Stand-in for Minecraft Forge 1.12.2's net.minecraftforge.event.LootTableLoadEvent: only what the mod calls, doing the least that lets it run.
package net.minecraftforge.event;

import net.minecraftforge.fml.common.eventhandler.Event;

public class LootTableLoadEvent extends Event {
}
