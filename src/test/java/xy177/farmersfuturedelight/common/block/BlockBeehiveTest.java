/*
 * Checks beehive behavior through a placed block and its TileEntityBeehive. One test shows that a
 * bottle fills only from a hive at honey level 5, and that a successful use empties the honey and
 * releases the bees into the world. The other test moves a bee by hand and ticks it to a flower
 * and back home, then ticks the hive until the bee comes out and the honey has risen by one.
 */
package xy177.farmersfuturedelight.common.block;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Random;
import java.util.UUID;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.mojang.authlib.GameProfile;
import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.init.Items;
import net.minecraft.item.ItemStack;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.EnumHand;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.WorldServer;
import net.minecraftforge.fml.host.StandInHost;

import xy177.farmersfuturedelight.common.entity.EntityBee;
import xy177.farmersfuturedelight.common.registry.FFDBlocks;
import xy177.farmersfuturedelight.common.registry.FFDItems;
import xy177.farmersfuturedelight.common.tile.TileEntityBeehive;

public class BlockBeehiveTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void aBottleTakesHoneyOnlyFromAFullHiveAndLetsTheBeesOut() throws Exception {
        StandInHost host = StandInHost.start(folder.newFolder("game"));
        WorldServer world = host.server().field_71305_c[0];
        BlockPos pos = new BlockPos(3, 64, 3);
        world.func_180501_a(pos, FFDBlocks.BEE_NEST.func_176223_P(), 3);
        TileEntityBeehive hive = (TileEntityBeehive) world.func_175625_s(pos);
        // Two bees go in using a Random seeded with 1, so they can be counted in the world once
        // released.
        hive.addNewBees(2, new Random(1L));
        hive.setHoneyLevel(4);
        EntityPlayerMP player = new EntityPlayerMP(host.server(), world, new GameProfile(UUID.randomUUID(), "Alex"));
        player.func_184611_a(EnumHand.MAIN_HAND, new ItemStack(Items.field_151069_bo, 2));

        // At honey level 4 the use call returns false. Raising the level to 5 is what makes the
        // next call succeed.
        assertFalse(FFDBlocks.BEE_NEST.func_180639_a(world, pos, world.func_180495_p(pos), player, EnumHand.MAIN_HAND, EnumFacing.UP, 0.5F, 1.0F, 0.5F));
        hive.setHoneyLevel(5);
        assertTrue(FFDBlocks.BEE_NEST.func_180639_a(world, pos, world.func_180495_p(pos), player, EnumHand.MAIN_HAND, EnumFacing.UP, 0.5F, 1.0F, 0.5F));
        // After success the honey is back to 0 and one of the two bottles is used.
        assertEquals(0, hive.getHoneyLevel());
        assertEquals(1, player.func_184614_ca().func_190916_E());
        // The honey bottle goes to inventory slot 1 because the main-hand slot still holds the
        // remaining bottle.
        assertSame(FFDItems.HONEY_BOTTLE, player.field_71071_by.func_70301_a(1).func_77973_b());
        assertEquals(0, hive.getOccupantCount());
        int bees = 0;
        // Both released bees must now appear in the world's entity list, matching the occupant
        // count of 0.
        for (Entity entity : world.field_72996_f) if (entity instanceof EntityBee) bees++;
        assertEquals(2, bees);
        host.stop();
    }

    @Test
    public void aBeeCarriesNectarFromAFlowerHomeAndTheHoneyRises() throws Exception {
        StandInHost host = StandInHost.start(folder.newFolder("game"));
        WorldServer world = host.server().field_71305_c[0];
        BlockPos pos = new BlockPos(3, 64, 3);
        world.func_180501_a(pos, FFDBlocks.BEEHIVE.func_176223_P(), 3);
        TileEntityBeehive hive = (TileEntityBeehive) world.func_175625_s(pos);
        // Level 4 is one below the level the first test needed, so a single nectar delivery should
        // bring it to 5.
        hive.setHoneyLevel(4);
        BlockPos flower = new BlockPos(10, 64, 3);
        world.func_180501_a(flower, FFDBlocks.CORNFLOWER.func_176223_P(), 3);
        EntityBee bee = new EntityBee(world);
        bee.setHivePos(pos);
        // The bee starts at x 12.5, two blocks from the flower at x 10.
        bee.func_70107_b(12.5D, 64.0D, 3.5D);
        world.func_72838_d(bee);

        // Twenty ticks away from the flower must not give nectar, so any nectar gained later comes
        // from being at the flower.
        for (int i = 0; i < 20; i++) bee.func_70071_h_();
        assertFalse(bee.hasNectar());
        bee.func_70107_b(10.5D, 64.0D, 3.5D);
        // Placed on the flower, the bee is ticked up to 401 times, stopping as soon as it has
        // nectar.
        for (int i = 0; i <= 400 && !bee.hasNectar(); i++) bee.func_70071_h_();
        assertTrue(bee.hasNectar());
        bee.func_70107_b(4.5D, 64.0D, 3.5D);
        // One tick at x 4.5, next to the hive at x 3, is enough for the bee to enter. The hive
        // counts it and it leaves the world's entity list.
        bee.func_70071_h_();
        assertEquals(1, hive.getOccupantCount());
        assertFalse(world.field_72996_f.contains(bee));
        // 2401 hive updates give the bee time inside to turn its nectar into one level of honey
        // and come back out.
        for (int i = 0; i <= 2400; i++) hive.func_73660_a();
        assertEquals(5, hive.getHoneyLevel());
        EntityBee out = null;
        // out ends as the last EntityBee in the list; with one bee in play that is the one that
        // left the hive.
        for (Entity entity : world.field_72996_f) if (entity instanceof EntityBee) out = (EntityBee) entity;
        assertEquals(pos, out.getHivePos());
        // The bee that came out keeps the same hive position and no longer carries nectar.
        assertFalse(out.hasNectar());
        host.stop();
    }
}
