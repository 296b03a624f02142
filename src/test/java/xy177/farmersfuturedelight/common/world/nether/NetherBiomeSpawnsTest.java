package xy177.farmersfuturedelight.common.world.nether;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import git.jbredwards.nether_api.mod.common.world.WorldProviderNether;
import net.minecraft.entity.EnumCreatureType;
import net.minecraft.entity.monster.EntityEnderman;
import net.minecraft.entity.monster.EntityGhast;
import net.minecraft.entity.monster.EntityMagmaCube;
import net.minecraft.entity.monster.EntitySkeleton;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.WorldServer;
import net.minecraft.world.biome.Biome;
import net.minecraft.world.storage.WorldInfo;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.world.WorldEvent;
import net.minecraftforge.fml.common.Loader;
import net.minecraftforge.fml.common.ModContainer;
import net.minecraftforge.fml.host.StandInHost;

import xy177.farmersfuturedelight.common.registry.FFDBiomes;

public class NetherBiomeSpawnsTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void theModernNetherBiomesSpawnTheGamesMobsAndKeepTheirOwnLists() throws Exception {
        StandInHost host = StandInHost.start(folder.newFolder("game"));
        Loader.instance().addMod(new ModContainer("nether_api", new Object()));
        Object[][] biomes = {{FFDBiomes.WARPED_FOREST, Arrays.asList(EntityEnderman.class)},
                {FFDBiomes.SOUL_SAND_VALLEY, Arrays.asList(EntitySkeleton.class, EntityGhast.class, EntityEnderman.class)},
                {FFDBiomes.BASALT_DELTAS, Arrays.asList(EntityGhast.class, EntityMagmaCube.class)}};
        for (Object[] row : biomes) {
            Biome biome = (Biome) row[0];
            File directory = folder.newFolder();
            WorldServer nether = new WorldServer(host.server(), () -> directory, new WorldInfo(), -1);
            nether.field_73011_w = new WorldProviderNether(biome);
            nether.field_73011_w.setDimension(-1);
            nether.field_73011_w.func_76558_a(nether);
            // The Nether API's generator hands Forge the biome's own list.
            List<Biome.SpawnListEntry> own = biome.func_76747_a(EnumCreatureType.MONSTER);
            List<Biome.SpawnListEntry> before = new ArrayList<>(own);
            WorldEvent.PotentialSpawns event = new WorldEvent.PotentialSpawns(nether, EnumCreatureType.MONSTER, new BlockPos(8, 40, 8), own);
            MinecraftForge.EVENT_BUS.post(event);
            assertTrue(event.getList().stream().map(entry -> entry.field_76300_b).collect(Collectors.toList()).containsAll((List<?>) row[1]));
            assertEquals(before, own);
        }
        Loader.instance().removeMod("nether_api");
        host.stop();
    }
}
