// Stand-in for Minecraft Forge 1.12.2's net.minecraftforge.event.world.BlockEvent: only what the mod calls, doing the least that lets it run.
package net.minecraftforge.event.world;

import net.minecraftforge.fml.common.eventhandler.Event;

public class BlockEvent extends Event {
    public static class BreakEvent extends BlockEvent {
    }

    public static class EntityMultiPlaceEvent extends BlockEvent {
    }

    public static class EntityPlaceEvent extends BlockEvent {
    }

    public static class HarvestDropsEvent extends BlockEvent {
    }

    public static class MultiPlaceEvent extends BlockEvent {
    }

    public static class PlaceEvent extends BlockEvent {
    }
}
