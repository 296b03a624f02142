/*
 * Tests execute conditions and store result on a fresh host for each test. A predicate file is
 * written into the world's data folder before the host starts. Each run branch writes a marker
 * into storage, and reading it back through CommandStorageApi shows which branches ran.
 */
package xy177.farmersfuturedelight.common.command;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.fml.host.StandInHost;

import xy177.farmersfuturedelight.api.CommandStorageApi;

public class FFDCommandPredicatesTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private StandInHost host;

    @Before
    public void start() throws Exception {
        File game = folder.newFolder("game");
        // The path world/data/<namespace>/predicates/<name>.json makes this file the predicate
        // test:dry.
        File predicate = new File(game, "world/data/test/predicates/dry.json");
        predicate.getParentFile().mkdirs();
        // The predicate holds while it is not raining, and it is written before start so that the
        // host finds it on disk.
        Files.write(predicate.toPath(), "{\"condition\":\"minecraft:weather_check\",\"raining\":false}".getBytes(StandardCharsets.UTF_8));
        host = StandInHost.start(game);
    }

    @After
    public void stop() throws Exception {
        host.stop();
    }

    private NBTTagCompound storage(String id) {
        return CommandStorageApi.get(host.server(), new ResourceLocation(id));
    }

    @Test
    public void executeRunsItsCommandOnlyWhenTheConditionHolds() {
        host.run("data merge storage test:a {x:1}");
        host.run("execute if data storage test:a x run data merge storage test:b {yes:1}");
        // x exists in test:a, so the if branch runs and the unless branch is skipped, leaving yes
        // but not no in test:b.
        host.run("execute unless data storage test:a x run data merge storage test:b {no:1}");
        assertTrue(storage("test:b").func_74764_b("yes"));
        assertFalse(storage("test:b").func_74764_b("no"));
        // store result writes the command's result into storage.
        host.run("execute store result storage test:c n int 1 run data get storage test:a x");
        // data get of x yields 1, which store result writes into n as an int scaled by 1.
        assertEquals(1, storage("test:c").func_74762_e("n"));
    }

    @Test
    public void predicatesAreReadFromTheWorldDataFolder() {
        // A fresh world is not raining, so test:dry holds and dry is written.
        host.run("execute if predicate test:dry run data merge storage test:p {dry:1}");
        assertTrue(storage("test:p").func_74764_b("dry"));
        // Sets rain through the world info, so the same predicate now fails and wet is never
        // written.
        host.server().func_130014_f_().func_72912_H().func_76084_b(true);
        host.run("execute if predicate test:dry run data merge storage test:p {wet:1}");
        assertFalse(storage("test:p").func_74764_b("wet"));
        // A predicate that does not exist is an error, not a false condition, so unless does not run either.
        host.run("execute unless predicate test:missing run data merge storage test:p {x:1}");
        assertFalse(storage("test:p").func_74764_b("x"));
    }
}
