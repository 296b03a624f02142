/*
 * Ties wandering traders to hostile mobs on the server through two entity events. onTraderTravel
 * passes null to func_70932_a_ on a trader that changes dimension. onEntityJoin gives each
 * supported mob that joins a world one TraderTargetGoal, so it targets wandering traders while the
 * local trader is enabled.
 */
package xy177.farmersfuturedelight.common;

import net.minecraft.entity.EntityCreature;
import net.minecraft.entity.EntityLiving;
import net.minecraft.entity.ai.EntityAINearestAttackableTarget;
import net.minecraft.entity.ai.EntityAITasks;
import net.minecraft.entity.monster.EntityEvoker;
import net.minecraft.entity.monster.EntityIllusionIllager;
import net.minecraft.entity.monster.EntityPigZombie;
import net.minecraft.entity.monster.EntityVindicator;
import net.minecraft.entity.monster.EntityZombie;
import net.minecraftforge.event.entity.EntityJoinWorldEvent;
import net.minecraftforge.event.entity.EntityTravelToDimensionEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;

import xy177.farmersfuturedelight.common.entity.EntityPillager;
import xy177.farmersfuturedelight.common.entity.EntityRavager;
import xy177.farmersfuturedelight.common.entity.EntityWanderingTrader;
import xy177.farmersfuturedelight.common.registry.FFDEntities;

@Mod.EventBusSubscriber(modid = "farmers_future_delight")
public final class FFDWanderingTraderEvents {
    private FFDWanderingTraderEvents() {
    }

    @SubscribeEvent
    public static void onTraderTravel(EntityTravelToDimensionEvent event) {
        if (!event.getEntity().field_70170_p.field_72995_K && event.getEntity() instanceof EntityWanderingTrader) {
            ((EntityWanderingTrader) event.getEntity()).func_70932_a_(null);
        }
    }

    @SubscribeEvent
    public static void onEntityJoin(EntityJoinWorldEvent event) {
        if (event.getWorld().field_72995_K || !FFDEntities.isLocalWanderingTraderEnabled() ||
                !(event.getEntity() instanceof EntityLiving)) return;

        EntityLiving living = (EntityLiving) event.getEntity();
        // Zombies other than pig zombies, evokers, vindicators, illusioners, pillagers and
        // ravagers qualify. TraderTargetGoal casts each of them to EntityCreature.
        boolean supported = living instanceof EntityZombie && !(living instanceof EntityPigZombie) ||
                living instanceof EntityEvoker || living instanceof EntityVindicator ||
                living instanceof EntityIllusionIllager || living instanceof EntityPillager ||
                living instanceof EntityRavager;
        if (!supported) return;

        // The same entity can join a world more than once, so an existing TraderTargetGoal stops a
        // duplicate from being added.
        for (EntityAITasks.EntityAITaskEntry task : living.field_70715_bh.field_75782_a) {
            if (task.field_75733_a instanceof TraderTargetGoal) return;
        }
        // Ravagers get task priority 4 and every other supported mob gets 3.
        living.field_70715_bh.func_75776_a(living instanceof EntityRavager ? 4 : 3,
                new TraderTargetGoal(living));
    }

    private static final class TraderTargetGoal extends EntityAINearestAttackableTarget<EntityWanderingTrader> {
        private TraderTargetGoal(EntityLiving living) {
            // The checkSight argument is true only for vindicators and ravagers.
            super((EntityCreature) living, EntityWanderingTrader.class,
                    living instanceof EntityVindicator || living instanceof EntityRavager);
        }
    }
}
