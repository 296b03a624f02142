// Stand-in for Minecraft Forge 1.12.2's net.minecraftforge.event.world.ChunkWatchEvent: only what the mod calls, doing the least that lets it run.
package net.minecraftforge.event.world;

import net.minecraftforge.fml.common.eventhandler.Event;

public class ChunkWatchEvent extends Event {
    public static class Watch extends ChunkWatchEvent {
    }
}
