// Stand-in for Minecraft Forge 1.12.2's net.minecraftforge.event.world.WorldEvent: only what the mod calls, doing the least that lets it run.
package net.minecraftforge.event.world;

import net.minecraftforge.fml.common.eventhandler.Event;

public class WorldEvent extends Event {
    public static class CreateSpawnPosition extends WorldEvent {
    }

    public static class Load extends WorldEvent {
    }

    public static class PotentialSpawns extends WorldEvent {
    }

    public static class Unload extends WorldEvent {
    }
}
