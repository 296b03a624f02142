/*
 * Keeps a per-ocelot trust flag under the FFDTrusting key of the entity's data tag and drives it
 * from two event handlers. When a qualifying ocelot joins a non-client world, its avoid tasks are
 * replaced by EntityAIOcelotAvoidUntrustedPlayer, which reads the flag to decide whether to flee.
 * The interact handler takes the fish and may set the flag. Both handlers act only on entities of
 * exact class EntityOcelot while cat mode is not DISABLED.
 */
package xy177.farmersfuturedelight.common.entity;

import java.util.ArrayList;

import net.minecraft.entity.ai.EntityAIAvoidEntity;
import net.minecraft.entity.ai.EntityAITasks;
import net.minecraft.entity.passive.EntityOcelot;
import net.minecraft.init.Items;
import net.minecraft.item.ItemStack;
import net.minecraft.util.EnumActionResult;
import net.minecraftforge.event.entity.EntityJoinWorldEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;

import xy177.farmersfuturedelight.common.FFDConfig;
import xy177.farmersfuturedelight.common.entity.ai.EntityAIOcelotAvoidUntrustedPlayer;

@Mod.EventBusSubscriber(modid = "farmers_future_delight")
public final class FFDOcelotTrust {
    private static final String TRUSTING = "FFDTrusting";

    private FFDOcelotTrust() {}

    public static boolean isTrusting(EntityOcelot ocelot) {
        return ocelot.getEntityData().func_74767_n(TRUSTING);
    }

    public static void setTrusting(EntityOcelot ocelot, boolean trusting) {
        ocelot.getEntityData().func_74757_a(TRUSTING, trusting);
    }

    private static boolean modern(Object entity) {
        return entity != null && entity.getClass() == EntityOcelot.class && FFDConfig.catMode != FFDConfig.FeatureMode.DISABLED;
    }

    /** A plain ocelot flees players through the trust-aware task in place of the vanilla one. */
    @SubscribeEvent
    public static void onJoin(EntityJoinWorldEvent event) {
        if (event.getWorld().field_72995_K || !modern(event.getEntity())) return;
        EntityOcelot ocelot = (EntityOcelot) event.getEntity();
        // Loops over a copy because tasks are removed from the live set inside the loop.
        for (EntityAITasks.EntityAITaskEntry task : new ArrayList<>(ocelot.field_70714_bg.field_75782_a)) {
            // Finding the replacement already present ends the handler, so a second join never
            // removes tasks or adds a duplicate.
            if (task.field_75733_a instanceof EntityAIOcelotAvoidUntrustedPlayer) return;
            if (task.field_75733_a instanceof EntityAIAvoidEntity) ocelot.field_70714_bg.func_85156_a(task.field_75733_a);
        }
        ocelot.field_70714_bg.func_75776_a(4, new EntityAIOcelotAvoidUntrustedPlayer(ocelot));
    }

    /** Raw cod or salmon wins an untamed ocelot's trust one time in three, in place of taming it. */
    @SubscribeEvent
    public static void onInteract(PlayerInteractEvent.EntityInteract event) {
        if (!modern(event.getTarget())) return;
        EntityOcelot ocelot = (EntityOcelot) event.getTarget();
        ItemStack stack = event.getItemStack();
        // Tamed or already trusting ocelots, other items, and func_77960_j values above 1 return
        // before cancelling, so normal interaction goes ahead.
        if (ocelot.func_70909_n() || isTrusting(ocelot) || stack.func_77973_b() != Items.field_151115_aP || stack.func_77960_j() > 1) return;
        // Cancelling and consuming happen on both sides, so the client shows the same result,
        // while the trust roll below is made only on the server.
        event.setCanceled(true);
        event.setCancellationResult(EnumActionResult.SUCCESS);
        if (!event.getEntityPlayer().func_184812_l_()) stack.func_190918_g(1);
        if (ocelot.field_70170_p.field_72995_K) return;
        // A failed roll leaves the flag unset, so the same ocelot can be fed again.
        boolean trusting = ocelot.func_70681_au().nextInt(3) == 0;
        if (trusting) setTrusting(ocelot, true);
        // Status byte 7 is broadcast after a success and 6 after a failure.
        ocelot.field_70170_p.func_72960_a(ocelot, (byte) (trusting ? 7 : 6));
    }
}
