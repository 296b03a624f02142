/*
 * Lets illagers other than ravagers drop baby villagers as targets when
 * FFDConfig.illagersIgnoreBabyVillagers is set. ignores holds the rule, and ignoresCurrent applies
 * it to the attacker's stored target, or to the proposed target when there is none. onSetTarget
 * clears the target through func_70624_b(null) as soon as the event reports one that the rule
 * covers.
 */
package xy177.farmersfuturedelight.common.entity.ai;

import net.minecraft.entity.EntityLiving;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.monster.AbstractIllager;
import net.minecraft.entity.passive.EntityVillager;
import net.minecraftforge.event.entity.living.LivingSetAttackTargetEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;

import xy177.farmersfuturedelight.common.FFDConfig;
import xy177.farmersfuturedelight.common.entity.EntityRavager;

@Mod.EventBusSubscriber(modid = "farmers_future_delight")
public final class FFDIllagerTargets {
    private FFDIllagerTargets() {}

    public static boolean ignores(EntityLiving attacker, EntityLivingBase target) {
        // Ravagers keep targeting baby villagers.
        return FFDConfig.illagersIgnoreBabyVillagers && attacker instanceof AbstractIllager
                && !(attacker instanceof EntityRavager) && target instanceof EntityVillager
                && ((EntityVillager) target).func_70631_g_();
    }

    /**
     * goalTarget is used only when func_70638_az returns null; otherwise the stored target
     * decides.
     */
    public static boolean ignoresCurrent(EntityLiving attacker, EntityLivingBase goalTarget) {
        EntityLivingBase current = attacker.func_70638_az();
        return ignores(attacker, current != null ? current : goalTarget);
    }

    /** An illager that has just picked a baby villager drops it again. */
    @SubscribeEvent
    public static void onSetTarget(LivingSetAttackTargetEvent event) {
        // Only EntityLiving attackers are handled, and a null event target never clears anything.
        if (event.getEntityLiving() instanceof EntityLiving && event.getTarget() != null
                && ignoresCurrent((EntityLiving) event.getEntityLiving(), event.getTarget())) {
            ((EntityLiving) event.getEntityLiving()).func_70624_b(null);
        }
    }
}
