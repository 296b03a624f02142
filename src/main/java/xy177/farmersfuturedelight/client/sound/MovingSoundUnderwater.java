/*
 * Plays an ambient, non-attenuated sound bound to the local player. A looping instance fades in by
 * one fortieth per tick while the player is underwater and fades out twice as fast once they
 * leave, stopping after the fade drops below zero. A one-shot instance stops as soon as the player
 * is out of water. Either kind stops once the player is dead, no longer the client's player, or in
 * another world.
 */
package xy177.farmersfuturedelight.client.sound;

import net.minecraft.block.material.Material;
import net.minecraft.client.Minecraft;
import net.minecraft.client.audio.ISound;
import net.minecraft.client.audio.MovingSound;
import net.minecraft.client.entity.EntityPlayerSP;
import net.minecraft.util.SoundCategory;
import net.minecraft.util.SoundEvent;

public final class MovingSoundUnderwater extends MovingSound {

    private final EntityPlayerSP player;
    /**
     * Fade steps in 0..40 for looping sounds; volume is fade divided by 40, and the count can drop
     * below zero only when leaving water.
     */
    private int fade;

    public MovingSoundUnderwater(EntityPlayerSP player, SoundEvent sound, boolean looping) {
        super(sound, SoundCategory.AMBIENT);
        this.player = player;
        field_147659_g = looping;
        field_147665_h = 0;
        field_147666_i = ISound.AttenuationType.NONE;
        // A looping sound starts at 0.025, the volume of one fade step, so it does not start at
        // full volume before the first tick.
        field_147662_b = looping ? 0.025F : 1.0F;
    }

    @Override
    public void func_73660_a() {
        Minecraft minecraft = Minecraft.func_71410_x();
        // Leaving water at full fade (40) drops 2 per tick to -2 after 21 ticks, and the next tick
        // stops the sound here.
        if (player.field_70128_L || minecraft.field_71439_g != player || minecraft.field_71441_e != player.field_70170_p ||
                (field_147659_g && fade < 0)) {
            field_147668_j = true;
            return;
        }

        boolean underwater = player.func_70055_a(Material.field_151586_h);
        if (!field_147659_g) {
            field_147668_j = !underwater;
            return;
        }

        // The upper bound of 40 caps fade-in; there is no lower bound, so the negative value can
        // reach the stop check above.
        fade = Math.min(40, underwater ? fade + 1 : fade - 2);
        // Volume is clamped to 0..1, so a negative fade plays silently for its last tick.
        field_147662_b = Math.max(0.0F, Math.min(fade / 40.0F, 1.0F));
    }
}
