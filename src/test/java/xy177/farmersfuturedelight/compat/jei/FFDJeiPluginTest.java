/*
 * Starts the host and then StandInJei, and checks that the mod's plugin registered the
 * stonecutting and trades categories and gave stonecutting both recipes and catalysts. The folder
 * rule is per test, so each run gets a fresh game folder.
 */
package xy177.farmersfuturedelight.compat.jei;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import mezz.jei.StandInJei;
import net.minecraftforge.fml.host.StandInHost;

public class FFDJeiPluginTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void pluginRegistersItsCategoriesAndTheModsRecipes() throws Exception {
        StandInHost host = StandInHost.start(folder.newFolder());
        StandInJei jei = StandInJei.start();
        assertTrue(jei.categories.containsKey("farmers_future_delight:stonecutting"));
        assertTrue(jei.categories.containsKey("farmers_future_delight:trades"));
        assertFalse(jei.recipes.get("farmers_future_delight:stonecutting").isEmpty());
        assertFalse(jei.catalysts.get("farmers_future_delight:stonecutting").isEmpty());
        host.stop();
    }
}
