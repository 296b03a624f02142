/*
 * Covers the mod's entity registration and the switches that decide whether its own mobs or
 * another mod's are used. The first test starts a host and checks the entity entries, a spawn egg,
 * cod spawning in a biome, and that five entity loot tables exist, with a seeded roll from the
 * strider table. The second test needs no host. It toggles static config modes, restoring them in
 * finally blocks, and registers probe entries to see which namespace the external lookup picks.
 */
package xy177.farmersfuturedelight.common.registry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.Random;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import net.minecraft.entity.EnumCreatureType;
import net.minecraft.init.Biomes;
import net.minecraft.init.Items;
import net.minecraft.item.ItemStack;
import net.minecraft.util.ResourceLocation;
import net.minecraft.world.biome.Biome;
import net.minecraft.world.storage.loot.LootContext;
import net.minecraft.world.storage.loot.LootTable;
import net.minecraft.world.storage.loot.LootTableManager;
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
    public void theStartRegistersTheModsMobsWithEggsSpawnsAndLootTables() throws Exception {
        StandInHost host = StandInHost.start(folder.newFolder("game"));
        EntityEntry cat = ForgeRegistries.ENTITIES.getValue(FFDEntities.CAT_ID);
        // The cat entry must map to EntityCat and carry a spawn egg.
        assertSame(EntityCat.class, cat.getEntityClass());
        assertNotNull(cat.getEgg());
        assertTrue(ForgeRegistries.ENTITIES.containsKey(FFDEntities.SNIFFER_ID));
        assertTrue(ForgeRegistries.ENTITIES.containsKey(FFDEntities.PILLAGER_ID));
        assertTrue(ForgeRegistries.ENTITIES.containsKey(FFDEntities.WANDERING_TRADER_ID));
        assertTrue(ForgeRegistries.ENTITIES.containsKey(new ResourceLocation("farmers_future_delight", "chest_boat")));
        // The flag is ORed over every spawn entry of that biome's water-creature list, so it
        // becomes true if any entry spawns EntityCod.
        boolean codSpawns = false;
        for (Biome.SpawnListEntry entry : Biomes.field_76771_b.func_76747_a(EnumCreatureType.WATER_CREATURE)) {
            codSpawns |= entry.field_76300_b == EntityCod.class;
        }
        assertTrue(codSpawns);

        LootTableManager tables = new LootTableManager(null);
        // Each entity table must differ from LootTable.field_186464_a. Passing the name as the
        // assertion message shows which table failed.
        for (String name : new String[] {"cod", "strider", "cat", "phantom", "glow_squid"}) {
            assertNotSame(name, LootTable.field_186464_a, tables.func_186521_a(new ResourceLocation("farmers_future_delight", "entities/" + name)));
        }
        // A fixed seed of 1 makes the roll repeatable, so the first drop can be compared with one
        // exact item.
        List<ItemStack> drops = tables.func_186521_a(new ResourceLocation("farmers_future_delight", "entities/strider"))
            .func_186462_a(new Random(1L), new LootContext.Builder(host.server().field_71305_c[0]).func_186471_a());
        assertEquals(Items.field_151007_F, drops.get(0).func_77973_b());
        host.stop();
    }

    @Test
    public void aLocalMobFollowsItsModeAndOtherModsOnlyCountOutsideVanillaAndThisMod() {
        // The config field is static and shared across tests, so its value is saved here and put
        // back in finally even if an assertion fails.
        FFDConfig.FeatureMode saved = FFDConfig.catMode;
        try {
            FFDConfig.catMode = FFDConfig.FeatureMode.DISABLED;
            // DISABLED turns the mod's own cat off, and AUTO turns it back on when no other mod
            // supplies one.
            assertFalse(FFDEntities.isLocalCatEnabled());
            FFDConfig.catMode = FFDConfig.FeatureMode.AUTO;
            assertTrue(FFDEntities.isLocalCatEnabled());
        } finally {
            FFDConfig.catMode = saved;
        }
        FFDConfig.FeatureMode nether = FFDConfig.modernNetherGenerationMode;
        try {
            FFDConfig.modernNetherGenerationMode = FFDConfig.FeatureMode.DISABLED;
            // DISABLED stops the nether forest even when the argument is true, and AUTO generates
            // it even when the argument is false.
            assertFalse(FFDCompat.shouldGenerateNetherForest(true));
            FFDConfig.modernNetherGenerationMode = FFDConfig.FeatureMode.AUTO;
            assertTrue(FFDCompat.shouldGenerateNetherForest(false));
        } finally {
            FFDConfig.modernNetherGenerationMode = nether;
        }
        // Before any probe is registered, the external lookup for that path finds nothing.
        assertNull(FFDCompat.getExternalEntityEntry(FFDCompat.Feature.CAT, "ffd_probe"));
        // The same path is registered under three namespaces. The lookup has to skip "minecraft"
        // and the mod's own namespace and return only the entry from "othermod".
        for (String namespace : new String[] {"minecraft", "farmers_future_delight", "othermod"}) {
            ForgeRegistries.ENTITIES.register(new EntityEntry(EntityCat.class, "probe").setRegistryName(namespace, "ffd_probe"));
        }
        assertEquals("othermod", FFDCompat.getExternalEntityEntry(FFDCompat.Feature.CAT, "ffd_probe").getRegistryName().func_110624_b());
    }
}
