/*
 * After a server start, an amethyst shard must belong to exactly the one modern category
 * "ingredients" and to the classic tab held in CreativeTabs.field_78026_f.
 */
package xy177.farmersfuturedelight.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.util.Collections;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import net.minecraft.creativetab.CreativeTabs;
import net.minecraft.item.ItemStack;
import net.minecraftforge.fml.host.StandInHost;

import xy177.farmersfuturedelight.common.registry.FFDItems;

public class FFDCreativeInventoryTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void theOrderFilesPlaceTheModsItemsInTheirTabs() throws Exception {
        // The host starts first, so the items and the order files are loaded before the lookups.
        StandInHost host = StandInHost.start(folder.newFolder("game"));
        ItemStack shard = new ItemStack(FFDItems.AMETHYST_SHARD);
        // The whole list is compared, so a shard listed under a second category would fail here.
        assertEquals(Collections.singletonList("ingredients"), FFDCreativeInventory.categories(shard));
        assertSame(CreativeTabs.field_78026_f, FFDCreativeInventory.classicTab(shard));
        host.stop();
    }
}
