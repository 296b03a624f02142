// Stand-in for Minecraft 1.12.2's net.minecraft.nbt.NBTSizeTracker: only what the mod calls, doing the least that lets it run.
package net.minecraft.nbt;

public class NBTSizeTracker {
    public static final NBTSizeTracker field_152451_a = new NBTSizeTracker(0L);

    /**
     * Max is ignored; Minecraft throws past it.
     */
    public NBTSizeTracker(long max) {
    }
}
