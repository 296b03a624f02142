/*
 * Loads the mod's en_us language file as Java properties and starts a host so the stats are
 * registered. It then collects every registered stat id with the mod's stat prefix that has no key
 * in the file, and expects that list to be empty.
 */
package xy177.farmersfuturedelight.common.command;

import static org.junit.Assert.assertEquals;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import net.minecraft.stats.StatList;
import net.minecraftforge.fml.host.StandInHost;

public class CommandLangTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void everyStatTheModRegistersIsInTheLanguageFile() throws Exception {
        Properties lang = new Properties();
        // CommandLoot only serves as an anchor for the classpath lookup, and Properties reads the
        // key=value lines of the file.
        try (InputStream in = CommandLoot.class.getResourceAsStream("/assets/farmers_future_delight/lang/en_us.lang")) {
            lang.load(in);
        }
        List<String> missing = new ArrayList<>();
        // The stats the mod registers in pre-init are named by their ids.
        StandInHost host = StandInHost.start(folder.newFolder("game"));
        for (String id : StatList.field_188094_c.keySet()) {
            if (id.startsWith("stat.farmers_future_delight.") && !lang.containsKey(id)) missing.add(id);
        }
        host.stop();
        // Comparing with an empty list makes a failure print every missing id, not just the first
        // one.
        assertEquals(new ArrayList<String>(), missing);
    }
}
