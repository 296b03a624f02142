package xy177.farmersfuturedelight.common.registry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import net.minecraft.entity.EnumCreatureType;
import net.minecraft.init.Biomes;
import net.minecraft.util.ResourceLocation;
import net.minecraft.world.biome.Biome;
import net.minecraftforge.fml.common.registry.EntityEntry;
import net.minecraftforge.fml.common.registry.ForgeRegistries;
import net.minecraftforge.fml.host.StandInHost;

import xy177.farmersfuturedelight.common.FFDCompat;
import xy177.farmersfuturedelight.common.FFDConfig;
import xy177.farmersfuturedelight.common.entity.EntityCat;
import xy177.farmersfuturedelight.common.entity.EntityCod;

public class FFDEntitiesTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void theStartRegistersTheModsMobsWithEggsAndSpawns() throws Exception {
        StandInHost host = StandInHost.start(folder.newFolder("game"));
        EntityEntry cat = ForgeRegistries.ENTITIES.getValue(FFDEntities.CAT_ID);
        assertSame(EntityCat.class, cat.getEntityClass());
        assertNotNull(cat.getEgg());
        assertTrue(ForgeRegistries.ENTITIES.containsKey(FFDEntities.SNIFFER_ID));
        assertTrue(ForgeRegistries.ENTITIES.containsKey(new ResourceLocation("farmers_future_delight", "chest_boat")));
        boolean codSpawns = false;
        for (Biome.SpawnListEntry entry : Biomes.field_76771_b.func_76747_a(EnumCreatureType.WATER_CREATURE)) {
            codSpawns |= entry.field_76300_b == EntityCod.class;
        }
        assertTrue(codSpawns);
        host.stop();
    }

    @Test
    public void aLocalMobFollowsItsModeAndOtherModsOnlyCountOutsideVanillaAndThisMod() {
        FFDConfig.FeatureMode saved = FFDConfig.catMode;
        try {
            FFDConfig.catMode = FFDConfig.FeatureMode.DISABLED;
            assertFalse(FFDEntities.isLocalCatEnabled());
            FFDConfig.catMode = FFDConfig.FeatureMode.AUTO;
            assertTrue(FFDEntities.isLocalCatEnabled());
        } finally {
            FFDConfig.catMode = saved;
        }
        assertNull(FFDCompat.getExternalEntityEntry(FFDCompat.Feature.CAT, "ffd_probe"));
        for (String namespace : new String[] {"minecraft", "farmers_future_delight", "othermod"}) {
            ForgeRegistries.ENTITIES.register(new EntityEntry(EntityCat.class, "probe").setRegistryName(namespace, "ffd_probe"));
        }
        assertEquals("othermod", FFDCompat.getExternalEntityEntry(FFDCompat.Feature.CAT, "ffd_probe").getRegistryName().func_110624_b());
    }
}
