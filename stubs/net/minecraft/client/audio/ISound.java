// Stand-in for Minecraft 1.12.2's net.minecraft.client.audio.ISound: only what the mod calls, doing the least that lets it run.
package net.minecraft.client.audio;

public interface ISound {
    public enum AttenuationType {
        NONE, LINEAR
    }
}
