// Stand-in for Minecraft 1.12.2's net.minecraft.client.audio.PositionedSoundRecord: only what the mod calls, doing the least that lets it run.
package net.minecraft.client.audio;

public class PositionedSoundRecord extends PositionedSound {
    /**
     * Gives null, where vanilla builds a sound.
     */
    public static net.minecraft.client.audio.PositionedSoundRecord func_184371_a(net.minecraft.util.SoundEvent p0, float p1) { return null; }  // getMasterRecord
}
