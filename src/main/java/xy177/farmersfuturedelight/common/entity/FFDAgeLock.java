/*
 * Lets a player toggle an age lock on young mobs with the item from
 * FFDItems.effectiveItem(GOLDEN_DANDELION). The lock flag and a feedback countdown are kept in
 * each entity's getEntityData compound. interact resets the target's age through setAge, flips the
 * flag, starts the countdown at 40 and sends the state through FFDNetwork. tick counts the
 * countdown down and shows particles. join drops the countdown, and track resends a locked state
 * to players who start tracking the entity. advanceAge and canGrow are the checks for keeping a
 * locked young mob from ageing.
 */
package xy177.farmersfuturedelight.common.entity;

import net.minecraft.entity.EntityAgeable;
import net.minecraft.entity.EntityLiving;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.passive.AbstractHorse;
import net.minecraft.entity.passive.EntityAnimal;
import net.minecraft.entity.passive.EntitySkeletonHorse;
import net.minecraft.entity.passive.EntitySquid;
import net.minecraft.entity.passive.EntityTameable;
import net.minecraft.entity.passive.EntityVillager;
import net.minecraft.entity.passive.EntityZombieHorse;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.item.ItemStack;
import net.minecraft.util.EnumActionResult;
import net.minecraft.util.SoundCategory;
import net.minecraftforge.event.entity.EntityJoinWorldEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.eventhandler.EventPriority;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;

import xy177.farmersfuturedelight.FarmerFutureDelight;
import xy177.farmersfuturedelight.common.network.FFDNetwork;
import xy177.farmersfuturedelight.common.registry.FFDItems;
import xy177.farmersfuturedelight.common.registry.FFDSounds;
import xy177.farmersfuturedelight.core.FFDSquidAgeHooks;

@Mod.EventBusSubscriber(modid = "farmers_future_delight")
public final class FFDAgeLock {
    private static final String LOCKED = "ffdAgeLocked";
    private static final String TIMER = "ffdAgeLockFeedback";

    private FFDAgeLock() { }

    public static boolean isLocked(EntityLivingBase entity) {
        return entity.getEntityData().func_74767_n(LOCKED);
    }

    public static int feedbackTicks(EntityLivingBase entity) {
        return entity.getEntityData().func_74762_e(TIMER);
    }

    public static void applyState(EntityLivingBase entity, boolean locked, int timer) {
        entity.getEntityData().func_74757_a(LOCKED, locked);
        // The timer is clamped to 0 to 40. For example, 55 is stored as 40 and -3 as 0.
        entity.getEntityData().func_74768_a(TIMER, Math.max(0, Math.min(40, timer)));
    }

    public static void advanceAge(EntityAgeable entity, int age) {
        // An age update is blocked only while the entity is locked and func_70874_b is negative.
        // Once that value is 0 or more, every update passes through.
        if (!isLocked(entity) || entity.func_70874_b() >= 0) {
            entity.func_70873_a(age);
        }
    }

    public static boolean canGrow(EntityAgeable entity) {
        return entity.func_70631_g_() && !isLocked(entity);
    }

    public static boolean canLock(EntityLivingBase entity) {
        // Squids match by exact class, so only EntitySquid itself and EntityGlowSquid are accepted
        // among them.
        return entity.func_70089_S()
            && entity.func_70631_g_()
            && !entity.func_70662_br()
            && !(entity instanceof EntityVillager)
            && !(entity instanceof EntityZombieHorse)
            && !(entity instanceof EntitySkeletonHorse)
            && (entity instanceof EntityAgeable
                || entity instanceof EntityTadpole
                || entity.getClass() == EntitySquid.class
                || entity.getClass() == EntityGlowSquid.class);
    }

    /**
     * Entities of any other type are left untouched.
     */
    public static void setAge(EntityLivingBase entity, int age) {
        if (entity instanceof EntityAgeable) {
            ((EntityAgeable) entity).func_70873_a(age);
        } else if (entity instanceof EntityGlowSquid) {
            ((EntityGlowSquid) entity).setGrowingAge(age);
        } else if (entity instanceof EntityTadpole) {
            ((EntityTadpole) entity).setAge(24_000 + age);
        } else if (entity.getClass() == EntitySquid.class) {
            FFDSquidAgeHooks.setAge((EntitySquid) entity, age);
        }
    }

    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void interact(PlayerInteractEvent.EntityInteract event) {
        if (!(event.getTarget() instanceof EntityLiving)) {
            return;
        }
        EntityLiving entity = (EntityLiving) event.getTarget();
        ItemStack held = event.getItemStack();
        if (!held.func_190926_b()
            && held.func_77973_b() == FFDItems.effectiveItem(FFDItems.GOLDEN_DANDELION)
            && canLock(entity)
            && feedbackTicks(entity) == 0) {
            if (!entity.field_70170_p.field_72995_K) {
                boolean locked = !isLocked(entity);
                // Both locking and unlocking reset the age to -24000.
                setAge(entity, -24_000);
                applyState(entity, locked, 40);
                if (locked) {
                    entity.func_110163_bv();
                }
                // One item is used up unless field_75098_d is set.
                if (!event.getEntityPlayer().field_71075_bZ.field_75098_d) {
                    held.func_190918_g(1);
                }
                entity.field_70170_p.func_184148_a(
                    null,
                    entity.field_70165_t,
                    entity.field_70163_u,
                    entity.field_70161_v,
                    locked ? FFDSounds.GOLDEN_DANDELION_USE : FFDSounds.GOLDEN_DANDELION_UNUSE,
                    SoundCategory.PLAYERS,
                    1.0F,
                    1.0F);
                FFDNetwork.sendAgeLockState(entity);
            }
            // The event is cancelled wherever it fires. Where field_72995_K is true, no state
            // changes, because the server pushes the new state with sendAgeLockState.
            event.setCanceled(true);
            event.setCancellationResult(EnumActionResult.SUCCESS);
            return;
        }
        // For a locked animal that is not a horse or tameable, an item accepted by func_70877_b is
        // refused with PASS. Horses and tameables keep their normal handling.
        if (isLocked(entity)
            && entity instanceof EntityAnimal
            && !(entity instanceof AbstractHorse)
            && !(entity instanceof EntityTameable)
            && ((EntityAnimal) entity).func_70877_b(held)) {
            event.setCanceled(true);
            event.setCancellationResult(EnumActionResult.PASS);
        }
    }

    @SubscribeEvent
    public static void tick(LivingEvent.LivingUpdateEvent event) {
        EntityLivingBase entity = event.getEntityLiving();
        int timer = feedbackTicks(entity);
        if (timer > 0) {
            // Particles appear on even values only. A full countdown of 40 shows them on 40, 38
            // and so on down to 2, giving 20 bursts.
            if (entity.field_70170_p.field_72995_K && timer % 2 == 0) {
                FarmerFutureDelight.proxy.spawnAgeLockParticle(entity, isLocked(entity));
            }
            entity.getEntityData().func_74768_a(TIMER, timer - 1);
        }
    }

    @SubscribeEvent
    public static void join(EntityJoinWorldEvent event) {
        if (event.getEntity() instanceof EntityLivingBase) {
            // Drop any pending feedback timer when the entity joins a world
            event.getEntity().getEntityData().func_82580_o(TIMER);
        }
    }

    @SubscribeEvent
    public static void track(PlayerEvent.StartTracking event) {
        if (event.getEntityPlayer() instanceof EntityPlayerMP
            && event.getTarget() instanceof EntityLivingBase
            && isLocked((EntityLivingBase) event.getTarget())) {
            FFDNetwork.sendAgeLockState((EntityPlayerMP) event.getEntityPlayer(), (EntityLivingBase) event.getTarget());
        }
    }
}
