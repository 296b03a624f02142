/*
 * While FFDGameplayHooks.shouldSinkInWater holds for a server-side mob with a ground navigator,
 * its func_179693_d flag is held false. The earlier value is restored once it stops holding.
 * SWIMMING_NAVIGATORS keeps each navigator's earlier func_179684_h value. Its weak keys let an
 * entry go once nothing else refers to the navigator.
 */
package xy177.farmersfuturedelight.common;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.entity.EntityLiving;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.pathfinding.PathNavigateGround;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;

import xy177.farmersfuturedelight.core.FFDGameplayHooks;

@Mod.EventBusSubscriber(modid = "farmers_future_delight")
public final class FFDWaterSinkingEvents {
    private static final Map<PathNavigateGround, Boolean> SWIMMING_NAVIGATORS = new WeakHashMap<PathNavigateGround, Boolean>();

    private FFDWaterSinkingEvents() {
    }

    @SubscribeEvent
    public static void onLivingUpdate(LivingEvent.LivingUpdateEvent event) {
        EntityLivingBase entity = event.getEntityLiving();
        if (entity.field_70170_p.field_72995_K || !(entity instanceof EntityLiving)) return;
        EntityLiving living = (EntityLiving) entity;
        if (!(living.func_70661_as() instanceof PathNavigateGround)) return;
        PathNavigateGround navigator = (PathNavigateGround) living.func_70661_as();

        if (FFDGameplayHooks.shouldSinkInWater(entity)) {
            // Only the first sinking tick stores the earlier value and calls func_75499_g; later
            // ticks just keep the flag false.
            if (!SWIMMING_NAVIGATORS.containsKey(navigator)) {
                SWIMMING_NAVIGATORS.put(navigator, navigator.func_179684_h());
                navigator.func_75499_g();
            }
            navigator.func_179693_d(false);
        } else {
            // remove returns null for navigators that were never stored, so those mobs are left
            // alone. Otherwise the saved flag is restored and func_75499_g runs again.
            Boolean previous = SWIMMING_NAVIGATORS.remove(navigator);
            if (previous != null) {
                navigator.func_179693_d(previous);
                navigator.func_75499_g();
            }
        }
    }
}
