/*
 * Tests ItemBundle.handleSlotClick against a nine-slot chest container while the bundle is the
 * inventory's held cursor stack. Left clicks take stacks into the bundle up to a weight of 64, and
 * a right click on an empty slot puts the most recently added stack back. One server host is
 * started before the class's tests and stopped after them, in a folder that lives until they
 * finish.
 */
package xy177.farmersfuturedelight.common.item;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.UUID;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.mojang.authlib.GameProfile;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.init.Items;
import net.minecraft.inventory.ClickType;
import net.minecraft.inventory.ContainerChest;
import net.minecraft.inventory.InventoryBasic;
import net.minecraft.item.ItemStack;
import net.minecraftforge.fml.host.StandInHost;

import xy177.farmersfuturedelight.common.registry.FFDItems;

public class ItemBundleTest {
    @ClassRule
    public static TemporaryFolder folder = new TemporaryFolder();
    /**
     * Shared by every test in the class, so each test builds its own player and inventories
     * instead of relying on state left by another.
     */
    private static StandInHost host;

    @BeforeClass
    public static void start() throws Exception {
        host = StandInHost.start(folder.newFolder("game"));
    }

    @AfterClass
    public static void stop() throws Exception {
        host.stop();
    }

    @Test
    public void aBundleTakesItemsUpToItsWeightAndGivesThemBack() {
        EntityPlayerMP player = new EntityPlayerMP(host.server(), host.server().field_71305_c[0], new GameProfile(UUID.randomUUID(), "Alex"));
        InventoryBasic chest = new InventoryBasic("chest", false, 9);
        ContainerChest container = new ContainerChest(player.field_71071_by, chest, player);
        ItemStack bundle = new ItemStack(FFDItems.BUNDLE);
        chest.func_70299_a(0, new ItemStack(Items.field_151015_O, 48));
        chest.func_70299_a(1, new ItemStack(Items.field_151055_y, 32));
        // The bundle goes on the cursor, the stack a slot click acts with.
        player.field_71071_by.func_70437_b(bundle);

        // 48 wheat weigh 48 of 64, so only 16 of the 32 sticks fit.
        ItemBundle.handleSlotClick(container, 0, 0, ClickType.PICKUP, player);
        ItemBundle.handleSlotClick(container, 1, 0, ClickType.PICKUP, player);
        assertTrue(chest.func_70301_a(0).func_190926_b());
        assertEquals(16, chest.func_70301_a(1).func_190916_E());
        // Two entries, one for the wheat and one for the 16 sticks, are stored in the bundle.
        assertEquals(2, ItemBundle.contents(bundle).size());

        // A right click on an empty slot puts out the most recently added stack.
        ItemBundle.handleSlotClick(container, 2, 1, ClickType.PICKUP, player);
        assertSame(Items.field_151055_y, chest.func_70301_a(2).func_77973_b());
        assertEquals(16, chest.func_70301_a(2).func_190916_E());
        assertEquals(1, ItemBundle.contents(bundle).size());
    }
}
