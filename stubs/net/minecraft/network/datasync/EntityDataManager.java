// Stand-in for Minecraft 1.12.2's net.minecraft.network.datasync.EntityDataManager: only what the mod calls, doing the least that lets it run.
package net.minecraft.network.datasync;

public class EntityDataManager {
    public static class DataEntry<T> {
    }
}
