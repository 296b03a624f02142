// Stand-in for Minecraft 1.12.2's net.minecraft.client.audio.MovingSound: only what the mod calls, doing the least that lets it run.
package net.minecraft.client.audio;

public abstract class MovingSound extends PositionedSound implements net.minecraft.util.ITickable {
    public boolean field_147668_j;  // donePlaying
    public boolean func_147667_k() { return field_147668_j; }  // isDonePlaying

    /**
     * The event and category are dropped here; vanilla keeps them.
     */
    public MovingSound(net.minecraft.util.SoundEvent p0, net.minecraft.util.SoundCategory p1) {
    }
}
