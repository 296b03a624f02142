// Stand-in for Minecraft 1.12.2's net.minecraft.client.audio.PositionedSound: only what the mod calls, doing the least that lets it run.
package net.minecraft.client.audio;

public abstract class PositionedSound implements ISound {
    public boolean field_147659_g;  // repeat
    public float field_147662_b;  // volume
    public int field_147665_h;  // repeatDelay
    public net.minecraft.client.audio.ISound.AttenuationType field_147666_i;  // attenuationType
}
