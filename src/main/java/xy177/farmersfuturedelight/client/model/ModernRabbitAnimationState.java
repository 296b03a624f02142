/*
 * Keeps client-side idle and hop state for each plain, non-child rabbit in a weak map, so entries
 * can be dropped once a rabbit is collected. The update handler only makes sure each matching
 * rabbit's state is advanced every tick. get advances the state at most once per field_70173_aa
 * value, so repeated calls in the same tick, from the handler or elsewhere, return the same
 * result.
 */
package xy177.farmersfuturedelight.client.model;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.entity.passive.EntityRabbit;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.relauncher.Side;

@Mod.EventBusSubscriber(modid = "farmers_future_delight", value = Side.CLIENT)
public final class ModernRabbitAnimationState {

    private static final Map<EntityRabbit, ModernRabbitAnimationState> STATES =
            new WeakHashMap<EntityRabbit, ModernRabbitAnimationState>();

    private int lastTick = -1;
    private int idleTimeout;
    int idleStart = -1;
    boolean hopping;

    private ModernRabbitAnimationState(EntityRabbit rabbit) {
        // Idle countdown starts between 180 and 219 ticks.
        this.idleTimeout = rabbit.func_70681_au().nextInt(40) + 180;
    }

    @SubscribeEvent
    public static void tick(LivingEvent.LivingUpdateEvent event) {
        // Skips updates unless field_72995_K is set and the entity's exact class is EntityRabbit,
        // which excludes subclasses. It also skips updates when func_70631_g_ is true.
        if (!event.getEntityLiving().field_70170_p.field_72995_K
                || event.getEntityLiving().getClass() != EntityRabbit.class
                || event.getEntityLiving().func_70631_g_()) {
            return;
        }
        get((EntityRabbit)event.getEntityLiving());
    }

    static ModernRabbitAnimationState get(EntityRabbit rabbit) {
        ModernRabbitAnimationState state = STATES.computeIfAbsent(rabbit,
                ModernRabbitAnimationState::new);
        if (state.lastTick != rabbit.field_70173_aa) {
            // When the countdown has run out and both flags are false, the current tick is
            // recorded as the idle start and a new countdown of 180 to 219 ticks begins. Otherwise
            // a positive func_175521_o(0) marks hopping and cancels any idle.
            if (state.idleTimeout <= 0 && !rabbit.func_110167_bD()
                    && !rabbit.func_175446_cd()) {
                state.idleTimeout = rabbit.func_70681_au().nextInt(40) + 180;
                state.idleStart = rabbit.field_70173_aa;
            } else if (rabbit.func_175521_o(0.0F) > 0.0F) {
                state.hopping = true;
                state.idleStart = -1;
            } else {
                // Not hopping, so the countdown only decreases on these ticks.
                state.idleTimeout--;
                state.hopping = false;
            }
            state.lastTick = rabbit.field_70173_aa;
        }
        // Checked on every call, not only once per tick, so the idle start is cleared as soon as
        // func_110167_bD is true.
        if (rabbit.func_110167_bD()) {
            state.idleStart = -1;
        }
        return state;
    }

}
