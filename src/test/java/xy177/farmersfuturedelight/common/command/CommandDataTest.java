/*
 * Runs data merge, get, modify and remove against command storage on a fresh host for each test.
 * After each command it reads the stored compound back through CommandStorageApi to confirm the
 * effect, and it checks that malformed NBT and an unmatched path both return 0.
 */
package xy177.farmersfuturedelight.common.command;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.fml.host.StandInHost;

import xy177.farmersfuturedelight.api.CommandStorageApi;

public class CommandDataTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * Created before each test and stopped after it, so storage never carries over from one test
     * to the next.
     */
    private StandInHost host;

    @Before
    public void start() throws Exception {
        host = StandInHost.start(folder.newFolder("game"));
    }

    @After
    public void stop() throws Exception {
        host.stop();
    }

    /**
     * Reads the compound stored under the id directly, without a command, so the assertions check
     * the stored data itself rather than command output.
     */
    private NBTTagCompound storage(String id) {
        return CommandStorageApi.get(host.server(), new ResourceLocation(id));
    }

    @Test
    public void mergeThenGetAndModifyAndRemoveStorage() {
        assertEquals(1, host.run("data merge storage test:a {x:1,list:[1,2]}"));
        assertEquals(1, host.run("data get storage test:a x"));
        assertEquals(1, storage("test:a").func_74762_e("x"));
        assertEquals(1, host.run("data modify storage test:a list append value 3"));
        // Tag type 3 asks for a list of int tags. After appending 3 to [1,2], the list holds three
        // entries.
        assertEquals(3, storage("test:a").func_150295_c("list", 3).func_74745_c());
        assertEquals(1, host.run("data remove storage test:a x"));
        // Removing x deletes the key itself rather than leaving an empty value.
        assertFalse(storage("test:a").func_74764_b("x"));
        // Text that is not NBT and a path that matches nothing both fail.
        assertEquals(0, host.run("data merge storage test:a {x:"));
        assertEquals(0, host.run("data get storage test:a missing"));
    }
}
