/*
 * Static hooks that let horse-family entities swap or adjust their sounds: each takes the value
 * the caller would use plus the horse, and returns either that value or an FFDSounds replacement.
 * Type checks compare the exact runtime class, so subclasses of the named horse classes fall
 * through to the defaults. Only armorChanged plays a sound itself. The adapt method also writes a
 * gallop counter into a skeleton horse's entity data, so calling it is not free of side effects.
 */
package xy177.farmersfuturedelight.common.entity;

import net.minecraft.block.Block;
import net.minecraft.block.material.Material;
import net.minecraft.entity.Entity;
import net.minecraft.entity.passive.AbstractHorse;
import net.minecraft.entity.passive.EntityDonkey;
import net.minecraft.entity.passive.EntityHorse;
import net.minecraft.entity.passive.EntityMule;
import net.minecraft.entity.passive.EntitySkeletonHorse;
import net.minecraft.entity.passive.EntityZombieHorse;
import net.minecraft.entity.passive.HorseArmorType;
import net.minecraft.init.SoundEvents;
import net.minecraft.util.SoundEvent;

import xy177.farmersfuturedelight.common.registry.FFDSounds;

/**
 * Holds only static hooks; the private constructor keeps it from being instantiated.
 */
public final class FFDHorseSounds {

    // Horses, donkeys and mules always skip it; skeleton and zombie horses
    // only on their first tick.
    public static boolean skipLegacyAmbientAnimation(final AbstractHorse horse) {
        // Exact class comparison: a subclass of EntityHorse, EntityDonkey or EntityMule is not
        // matched here and also fails the second test, so it gets false.
        if (horse.getClass() == EntityHorse.class || horse.getClass() == EntityDonkey.class
            || horse.getClass() == EntityMule.class)
            return true;

        return horse.field_70173_aa == 0
            && (horse.getClass() == EntitySkeletonHorse.class
            || horse.getClass() == EntityZombieHorse.class);
    }

    public static void armorChanged(
        final EntityHorse horse,
        final HorseArmorType previous
    ) {
        // Server side only, plain EntityHorse only, and only when the armor type goes from
        // something to NONE; with the field_70173_aa > 20 test, changes during the horse's first
        // 20 ticks stay silent.
        if (horse.getClass() == EntityHorse.class && !horse.field_70170_p.field_72995_K
            && horse.field_70173_aa > 20 && previous != HorseArmorType.NONE
            && horse.func_184783_dl() == HorseArmorType.NONE)
            horse.func_184185_a(FFDSounds.HORSE_ARMOR_UNEQUIP,
                1.0F, 1.0F);
    }

    public static SoundEvent angry(
        final SoundEvent default_sound,
        final AbstractHorse horse
    ) {
        // The baby case is tested before the zombie one, and skeleton horses, donkeys and mules
        // keep the given default.
        if (horse.getClass() == EntityHorse.class && horse.func_70631_g_())
            return FFDSounds.BABY_HORSE_ANGRY;

        return horse.getClass() == EntityZombieHorse.class
            ? FFDSounds.ZOMBIE_HORSE_ANGRY : default_sound;
    }

    public static boolean useSwimSound(
        final boolean default_result,
        final Entity entity,
        final Block land_block
    ) {
        // Only a true default can change: for an exact skeleton horse with field_70122_E set, the
        // result becomes the func_76224_d result of the land block's default-state material, so a
        // false default never turns true.
        if (default_result && entity.field_70122_E
            && entity.getClass() == EntitySkeletonHorse.class)
            return land_block.func_176223_P().func_185904_a().func_76224_d();

        return default_result;
    }

    public static float volume(
        final float default_volume,
        final SoundEvent sound,
        final AbstractHorse horse
    ) {
        // Only the field_187549_bG event of a skeleton horse for which func_70090_H holds is
        // adjusted; all else keeps the default volume.
        if (sound == SoundEvents.field_187549_bG
            && horse.getClass() == EntitySkeletonHorse.class && horse.func_70090_H()) {
            // With field_70122_E the volume is fixed at 0.3; otherwise the default is scaled by 25
            // and capped at 0.1, so 0.002 gives 0.05 and 0.01 gives 0.1.
            return horse.field_70122_E ? 0.3F
                : Math.min(0.1F, default_volume * 25.0F);
        }

        return default_volume;
    }

    public static SoundEvent adapt(
        final SoundEvent default_sound,
        final AbstractHorse horse
    ) {
        final Class<?> type = horse.getClass();
        // Donkeys, mules and any subclass return the default unchanged before any mapping runs.
        if (type != EntityHorse.class && type != EntitySkeletonHorse.class
            && type != EntityZombieHorse.class)
            return default_sound;

        // Only a plain EntityHorse can be a baby here, so the baby branches below never apply to
        // skeleton or zombie horses.
        final boolean baby = type == EntityHorse.class
            && horse.func_70631_g_();

        // Must run before the general field_187720_cs mapping further down, which would otherwise
        // give a swimming skeleton horse HORSE_JUMP.
        if (type == EntitySkeletonHorse.class && horse.func_70090_H()
            && default_sound == SoundEvents.field_187720_cs)
            return FFDSounds.SKELETON_HORSE_JUMP_WATER;

        // Checks run in order and the first match wins; armor and saddle sounds map the same way
        // for all three types.
        if (default_sound == SoundEvents.field_187702_cm)
            return FFDSounds.HORSE_ARMOR;
        if (default_sound == SoundEvents.field_187726_cu)
            return FFDSounds.HORSE_SADDLE;
        if (default_sound == SoundEvents.field_187711_cp) {
            if (baby) return FFDSounds.BABY_HORSE_EAT;
            // Skeleton horses get the plain HORSE_EAT.
            return type == EntityZombieHorse.class
                ? FFDSounds.ZOMBIE_HORSE_EAT : FFDSounds.HORSE_EAT;
        }
        if (default_sound == SoundEvents.field_187696_ck) {
            if (baby) return FFDSounds.BABY_HORSE_AMBIENT;
            if (type == EntitySkeletonHorse.class)
                return FFDSounds.SKELETON_HORSE_AMBIENT;
            if (type == EntityZombieHorse.class)
                return FFDSounds.ZOMBIE_HORSE_AMBIENT;
            return FFDSounds.HORSE_AMBIENT;
        }
        // This branch does not check the type, so any of the three types passing this sound gets a
        // skeleton horse variant.
        if (default_sound == SoundEvents.field_187858_fe) {
            // A skeleton horse with its head in water uses the water variant.
            if (horse.func_70055_a(Material.field_151586_h))
                return FFDSounds.SKELETON_HORSE_AMBIENT_WATER;
            return FFDSounds.SKELETON_HORSE_AMBIENT;
        }
        if (default_sound == SoundEvents.field_187931_he)
            return FFDSounds.ZOMBIE_HORSE_AMBIENT;
        if (default_sound == SoundEvents.field_187699_cl) {
            if (baby) return FFDSounds.BABY_HORSE_ANGRY;
            if (type == EntityZombieHorse.class)
                return FFDSounds.ZOMBIE_HORSE_ANGRY;
            // Skeleton horses end up with the plain HORSE_ANGRY.
            return FFDSounds.HORSE_ANGRY;
        }
        if (default_sound == SoundEvents.field_187705_cn)
            return baby ? FFDSounds.BABY_HORSE_BREATHE : FFDSounds.HORSE_BREATHE;
        // Three vanilla events share one branch and the result depends only on type and baby flag,
        // e.g. a zombie horse passed field_187708_co still gets ZOMBIE_HORSE_DEATH.
        if (default_sound == SoundEvents.field_187708_co
            || default_sound == SoundEvents.field_187860_ff
            || default_sound == SoundEvents.field_187932_hf) {
            if (baby) return FFDSounds.BABY_HORSE_DEATH;
            if (type == EntitySkeletonHorse.class)
                return FFDSounds.SKELETON_HORSE_DEATH;
            if (type == EntityZombieHorse.class)
                return FFDSounds.ZOMBIE_HORSE_DEATH;
            return FFDSounds.HORSE_DEATH;
        }
        if (default_sound == SoundEvents.field_187717_cr
            || default_sound == SoundEvents.field_187862_fg
            || default_sound == SoundEvents.field_187933_hg) {
            if (baby) return FFDSounds.BABY_HORSE_HURT;
            if (type == EntitySkeletonHorse.class)
                return FFDSounds.SKELETON_HORSE_HURT;
            if (type == EntityZombieHorse.class)
                return FFDSounds.ZOMBIE_HORSE_HURT;
            return FFDSounds.HORSE_HURT;
        }
        if (default_sound == SoundEvents.field_187714_cq)
            return FFDSounds.HORSE_GALLOP;
        if (default_sound == SoundEvents.field_187720_cs)
            return FFDSounds.HORSE_JUMP;
        if (default_sound == SoundEvents.field_187723_ct)
            return baby ? FFDSounds.BABY_HORSE_LAND : FFDSounds.HORSE_LAND;
        if (default_sound == SoundEvents.field_187729_cv)
            return baby ? FFDSounds.BABY_HORSE_STEP : FFDSounds.HORSE_STEP;
        // Babies get BABY_HORSE_STEP for both step events, while adults get the wood variant here.
        if (default_sound == SoundEvents.field_187732_cw)
            return baby ? FFDSounds.BABY_HORSE_STEP : FFDSounds.HORSE_STEP_WOOD;

        // Reached only when no mapping above matched; out of water (func_70090_H false) the
        // default is returned.
        if (type == EntitySkeletonHorse.class) {
            if (!horse.func_70090_H())
                return default_sound;
            if (default_sound == SoundEvents.field_187549_bG) {
                // A skeleton horse in water without field_70122_E set plays the swim sound and the
                // counter is left alone.
                if (!horse.field_70122_E)
                    return FFDSounds.SKELETON_HORSE_SWIM;
                if (!horse.func_184207_aI())
                    return FFDSounds.SKELETON_HORSE_STEP_WATER;
                // FFDWaterGallop starts at 0 when absent and is never reset here, so it grows with
                // each call in this state: calls 1 to 5 give the water step, then every third call
                // (6, 9, 12...) gives the water gallop and the rest the swim sound.
                final int gallop = horse.getEntityData()
                    .func_74762_e("FFDWaterGallop") + 1;
                horse.getEntityData().func_74768_a("FFDWaterGallop", gallop);
                if (gallop <= 5)
                    return FFDSounds.SKELETON_HORSE_STEP_WATER;
                return gallop % 3 == 0
                    ? FFDSounds.SKELETON_HORSE_GALLOP_WATER
                    : FFDSounds.SKELETON_HORSE_SWIM;
            }
        }

        return default_sound;
    }

    private FFDHorseSounds() {
    }
}
