/*
 * Handles mooshroom events on the Forge event bus, built around a per-entity brown flag and a
 * stored stew effect, both held by FFDMooshroomData. Lightning toggles the flag, babies inherit it
 * from their parents, and FFDNetwork sends it to clients when it changes or when a player starts
 * tracking the mooshroom. A brown mooshroom can be fed an item that getFlowerEffect maps to an
 * effect, and that effect is stored. A later interaction holding Items.field_151054_z then hands
 * out a suspicious stew carrying the stored effect, or a plain Items.field_151009_A stew when
 * nothing is stored, and clears the effect.
 */
package xy177.farmersfuturedelight.common;

import net.minecraft.entity.passive.EntityMooshroom;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.init.Items;
import net.minecraft.init.SoundEvents;
import net.minecraft.item.ItemStack;
import net.minecraft.potion.PotionEffect;
import net.minecraft.util.EnumActionResult;
import net.minecraft.util.EnumHand;
import net.minecraft.util.EnumParticleTypes;
import net.minecraft.world.WorldServer;
import net.minecraftforge.event.entity.EntityStruckByLightningEvent;
import net.minecraftforge.event.entity.living.BabyEntitySpawnEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.eventhandler.EventPriority;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;

import xy177.farmersfuturedelight.common.entity.FFDMooshroomData;
import xy177.farmersfuturedelight.common.network.FFDNetwork;
import xy177.farmersfuturedelight.common.registry.FFDItems;
import xy177.farmersfuturedelight.common.registry.FFDSounds;

@Mod.EventBusSubscriber(modid = "farmers_future_delight")
public final class FFDMooshroomEvents {
    private FFDMooshroomEvents() {}

    /**
     * Runs at lowest priority so cancellations by other handlers are already settled when the
     * check below runs.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onLightningStrike(EntityStruckByLightningEvent event) {
        if (event.isCanceled() || !(event.getEntity() instanceof EntityMooshroom)) {
            return;
        }
        EntityMooshroom mooshroom = (EntityMooshroom) event.getEntity();
        // Returns early when wasStruckBy reports this bolt's func_110124_au value as already seen,
        // so a repeated event from the same bolt does not flip the colour back.
        if (FFDMooshroomData.wasStruckBy(mooshroom, event.getLightning().func_110124_au())) {
            return;
        }
        FFDMooshroomData.setBrown(mooshroom, !FFDMooshroomData.isBrown(mooshroom));
        // The new state is broadcast right after the flip so that clients already tracking the
        // mooshroom show the changed colour.
        FFDNetwork.sendMooshroomState(mooshroom, FFDMooshroomData.isBrown(mooshroom));
        mooshroom.func_184185_a(FFDSounds.MOOSHROOM_CONVERT, 2.0F, 1.0F);
    }

    @SubscribeEvent
    public static void onBabyMooshroomSpawn(BabyEntitySpawnEvent event) {
        // All three entities must be mooshrooms; for any other pairing the baby's flag is left as
        // it is.
        if (!(event.getChild() instanceof EntityMooshroom)
                || !(event.getParentA() instanceof EntityMooshroom)
                || !(event.getParentB() instanceof EntityMooshroom)) {
            return;
        }
        EntityMooshroom baby = (EntityMooshroom) event.getChild();
        EntityMooshroom parentA = (EntityMooshroom) event.getParentA();
        EntityMooshroom parentB = (EntityMooshroom) event.getParentB();
        boolean aBrown = FFDMooshroomData.isBrown(parentA);
        boolean bBrown = FFDMooshroomData.isBrown(parentB);
        boolean brown;
        // Parents of the same colour pass it on, except for a 1-in-1024 mutation: nextInt(1024)
        // returns 0 to 1023 and only 0 flips it, so two brown parents give a red baby about 0.1%
        // of the time. Parents of different colours each win with equal odds through nextBoolean.
        if (aBrown == bBrown) {
            brown = aBrown;
            if (parentA.func_70681_au().nextInt(1024) == 0) {
                brown = !aBrown;
            }
        } else {
            brown = parentA.func_70681_au().nextBoolean() ? aBrown : bBrown;
        }
        FFDMooshroomData.setBrown(baby, brown);
    }

    @SubscribeEvent
    public static void onStartTrackingMooshroom(PlayerEvent.StartTracking event) {
        // Packets go only to EntityPlayerMP instances, so client players are skipped; the
        // per-player send gives a newly tracking player the colour it would otherwise not have.
        if (!(event.getEntityPlayer() instanceof EntityPlayerMP) || !(event.getTarget() instanceof EntityMooshroom)) {
            return;
        }
        EntityMooshroom mooshroom = (EntityMooshroom) event.getTarget();
        FFDNetwork.sendMooshroomState((EntityPlayerMP) event.getEntityPlayer(), mooshroom, FFDMooshroomData.isBrown(mooshroom));
    }

    /**
     * HIGH priority lets this handler claim and cancel the interaction before lower-priority
     * handlers see it.
     */
    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onMooshroomInteraction(PlayerInteractEvent.EntityInteract event) {
        if (!(event.getTarget() instanceof EntityMooshroom)) {
            return;
        }
        EntityMooshroom mooshroom = (EntityMooshroom) event.getTarget();
        EntityPlayer player = event.getEntityPlayer();
        ItemStack held = event.getItemStack();

        // Any mooshroom whose func_70874_b value is not negative, brown or not, is handled here.
        // The event is cancelled with SUCCESS on both sides, but only the side where field_72995_K
        // is false creates items and plays sounds.
        if (held.func_77973_b() == Items.field_151054_z && mooshroom.func_70874_b() >= 0) {
            event.setCanceled(true);
            event.setCancellationResult(EnumActionResult.SUCCESS);
            if (!event.getWorld().field_72995_K) {
                PotionEffect saved = FFDMooshroomData.getStewEffect(mooshroom);
                // A stored effect becomes a suspicious stew through createStew; otherwise an empty
                // stack marks the plain case, which is then swapped for Items.field_151009_A. The
                // suspicious flag is read before that swap, since the stack is never empty
                // afterwards.
                ItemStack stew = saved == null ? ItemStack.field_190927_a : FFDMooshroomData.createStew(saved);
                boolean suspicious = !stew.func_190926_b();
                if (stew.func_190926_b()) {
                    stew = new ItemStack(Items.field_151009_A);
                }
                // The effect is cleared before the stew is handed out, so each fed item yields a
                // single suspicious stew.
                FFDMooshroomData.clearStewEffect(mooshroom);
                giveStew(player, event.getHand(), held, stew);
                if (suspicious) {
                    mooshroom.func_184185_a(FFDSounds.MOOSHROOM_SUSPICIOUS_MILK, 1.0F, 1.0F);
                } else {
                    mooshroom.func_184185_a(SoundEvents.field_187564_an, 1.0F, 1.0F);
                }
            }
            return;
        }

        // Feeding needs a brown mooshroom with a non-negative func_70874_b, an item that
        // getFlowerEffect maps to an effect, and a non-null suspicious stew item. Otherwise the
        // event is left for other handlers.
        if (!FFDMooshroomData.isBrown(mooshroom) || mooshroom.func_70874_b() < 0) {
            return;
        }
        PotionEffect effect = FFDMooshroomData.getFlowerEffect(held);
        if (effect == null || FFDItems.effectiveItem(FFDItems.SUSPICIOUS_STEW) == null) {
            return;
        }
        event.setCanceled(true);
        event.setCancellationResult(EnumActionResult.SUCCESS);
        if (event.getWorld().field_72995_K) {
            return;
        }
        // A mooshroom that already holds an effect refuses the item: two smoke particles appear
        // and nothing is consumed.
        if (FFDMooshroomData.getStewEffect(mooshroom) != null) {
            spawnMooshroomParticles((WorldServer) event.getWorld(), mooshroom, EnumParticleTypes.SMOKE_NORMAL, 2, 0);
            return;
        }
        // When player.field_71075_bZ.field_75098_d is false the fed item is used up; the same flag
        // lets giveStew leave the held stack alone.
        if (!player.field_71075_bZ.field_75098_d) {
            held.func_190918_g(1);
        }
        FFDMooshroomData.setStewEffect(mooshroom, effect);
        spawnMooshroomParticles((WorldServer) event.getWorld(), mooshroom, EnumParticleTypes.SPELL_MOB, 4, -1);
        mooshroom.func_184185_a(FFDSounds.MOOSHROOM_EAT, 2.0F, 1.0F);
    }

    /**
     * Spawns count particles at half of field_70131_O above field_70163_u, offset by 0 to 0.5 on
     * both horizontal axes and drifting upward at up to 0.2. Only SPELL_MOB also passes color as a
     * trailing argument, for example -1 from the feeding path.
     */
    private static void spawnMooshroomParticles(WorldServer world, EntityMooshroom mooshroom, EnumParticleTypes type, int count, int color) {
        for (int index = 0; index < count; index++) {
            double x = mooshroom.field_70165_t + mooshroom.func_70681_au().nextDouble() / 2.0;
            double y = mooshroom.field_70163_u + mooshroom.field_70131_O * 0.5;
            double z = mooshroom.field_70161_v + mooshroom.func_70681_au().nextDouble() / 2.0;
            double ySpeed = mooshroom.func_70681_au().nextDouble() / 5.0;
            if (type == EnumParticleTypes.SPELL_MOB) {
                world.func_175739_a(type, x, y, z, 0, 0.0D, ySpeed, 0.0D, 1.0D, color);
            } else {
                world.func_175739_a(type, x, y, z, 0, 0.0D, ySpeed, 0.0D, 1.0D);
            }
        }
    }

    /**
     * Three cases. With field_75098_d set, the held stack is untouched and the stew goes into the
     * inventory, or is dropped when func_70441_a fails. A stack of exactly one is replaced by the
     * stew in the same hand. A larger stack loses one item and the stew goes into the inventory or
     * is dropped.
     */
    private static void giveStew(EntityPlayer player, EnumHand hand, ItemStack held, ItemStack stew) {
        if (player.field_71075_bZ.field_75098_d) {
            if (!player.field_71071_by.func_70441_a(stew)) {
                player.func_71019_a(stew, false);
            }
            return;
        }
        if (held.func_190916_E() == 1) {
            player.func_184611_a(hand, stew);
            return;
        }
        held.func_190918_g(1);
        if (!player.field_71071_by.func_70441_a(stew)) {
            player.func_71019_a(stew, false);
        }
    }
}
