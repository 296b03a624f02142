package xy177.farmersfuturedelight.common.raid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.UUID;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import net.minecraft.block.BlockBed;
import net.minecraft.entity.monster.EntityVindicator;
import net.minecraft.entity.passive.EntityVillager;
import net.minecraft.init.Blocks;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.ChunkPos;
import net.minecraft.world.WorldServer;
import net.minecraft.world.chunk.Chunk;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.fml.host.StandInHost;

import xy177.farmersfuturedelight.common.registry.FFDVillagerHomes;

public class FFDRaidManagerTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void aRaiderNearARunningRaidJoinsItOnItsTwentiethTickUpdate() throws Exception {
        StandInHost host = StandInHost.start(folder.newFolder("game"));
        WorldServer world = host.server().field_71305_c[0];
        for (int x = -4; x <= 4; x++)
            for (int z = -4; z <= 4; z++) {
                Chunk chunk = new Chunk(world, x, z);
                chunk.func_76631_c();
                world.func_72863_F().field_73244_f.put(ChunkPos.func_77272_a(x, z), chunk);
            }
        // A village: a villager's claimed bed.
        BlockPos bed = new BlockPos(0, 64, 5);
        world.func_180501_a(bed, Blocks.field_150324_C.func_176223_P().func_177226_a(BlockBed.field_176472_a, BlockBed.EnumPartType.HEAD), 3);
        EntityVillager villager = new EntityVillager(world);
        villager.func_70107_b(0.5D, 64.0D, 4.5D);
        world.func_72838_d(villager);
        assertTrue(FFDVillagerHomes.bind(villager, bed));
        // One tick so the chunks count as ticking.
        host.server().func_71217_p();
        UUID raid = FFDRaidManager.trigger(world, RaidDefaults.ID, RaidDefaults.OMEN, new BlockPos(0, 64, 0), null, 1);
        // The built-in raid's first wave comes after its 300 preparation ticks.
        for (int tick = 0; tick < 320; tick++) host.server().func_71217_p();
        assertEquals(1, FFDRaidManager.snapshot(world).get(raid).getWave());

        EntityVindicator vindicator = new EntityVindicator(world);
        vindicator.func_70107_b(3.5D, 64.0D, 3.5D);
        world.func_72838_d(vindicator);
        while (world.func_82737_E() % 20L != 1L) host.server().func_71217_p();
        MinecraftForge.EVENT_BUS.post(new LivingEvent.LivingUpdateEvent(vindicator));
        // Only the update on a twentieth tick looks for a raid.
        assertFalse(FFDRaidManager.isParticipant(vindicator));
        while (world.func_82737_E() % 20L != 0L) host.server().func_71217_p();
        MinecraftForge.EVENT_BUS.post(new LivingEvent.LivingUpdateEvent(vindicator));
        assertTrue(FFDRaidManager.isParticipant(vindicator));
        host.stop();
    }
}
