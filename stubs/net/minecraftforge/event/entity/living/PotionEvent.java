// Stand-in for Minecraft Forge 1.12.2's net.minecraftforge.event.entity.living.PotionEvent: only what the mod calls, doing the least that lets it run.
package net.minecraftforge.event.entity.living;

import net.minecraft.entity.EntityLivingBase;
import net.minecraft.potion.Potion;
import net.minecraft.potion.PotionEffect;
import net.minecraftforge.fml.common.eventhandler.Cancelable;

public class PotionEvent extends LivingEvent {
    protected final PotionEffect effect;

    public PotionEvent(EntityLivingBase living, PotionEffect effect) {
        super(living);
        this.effect = effect;
    }

    public PotionEffect getPotionEffect() {
        return effect;
    }

    @Cancelable
    public static class PotionRemoveEvent extends PotionEvent {
        private final Potion potion;

        public PotionRemoveEvent(EntityLivingBase living, Potion potion) {
            super(living, living.func_70660_b(potion));
            this.potion = potion;
        }

        public Potion getPotion() {
            return potion;
        }
    }

    public static class PotionAddedEvent extends PotionEvent {
        private final PotionEffect oldEffect;

        public PotionAddedEvent(EntityLivingBase living, PotionEffect oldEffect, PotionEffect newEffect) {
            super(living, newEffect);
            this.oldEffect = oldEffect;
        }

        public PotionEffect getOldPotionEffect() {
            return oldEffect;
        }
    }

    public static class PotionExpiryEvent extends PotionEvent {
        public PotionExpiryEvent(EntityLivingBase living, PotionEffect effect) {
            super(living, effect);
        }
    }
}
