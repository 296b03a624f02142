/*
 * Checks the hooks into the Nether API mod. Its registry event must receive the mod's Nether
 * biomes that are not already registered, along with the bastion structure. In a Nether API world,
 * the crimson forest's monster spawns must gain hoglins while a fortress spawn list comes back
 * unchanged. The Nether API classes are driven directly, and the mod is marked as loaded through
 * Loader only for the spawn check.
 */
package xy177.farmersfuturedelight.common.world.nether;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import git.jbredwards.nether_api.api.event.NetherAPIRegistryEvent;
import git.jbredwards.nether_api.mod.common.world.WorldProviderNether;
import net.minecraft.entity.EnumCreatureType;
import net.minecraft.entity.monster.EntityWitherSkeleton;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.WorldServer;
import net.minecraft.world.biome.Biome;
import net.minecraft.world.storage.WorldInfo;
import net.minecraftforge.common.BiomeManager;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.world.WorldEvent;
import net.minecraftforge.fml.common.Loader;
import net.minecraftforge.fml.common.ModContainer;
import net.minecraftforge.fml.host.StandInHost;

import xy177.farmersfuturedelight.common.entity.EntityHoglin;
import xy177.farmersfuturedelight.common.registry.FFDBiomes;

public class NetherApiCompatTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void theNetherApisRegistryEventGetsTheBiomesNotYetThereAndTheBastion() throws Exception {
        StandInHost.start(folder.newFolder());
        // The fresh event's registry gets the crimson forest first, with weight 1, before the bus
        // reaches the mod's listener.
        NetherAPIRegistryEvent.Nether event = new NetherAPIRegistryEvent.Nether();
        // A crimson forest already registered keeps the mod's own from being added a second time.
        event.registry.registerBiome(FFDBiomes.CRIMSON_FOREST, 1);
        MinecraftForge.EVENT_BUS.post(event);

        // The other three biomes are appended in this order after the pre-registered one, which
        // appears only once.
        assertEquals(Arrays.asList(FFDBiomes.CRIMSON_FOREST, FFDBiomes.WARPED_FOREST, FFDBiomes.SOUL_SAND_VALLEY,
                FFDBiomes.BASALT_DELTAS), event.registry.entries.stream().map(entry -> entry.biome).toList());
        // Entry 1 is the warped forest added by the listener, which gives it weight 4.
        assertEquals(4, event.registry.entries.get(1).itemWeight);
        assertTrue(event.registry.structures.containsKey("FFDBastionRemnant"));
    }

    @Test
    public void aNetherApiWorldsCrimsonForestSpawnsHoglinsButAFortressKeepsItsMobs() throws Exception {
        StandInHost host = StandInHost.start(folder.newFolder("game"));
        File directory = folder.newFolder("nether");
        WorldServer nether = new WorldServer(host.server(), () -> directory, new WorldInfo(), -1);
        // The world's provider is replaced with a Nether API provider built on the crimson forest,
        // then given dimension -1 and passed this world.
        nether.field_73011_w = new WorldProviderNether(FFDBiomes.CRIMSON_FOREST);
        nether.field_73011_w.setDimension(-1);
        nether.field_73011_w.func_76558_a(nether);
        // Registers a container under the id nether_api so the mod's compatibility code finds the
        // Nether API loaded; it is removed again at the end.
        Loader.instance().addMod(new ModContainer("nether_api", new Object()));
        BlockPos pos = new BlockPos(8, 40, 8);

        // Forge hands on a copy of the generator's list, here the biome's own.
        WorldEvent.PotentialSpawns biome = new WorldEvent.PotentialSpawns(nether, EnumCreatureType.MONSTER, pos,
                new ArrayList<>(FFDBiomes.CRIMSON_FOREST.func_76747_a(EnumCreatureType.MONSTER)));
        MinecraftForge.EVENT_BUS.post(biome);
        // The mod's listener must add an EntityHoglin entry to the crimson forest's monster list.
        assertTrue(biome.getList().stream().anyMatch(entry -> entry.field_76300_b == EntityHoglin.class));
        // A fortress's list is left as it is.
        List<Biome.SpawnListEntry> fortress = new ArrayList<>(Arrays.asList(new Biome.SpawnListEntry(EntityWitherSkeleton.class, 10, 2, 3)));
        WorldEvent.PotentialSpawns fortressEvent = new WorldEvent.PotentialSpawns(nether, EnumCreatureType.MONSTER, pos, fortress);
        MinecraftForge.EVENT_BUS.post(fortressEvent);
        // The listener must leave the fortress list equal to what was passed in, its single wither
        // skeleton entry.
        assertEquals(fortress, fortressEvent.getList());
        Loader.instance().removeMod("nether_api");
        host.stop();
    }
}
