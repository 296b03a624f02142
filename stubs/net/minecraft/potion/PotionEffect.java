// Stand-in for Minecraft 1.12.2's net.minecraft.potion.PotionEffect: only what the mod calls, doing the least that lets it run.
package net.minecraft.potion;

import net.minecraft.nbt.NBTTagCompound;

public class PotionEffect {

    private final Potion potion;
    private int duration;
    private final int amplifier;
    private final boolean isAmbient;
    private final boolean showParticles;

    public PotionEffect(Potion potion) {
        this(potion, 0, 0);
    }

    public PotionEffect(Potion potion, int duration) {
        this(potion, duration, 0);
    }

    public PotionEffect(Potion potion, int duration, int amplifier) {
        this(potion, duration, amplifier, false, true);
    }

    public PotionEffect(Potion potion, int duration, int amplifier, boolean ambient, boolean showParticles) {
        this.potion = potion;
        this.duration = duration;
        this.amplifier = amplifier;
        this.isAmbient = ambient;
        this.showParticles = showParticles;
    }

    public PotionEffect(PotionEffect other) {
        this(other.potion, other.duration, other.amplifier, other.isAmbient, other.showParticles);
    }

    public Potion func_188419_a() {
        return potion;
    }

    public int func_76459_b() {
        return duration;
    }

    /** onUpdate: one tick of the duration passes; false once it has run out. */
    public boolean func_76455_a(net.minecraft.entity.EntityLivingBase entity) {
        // Unlike the game, the potion's effect is never performed on the entity; only the count
        // drops.
        if (duration > 0) duration--;
        return duration > 0;
    }

    public int func_76458_c() {
        return amplifier;
    }

    public boolean func_82720_e() {
        return isAmbient;
    }

    public boolean func_188418_e() {
        return showParticles;
    }

    public NBTTagCompound func_82719_a(NBTTagCompound compound) {
        compound.func_74774_a("Id", (byte) Potion.func_188409_a(potion));
        compound.func_74774_a("Amplifier", (byte) amplifier);
        compound.func_74768_a("Duration", duration);
        compound.func_74757_a("Ambient", isAmbient);
        compound.func_74757_a("ShowParticles", showParticles);
        return compound;
    }

    public static PotionEffect func_82722_b(NBTTagCompound compound) {
        Potion potion = Potion.func_188412_a(compound.func_74771_c("Id") & 255);
        return potion == null ? null : new PotionEffect(potion, compound.func_74762_e("Duration"), compound.func_74771_c("Amplifier"),
            compound.func_74767_n("Ambient"), !compound.func_74764_b("ShowParticles") || compound.func_74767_n("ShowParticles"));
    }
}
