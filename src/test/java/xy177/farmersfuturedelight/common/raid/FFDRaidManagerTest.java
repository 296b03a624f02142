/*
 * Drives the raid system through whole server ticks: a bad omen turning into a raid omen in a
 * village, the raid that omen starts, raiders joining it, wave captains and their banners, and
 * raid data coming back after a save and a reload into a fresh world. Each test starts its own
 * host, builds a village from a claimed composter with a connected player, and moves time on by
 * calling the server tick directly, so the tick counts in the helpers decide when waves arrive.
 * Persistence is tested by writing NBT in one host and reading it in a second host started in
 * another folder.
 */
package xy177.farmersfuturedelight.common.raid;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.UUID;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.mojang.authlib.GameProfile;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityList;
import net.minecraft.entity.EntityLiving;
import net.minecraft.entity.item.EntityItem;
import net.minecraft.entity.monster.EntityVindicator;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.network.NetHandlerPlayServer;
import net.minecraft.potion.PotionEffect;
import net.minecraft.util.DamageSource;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.WorldServer;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.PotionEvent;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.host.StandInHost;

import xy177.farmersfuturedelight.common.registry.FFDBlocks;
import xy177.farmersfuturedelight.common.registry.FFDRaidContent;
import xy177.farmersfuturedelight.common.registry.FFDWorkstationData;

public class FFDRaidManagerTest {
    /**
     * Raids are started and looked up at this position, and the composter is set here.
     */
    private static final BlockPos VILLAGE = new BlockPos(2, 64, 2);

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** The chunks around the village loaded and ticked, a claimed workstation in it, and a player, connected, standing there. */
    private EntityPlayerMP playerInAVillage(StandInHost host) {
        WorldServer world = host.server().field_71305_c[0];
        // Loads the 3 by 3 chunks around the origin, which hold the village and every position
        // used here, so ticks reach the entities placed in them.
        for (int x = -1; x <= 1; x++) for (int z = -1; z <= 1; z++) world.func_72863_F().func_186025_d(x, z);
        host.server().func_71217_p();
        world.func_180501_a(VILLAGE, FFDBlocks.COMPOSTER.func_176223_P(), 3);
        // Claims the workstation for a random id in the per-world workstation data.
        FFDWorkstationData.get(world).claim(VILLAGE, UUID.randomUUID());
        EntityPlayerMP player = new EntityPlayerMP(host.server(), world, new GameProfile(UUID.randomUUID(), "Alex"));
        // A net handler gives the player a connection, so packets sent to this player during ticks
        // have somewhere to go.
        player.field_71135_a = new NetHandlerPlayServer(player);
        player.func_70107_b(2.5D, 64.0D, 3.5D);
        world.func_72838_d(player);
        return player;
    }

    /** A raid started in the village and past its 300 ticks of preparation, and a vindicator put beside it. */
    private EntityVindicator vindicatorBesideARaid(StandInHost host) {
        EntityPlayerMP player = playerInAVillage(host);
        // Must start a new raid, since none exists at the village yet.
        assertTrue(FFDRaidManager.createOrExtend(player, VILLAGE, 1));
        // 301 ticks, from 0 to 300 inclusive, take the raid past its preparation.
        for (int tick = 0; tick <= 300; tick++) host.server().func_71217_p();
        EntityVindicator vindicator = new EntityVindicator(player.func_71121_q());
        vindicator.func_70107_b(4.5D, 64.0D, 4.5D);
        player.func_71121_q().func_72838_d(vindicator);
        return vindicator;
    }

    /**
     * A raid started in the village, its first wave come after the 300 ticks of preparation and killed, and the captain of
     * its second wave, come 300 ticks later: a vindicator, as the wave's first raider.
     */
    private EntityVindicator captainOfARaidsSecondWave(StandInHost host) {
        EntityPlayerMP player = playerInAVillage(host);
        assertTrue(FFDRaidManager.createOrExtend(player, VILLAGE, 1));
        for (int tick = 0; tick <= 300; tick++) host.server().func_71217_p();
        // A copy of the entity list is iterated so the loop is not affected by changes the kills
        // make to the world's list.
        for (Entity entity : new ArrayList<>(player.func_71121_q().field_72996_f)) {
            // 1000 damage kills each participant of the first wave, which ends that wave.
            if (entity instanceof EntityLiving && FFDRaidManager.isParticipant((EntityLiving) entity)) entity.func_70097_a(DamageSource.field_76377_j, 1000.0F);
        }
        // 302 more ticks cover the 300 between waves, after which the second wave is spawned with
        // its captain.
        for (int tick = 0; tick <= 301; tick++) host.server().func_71217_p();
        for (Entity entity : player.func_71121_q().field_72996_f) {
            if (entity instanceof EntityVindicator && FFDRaidCaptains.isCaptain((EntityVindicator) entity)) return (EntityVindicator) entity;
        }
        throw new AssertionError("the second wave has no captain");
    }

    @Test
    public void aRaidOmenThatRunsOutInAVillageStartsARaid() throws Exception {
        StandInHost host = StandInHost.start(folder.newFolder("game"));
        EntityPlayerMP player = playerInAVillage(host);
        // 6000 ticks at amplifier 0; the length only has to outlast the single tick that converts
        // the effect.
        player.func_70690_d(new PotionEffect(FFDRaidContent.BAD_OMEN, 6000, 0));
        // In the village the bad omen becomes a raid omen of 600 ticks.
        host.server().func_71217_p();
        assertTrue(player.func_70644_a(FFDRaidContent.RAID_OMEN));
        // After the 600 ticks the raid omen has run out and the raid has started at the village.
        for (int tick = 0; tick < 600; tick++) host.server().func_71217_p();
        assertFalse(player.func_70644_a(FFDRaidContent.RAID_OMEN));
        assertTrue(FFDRaidManager.hasActiveRaid(player.func_71121_q(), VILLAGE));
        host.stop();
    }

    @Test
    public void aRaiderNearARunningRaidJoinsItOnItsTwentiethTickUpdate() throws Exception {
        StandInHost host = StandInHost.start(folder.newFolder("game"));
        EntityVindicator vindicator = vindicatorBesideARaid(host);
        WorldServer world = (WorldServer) vindicator.field_70170_p;
        // Only the update on a twentieth tick looks for a raid.
        while (world.func_82737_E() % 20L != 19L) {
            host.server().func_71217_p();
            assertFalse(FFDRaidManager.isParticipant(vindicator));
        }
        // The loop stops with the world time 19 past a multiple of 20, for example 39; this tick
        // brings it to 40, the twentieth-tick update that adds the vindicator.
        host.server().func_71217_p();
        assertTrue(FFDRaidManager.isParticipant(vindicator));
        host.stop();
    }

    @Test
    public void aRaidWithAVindicatorSurvivesASaveAndLoad() throws Exception {
        StandInHost host = StandInHost.start(folder.newFolder("game"));
        EntityVindicator vindicator = vindicatorBesideARaid(host);
        WorldServer world = (WorldServer) vindicator.field_70170_p;
        // Twenty ticks always contain one twentieth-tick update, so the vindicator has joined by
        // the end.
        for (int tick = 0; tick < 20; tick++) host.server().func_71217_p();
        assertTrue(FFDRaidManager.isParticipant(vindicator));
        // Saved as the game saves its data and its chunks' entities, then loaded into a new world.
        NBTTagCompound raids = world.getPerWorldStorage().func_75742_a(FFDRaidManager.class, "farmers_future_delight_raids").func_189551_b(new NBTTagCompound());
        NBTTagCompound saved = new NBTTagCompound();
        vindicator.func_70039_c(saved);
        host.stop();
        host = StandInHost.start(folder.newFolder("again"));
        world = host.server().field_71305_c[0];
        // A new manager reads the saved raid data and replaces the second world's raid storage
        // under the same name before the vindicator is loaded, so the loaded vindicator can find
        // its raid.
        FFDRaidManager manager = new FFDRaidManager();
        manager.func_76184_a(raids);
        world.getPerWorldStorage().func_75745_a("farmers_future_delight_raids", manager);
        EntityLiving loaded = (EntityLiving) EntityList.func_75615_a(saved, world);
        world.func_72838_d(loaded);
        // Participation has to come back from the entity's saved NBT together with the reloaded
        // raid data.
        assertTrue(FFDRaidManager.isParticipant(loaded));
        host.stop();
    }

    @Test
    public void aRaidOmenRemovedClearsItsPendingRaid() throws Exception {
        StandInHost host = StandInHost.start(folder.newFolder("game"));
        EntityPlayerMP player = playerInAVillage(host);
        player.func_70690_d(new PotionEffect(FFDRaidContent.BAD_OMEN, 6000, 0));
        host.server().func_71217_p();
        // The converting tick left an anchor tag in the player's entity data, marking the raid
        // waiting on this omen.
        assertTrue(player.getEntityData().func_74764_b(FFDRaidEffects.ANCHOR_TAG));
        // Removing the raid omen directly must also drop the anchor, so no raid starts once the
        // omen is gone.
        player.func_184589_d(FFDRaidContent.RAID_OMEN);
        assertFalse(player.getEntityData().func_74764_b(FFDRaidEffects.ANCHOR_TAG));
        host.stop();
    }

    @Test
    public void aBadOmenWhoseRemovalIsVetoedBecomesARaidOmenOnALaterTick() throws Exception {
        StandInHost host = StandInHost.start(folder.newFolder("game"));
        EntityPlayerMP player = playerInAVillage(host);
        player.func_70690_d(new PotionEffect(FFDRaidContent.BAD_OMEN, 6000, 0));
        // Cancels every potion removal while it is registered, so during that one tick the bad
        // omen cannot be taken off.
        Object veto = new Object() {
            @SubscribeEvent
            public void onRemove(PotionEvent.PotionRemoveEvent event) {
                event.setCanceled(true);
            }
        };
        MinecraftForge.EVENT_BUS.register(veto);
        try {
            host.server().func_71217_p();
        } finally {
            MinecraftForge.EVENT_BUS.unregister(veto);
        }
        assertTrue(player.func_70644_a(FFDRaidContent.BAD_OMEN));
        assertFalse(player.func_70644_a(FFDRaidContent.RAID_OMEN));
        // With the veto gone, the next tick tries the conversion again and now succeeds.
        host.server().func_71217_p();
        assertFalse(player.func_70644_a(FFDRaidContent.BAD_OMEN));
        assertTrue(player.func_70644_a(FFDRaidContent.RAID_OMEN));
        host.stop();
    }

    @Test
    public void aRaidCaptainKilledDropsItsOminousBanner() throws Exception {
        StandInHost host = StandInHost.start(folder.newFolder("game"));
        EntityLiving captain = captainOfARaidsSecondWave(host);
        captain.func_70097_a(DamageSource.field_76377_j, 1000.0F);
        boolean banner = false;
        for (Entity entity : captain.field_70170_p.field_72996_f) {
            // Scans the world's entities for a dropped item whose stack equals a freshly built
            // captain banner.
            banner |= entity instanceof EntityItem && ItemStack.func_77989_b(((EntityItem) entity).func_92059_d(), FFDRaidCaptains.createBanner());
        }
        assertTrue(banner);
        host.stop();
    }

    @Test
    public void aRaidCaptainIsStillACaptainAfterARestart() throws Exception {
        StandInHost host = StandInHost.start(folder.newFolder("game"));
        NBTTagCompound saved = new NBTTagCompound();
        // Only the captain's own NBT is carried into the second host and no raid data goes with
        // it, so the captain mark must be part of the entity's saved data.
        captainOfARaidsSecondWave(host).func_70039_c(saved);
        host.stop();
        host = StandInHost.start(folder.newFolder("again"));
        WorldServer world = host.server().field_71305_c[0];
        EntityLiving loaded = (EntityLiving) EntityList.func_75615_a(saved, world);
        world.func_72838_d(loaded);
        assertTrue(FFDRaidCaptains.isCaptain(loaded));
        host.stop();
    }
}
