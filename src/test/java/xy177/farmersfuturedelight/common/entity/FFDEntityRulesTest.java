/*
 * Checks the mod's entity rules against a real server world. Each test starts the host in a
 * temporary folder, takes its first WorldServer and builds entities. It then drives them through
 * Forge events or their own interaction and update methods, and stops the host at the end. Random
 * sources are replaced where a chance roll must succeed. Two helpers read an entity's
 * EntityAITasks list: one checks that a task of a given class is present, and the other whether
 * the sit task is running.
 */
package xy177.farmersfuturedelight.common.entity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Random;
import java.util.UUID;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.mojang.authlib.GameProfile;

import net.minecraft.entity.Entity;
import net.minecraft.entity.ai.EntityAISit;
import net.minecraft.entity.ai.EntityAITasks;
import net.minecraft.entity.monster.EntityVindicator;
import net.minecraft.entity.monster.EntityZombie;
import net.minecraft.entity.passive.EntityOcelot;
import net.minecraft.entity.passive.EntityVillager;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.init.Blocks;
import net.minecraft.init.Items;
import net.minecraft.item.ItemStack;
import net.minecraft.util.EnumHand;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.WorldServer;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.fml.common.network.simpleimpl.SimpleNetworkWrapper;
import net.minecraftforge.fml.host.StandInHost;

import xy177.farmersfuturedelight.common.entity.ai.EntityAICatRelaxOnOwner;
import xy177.farmersfuturedelight.common.network.FFDNetwork;
import xy177.farmersfuturedelight.common.entity.ai.EntityAIOcelotAvoidUntrustedPlayer;

public class FFDEntityRulesTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void anOcelotFleesUntilFishWinsItsTrustInsteadOfTamingIt() throws Exception {
        StandInHost host = StandInHost.start(folder.newFolder("game"));
        WorldServer world = host.server().field_71305_c[0];
        EntityOcelot ocelot = new EntityOcelot(world);
        world.func_72838_d(ocelot);
        assertTrue(has(ocelot.field_70714_bg, EntityAIOcelotAvoidUntrustedPlayer.class));

        EntityPlayerMP player = new EntityPlayerMP(host.server(), world, new GameProfile(UUID.randomUUID(), "Alex"));
        player.func_184611_a(EnumHand.MAIN_HAND, new ItemStack(Items.field_151115_aP, 3));
        // nextInt always returning 0 makes every bounded roll succeed, so the outcome cannot rest
        // on chance.
        ocelot.field_70146_Z = new Random() {
            @Override
            public int nextInt(int bound) {
                return 0;
            }
        };
        PlayerInteractEvent.EntityInteract event = new PlayerInteractEvent.EntityInteract(player, EnumHand.MAIN_HAND, ocelot);
        // post returns true when the event was cancelled, so the mod's handler took the click away
        // from vanilla taming; the stack drops from 3 fish to 2 as one is eaten.
        assertTrue(MinecraftForge.EVENT_BUS.post(event));
        assertTrue(FFDOcelotTrust.isTrusting(ocelot));
        assertFalse(ocelot.func_70909_n());
        assertEquals(2, player.func_184614_ca().func_190916_E());
        host.stop();
    }

    @Test
    public void illagersDropBabyVillagerTargetsAndTheCatRelaxesWithItsOwner() throws Exception {
        StandInHost host = StandInHost.start(folder.newFolder("game"));
        WorldServer world = host.server().field_71305_c[0];
        EntityVindicator vindicator = new EntityVindicator(world);
        EntityVillager baby = new EntityVillager(world);
        // A growing age of -24000 makes this villager a child; the vindicator refuses it as a
        // target and leaves none, while the adult is accepted.
        baby.func_70873_a(-24000);
        vindicator.func_70624_b(baby);
        assertNull(vindicator.func_70638_az());
        EntityVillager adult = new EntityVillager(world);
        vindicator.func_70624_b(adult);
        assertSame(adult, vindicator.func_70638_az());

        assertTrue(has(new EntityCat(world).field_70714_bg, EntityAICatRelaxOnOwner.class));
        host.stop();
    }

    @Test
    public void theCatSitsThroughItsSitTaskWhenTamedAndAtItsOwnersClick() throws Exception {
        StandInHost host = StandInHost.start(folder.newFolder("game"));
        WorldServer world = host.server().field_71305_c[0];
        EntityPlayerMP owner = new EntityPlayerMP(host.server(), world, new GameProfile(UUID.randomUUID(), "Alex"));
        world.func_72838_d(owner);
        owner.func_184611_a(EnumHand.MAIN_HAND, new ItemStack(Items.field_151115_aP));
        EntityCat cat = new EntityCat(world);
        // The vanilla sit task starts only for an entity on the ground, so the cat is put there
        // before ticking.
        cat.field_70122_E = true;
        cat.field_70146_Z = new Random() {
            @Override
            public int nextInt(int bound) {
                return 0;
            }
        };
        // The single fish tames the cat and seats it, leaving the hand empty. Each later click
        // then counts as a non-food click by the owner and toggles sitting, and the tick after
        // each click lets the task list start or stop the sit task.
        cat.func_184230_a(owner, EnumHand.MAIN_HAND);
        cat.func_70071_h_();
        assertTrue(cat.func_70909_n() && sitTaskRuns(cat.field_70714_bg) && cat.func_70906_o());
        cat.func_184230_a(owner, EnumHand.MAIN_HAND);
        cat.func_70071_h_();
        assertFalse(sitTaskRuns(cat.field_70714_bg) || cat.func_70906_o());
        cat.func_184230_a(owner, EnumHand.MAIN_HAND);
        cat.func_70071_h_();
        assertTrue(sitTaskRuns(cat.field_70714_bg) && cat.func_70906_o());
        host.stop();
    }

    @Test
    public void aCatsInitialSpawnBringsNoWildOcelotKittens() throws Exception {
        StandInHost host = StandInHost.start(folder.newFolder("game"));
        WorldServer world = host.server().field_71305_c[0];
        // A fixed seed makes the twenty spawns repeatable; the cats themselves are never added to
        // the world, so any loaded entity came from their spawn handling.
        world.field_73012_v.setSeed(7L);
        for (int i = 0; i < 20; i++) new EntityCat(world).func_180482_a(world.func_175649_E(BlockPos.field_177992_a), null);
        for (Entity entity : world.field_72996_f) assertNotSame(EntityOcelot.class, entity.getClass());
        host.stop();
    }

    @Test
    public void anAgeLockedBabyKeepsItsAgeUntilUnlocked() throws Exception {
        StandInHost host = StandInHost.start(folder.newFolder("game"));
        EntityCat kitten = new EntityCat(host.server().field_71305_c[0]);
        kitten.func_70873_a(-24000);
        assertTrue(FFDAgeLock.canLock(kitten));
        FFDAgeLock.applyState(kitten, true, 0);
        // While locked, advancing to -100 leaves the age at -24000; once unlocked, the same call
        // sets it to -100 rather than adding, which would have given -24100.
        FFDAgeLock.advanceAge(kitten, -100);
        assertEquals(-24000, kitten.func_70874_b());
        assertFalse(FFDAgeLock.canGrow(kitten));
        FFDAgeLock.applyState(kitten, false, 0);
        FFDAgeLock.advanceAge(kitten, -100);
        assertEquals(-100, kitten.func_70874_b());
        host.stop();
    }

    @Test
    public void aZombieLongUnderWaterTellsItsWatchersThenBecomesADrowned() throws Exception {
        StandInHost host = StandInHost.start(folder.newFolder("game"));
        WorldServer world = host.server().field_71305_c[0];
        EntityZombie zombie = new EntityZombie(world);
        zombie.func_70107_b(0.5D, 64.0D, 0.5D);
        world.func_72838_d(zombie);
        // The water goes in the block at the zombie's eye height, above its feet at y 64.
        world.func_180501_a(new BlockPos(zombie.field_70165_t, zombie.field_70163_u + zombie.func_70047_e(), zombie.field_70161_v),
            Blocks.field_150355_j.func_176223_P(), 3);
        // Updates are posted straight to the event bus, so only event handlers run, not the
        // zombie's own tick; 600 of them must bring the warning and 300 more the conversion.
        for (int tick = 0; tick < 600; tick++) MinecraftForge.EVENT_BUS.post(new LivingEvent.LivingUpdateEvent(zombie));
        boolean told = false;
        // Any message sent to the players tracking this zombie counts as told.
        for (SimpleNetworkWrapper.Sent sent : FFDNetwork.CHANNEL.sent) told |= "tracking".equals(sent.target) && sent.to == zombie;
        assertTrue(told);
        assertTrue(zombie.func_70089_S());
        for (int tick = 0; tick < 300; tick++) MinecraftForge.EVENT_BUS.post(new LivingEvent.LivingUpdateEvent(zombie));
        assertFalse(zombie.func_70089_S());
        // Exactly one drowned must be found in the zombie's box grown by 2 blocks.
        assertEquals(1, world.func_72872_a(EntityDrowned.class, zombie.func_174813_aQ().func_186662_g(2.0D)).size());
        host.stop();
    }

    private static boolean has(EntityAITasks tasks, Class<?> type) {
        // isInstance lets subclasses of the given task type match too.
        for (EntityAITasks.EntityAITaskEntry entry : tasks.field_75782_a) if (type.isInstance(entry.field_75733_a)) return true;
        return false;
    }

    private static boolean sitTaskRuns(EntityAITasks tasks) {
        // Reports the running flag of the first EntityAISit entry, or false when there is none.
        for (EntityAITasks.EntityAITaskEntry entry : tasks.field_75782_a) if (entry.field_75733_a instanceof EntityAISit) return entry.field_188524_c;
        return false;
    }
}
