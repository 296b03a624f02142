// Stand-in for Minecraft Forge 1.12.2's net.minecraftforge.event.entity.living.LivingSpawnEvent: only what the mod calls, doing the least that lets it run.
package net.minecraftforge.event.entity.living;

public class LivingSpawnEvent extends LivingEvent {
    public static class AllowDespawn extends LivingSpawnEvent {
    }

    public static class CheckSpawn extends LivingSpawnEvent {
    }
}
