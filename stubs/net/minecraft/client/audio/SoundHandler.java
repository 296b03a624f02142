// Stand-in for Minecraft 1.12.2's net.minecraft.client.audio.SoundHandler: only what the mod calls, doing the least that lets it run.
package net.minecraft.client.audio;

public class SoundHandler {
    public void func_110549_a(net.minecraft.client.resources.IResourceManager p0) { }  // onResourceManagerReload
    /**
     * Plays nothing, unlike vanilla.
     */
    public void func_147682_a(net.minecraft.client.audio.ISound p0) { }  // playSound
    public void func_73660_a() { }  // update
}
