/*
 * Checks the spawn configuration files: starting the host writes the default patrol and pillager
 * outpost JSON into config/farmers_future_delight/spawning, and RaiderSpawnConfiguration.load
 * reads them again. The test then rewrites the patrol file twice, once with a valid edit and once
 * with a value out of range, and checks the loaded patrol settings after each load.
 */
package xy177.farmersfuturedelight.common.raid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import net.minecraft.entity.EnumCreatureType;
import net.minecraftforge.fml.host.StandInHost;

public class RaiderSpawnConfigurationTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void theStartWritesTheDefaultsAndLoadReadsTheEditedFiles() throws Exception {
        File game = folder.newFolder("game");
        StandInHost host = StandInHost.start(game);
        Path patrols = new File(game, "config/farmers_future_delight/spawning/patrols.json").toPath();
        assertTrue(Files.exists(patrols));
        assertTrue(Files.exists(patrols.resolveSibling("pillager_outpost.json")));
        // The written defaults give a 0.2 spawn chance and a single MONSTER outpost spawn entry.
        assertEquals(0.2D, RaiderSpawnConfiguration.patrol().chance, 0.0D);
        assertEquals(1, RaiderSpawnConfiguration.outpostSpawns(EnumCreatureType.MONSTER).size());

        // The second member gives only an entity id, one no mob is registered under; only the
        // pillager has min and max counts.
        Files.write(patrols, ("{\"spawnChance\": 0.5, \"daytimeOnly\": false, \"members\": ["
                + "{\"entity\": \"minecraft:pillager\", \"minCount\": 2, \"maxCount\": 3},"
                + "{\"entity\": \"minecraft:no_such_mob\"}]}").getBytes(StandardCharsets.UTF_8));
        RaiderSpawnConfiguration.load();
        assertEquals(0.5D, RaiderSpawnConfiguration.patrol().chance, 0.0D);
        assertFalse(RaiderSpawnConfiguration.patrol().daytimeOnly);
        // The unknown mob is skipped; the pillager stays.
        assertEquals(1, RaiderSpawnConfiguration.patrol().members.size());
        // The pillager's maxCount of 3 is read from the edited file.
        assertEquals(3, RaiderSpawnConfiguration.patrol().members.get(0).maxCount);

        // A value out of range sends the whole file back to the bundled defaults.
        Files.write(patrols, "{\"spawnChance\": 2}".getBytes(StandardCharsets.UTF_8));
        RaiderSpawnConfiguration.load();
        assertEquals(0.2D, RaiderSpawnConfiguration.patrol().chance, 0.0D);
        // Two members again: the bundled default patrol has two, where the edited file had one.
        assertEquals(2, RaiderSpawnConfiguration.patrol().members.size());
        host.stop();
    }
}
