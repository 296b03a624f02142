/*
 * Turns Bad Omen into a timed Raid Omen and starts a raid when that Raid Omen runs out, all on the
 * server. On each world tick's end, a living, non-spectator player holding Bad Omen inside an
 * accepting village, on any difficulty but peaceful, loses it and gets Raid Omen for 600 ticks at
 * the same amplifier. The player's position is saved in their entity data. When Raid Omen expires,
 * its level is stored and handed to FFDRaidManager on the next tick. Removing Raid Omen by other
 * means clears both stored tags, so no raid follows.
 */
package xy177.farmersfuturedelight.common.raid;

import java.util.ArrayList;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.potion.PotionEffect;
import net.minecraft.util.SoundCategory;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.EnumDifficulty;
import net.minecraft.world.WorldServer;
import net.minecraftforge.event.entity.living.PotionEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.eventhandler.EventPriority;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;

import xy177.farmersfuturedelight.common.registry.FFDRaidContent;

@Mod.EventBusSubscriber(modid = "farmers_future_delight")
public final class FFDRaidEffects {

    /**
     * Compound with integer keys X, Y and Z in the player's entity data, marking where Bad Omen
     * became Raid Omen.
     */
    public static final String ANCHOR_TAG = "FFDRaidOmenPosition";
    /**
     * Holds the Raid Omen amplifier plus one, written at expiry and consumed by the next world
     * tick.
     */
    private static final String EXPIRED_TAG = "FFDRaidOmenExpired";

    private FFDRaidEffects() {
    }

    /**
     * Runs last and ignores canceled events, so the pending raid is dropped only when Raid Omen is
     * really taken away.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onRemoved(PotionEvent.PotionRemoveEvent event) {
        if (event.getPotion() != FFDRaidContent.RAID_OMEN || event.isCanceled()) {
            return;
        }
        event.getEntityLiving().getEntityData().func_82580_o(ANCHOR_TAG);
        event.getEntityLiving().getEntityData().func_82580_o(EXPIRED_TAG);
    }

    @SubscribeEvent
    public static void onExpired(PotionEvent.PotionExpiryEvent event) {
        // Client-side worlds and events without an effect are skipped.
        if (event.getEntityLiving().field_70170_p.field_72995_K || event.getPotionEffect() == null) {
            return;
        }
        // Record the expired level; the raid itself is started on the next world tick.
        if (event.getPotionEffect().func_188419_a() == FFDRaidContent.RAID_OMEN) {
            // Amplifier 2 is stored as level 3.
            event.getEntityLiving().getEntityData()
                .func_74768_a(EXPIRED_TAG, event.getPotionEffect().func_76458_c() + 1);
        }
    }

    @SubscribeEvent
    public static void onAdded(PotionEvent.PotionAddedEvent event) {
        // Only a fresh application plays a sound; refreshing an existing effect stays silent.
        if (event.getEntityLiving().field_70170_p.field_72995_K || event.getOldPotionEffect() != null) {
            return;
        }

        if (event.getPotionEffect().func_188419_a() == FFDRaidContent.BAD_OMEN) {
            event.getEntityLiving().field_70170_p.func_184133_a(null, event.getEntityLiving().func_180425_c(),
                FFDRaidContent.BAD_OMEN_APPLY, SoundCategory.PLAYERS, 1.0F, 1.0F);
        } else if (event.getPotionEffect().func_188419_a() == FFDRaidContent.RAID_OMEN) {
            event.getEntityLiving().field_70170_p.func_184133_a(null, event.getEntityLiving().func_180425_c(),
                FFDRaidContent.RAID_OMEN_APPLY, SoundCategory.PLAYERS, 1.0F, 1.0F);
        }
    }

    @SubscribeEvent
    public static void onWorldTick(TickEvent.WorldTickEvent event) {
        if (event.phase != TickEvent.Phase.END || !(event.world instanceof WorldServer)) {
            return;
        }

        WorldServer world = (WorldServer) event.world;
        // Iterates over a copy of the world's player list rather than the live list.
        for (EntityPlayer rawPlayer : new ArrayList<EntityPlayer>(world.field_73010_i)) {
            if (!(rawPlayer instanceof EntityPlayerMP)) {
                continue;
            }

            EntityPlayerMP player = (EntityPlayerMP) rawPlayer;
            NBTTagCompound data = rawPlayer.getEntityData();
            // 99 matches any numeric tag type.
            if (data.func_150297_b(EXPIRED_TAG, 99)) {
                int amplifier = data.func_74762_e(EXPIRED_TAG);
                // The tag is removed before any check, so each expiry is handled at most once.
                data.func_82580_o(EXPIRED_TAG);
                // If Raid Omen is active again, the expiry is ignored and the anchor is kept for
                // the new effect.
                if (!rawPlayer.func_70644_a(FFDRaidContent.RAID_OMEN)) {
                    if (data.func_150297_b(ANCHOR_TAG, 10) && rawPlayer.func_70089_S()
                        && !rawPlayer.func_175149_v()) {
                        NBTTagCompound pos = data.func_74775_l(ANCHOR_TAG);
                        // The level is clamped to 1 through 5; a stored 7 becomes 5.
                        FFDRaidManager.createOrExtend(player,
                            new BlockPos(pos.func_74762_e("X"), pos.func_74762_e("Y"), pos.func_74762_e("Z")),
                            Math.max(1, Math.min(5, amplifier)));
                    }
                    // The anchor is dropped even when no raid starts, for example for a dead
                    // player or a spectator.
                    data.func_82580_o(ANCHOR_TAG);
                }
            }

            PotionEffect badOmen = rawPlayer.func_70660_b(FFDRaidContent.BAD_OMEN);
            if (badOmen == null || !rawPlayer.func_70089_S() || rawPlayer.func_175149_v()
                || world.func_175659_aa() == EnumDifficulty.PEACEFUL
                || !RaidVillages.isVillage(world, rawPlayer.func_180425_c())
                || !FFDRaidManager.canAcceptOmen(world, rawPlayer.func_180425_c())) {
                continue;
            }

            // Convert Bad Omen into Raid Omen and remember where it happened.
            int raidLevel = badOmen.func_76458_c();
            // Removal can be refused, so the next line checks it before granting Raid Omen.
            rawPlayer.func_184589_d(FFDRaidContent.BAD_OMEN);
            if (rawPlayer.func_70644_a(FFDRaidContent.BAD_OMEN)) {
                continue;
            }
            rawPlayer.func_70690_d(new PotionEffect(FFDRaidContent.RAID_OMEN, 600, raidLevel));
            // The anchor is saved only if the new effect actually took hold.
            if (rawPlayer.func_70644_a(FFDRaidContent.RAID_OMEN)) {
                BlockPos pos = rawPlayer.func_180425_c();
                NBTTagCompound anchor = new NBTTagCompound();
                anchor.func_74768_a("X", pos.func_177958_n());
                anchor.func_74768_a("Y", pos.func_177956_o());
                anchor.func_74768_a("Z", pos.func_177952_p());
                data.func_74782_a(ANCHOR_TAG, anchor);
            }
        }
    }
}
