/*
 * Tests that ItemCrossbow loads from arrows kept outside the hotbar and fires one arrow owned by
 * the player. It calls the item's right-click and use-tick methods and then stops the player's
 * active hand, as the game would while a player holds and then releases the button. After firing,
 * it loads again from spectral arrows only. The class shares one server host, started before its
 * tests and stopped after them.
 */
package xy177.farmersfuturedelight.common.item;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.mojang.authlib.GameProfile;
import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.entity.projectile.EntityArrow;
import net.minecraft.init.Items;
import net.minecraft.item.ItemStack;
import net.minecraft.util.EnumActionResult;
import net.minecraft.util.EnumHand;
import net.minecraft.world.WorldServer;
import net.minecraftforge.fml.host.StandInHost;

import xy177.farmersfuturedelight.common.registry.FFDItems;

public class ItemCrossbowTest {
    @ClassRule
    public static TemporaryFolder folder = new TemporaryFolder();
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
    public void aCrossbowChargesFromTheInventorysArrowsAndFiresOne() {
        WorldServer world = host.server().field_71305_c[0];
        EntityPlayerMP player = new EntityPlayerMP(host.server(), world, new GameProfile(UUID.randomUUID(), "Alex"));
        ItemStack crossbow = new ItemStack(FFDItems.CROSSBOW);
        player.func_184611_a(EnumHand.MAIN_HAND, crossbow);
        // Slot 9 is past the hotbar, so loading must search the whole inventory.
        player.field_71071_by.func_70299_a(9, new ItemStack(Items.field_151032_g, 2));

        // Held down as the game ticks an item in use, counting down from its 72000 use ticks: the 25th tick loads it.
        assertEquals(EnumActionResult.SUCCESS, FFDItems.CROSSBOW.func_77659_a(world, player, EnumHand.MAIN_HAND).func_188397_a());
        // The count runs from 72000 down to 71975, 26 calls in all, so 25 ticks of use have passed
        // by the last one.
        for (int count = 72000; count >= 72000 - 25; count--) FFDItems.CROSSBOW.onUsingTick(crossbow, player, count);
        // Stops the use; the crossbow must still be charged afterwards rather than having fired on
        // release.
        player.func_184597_cx();
        assertTrue(ItemCrossbow.isCharged(crossbow));
        // Loading used one of the two arrows.
        assertEquals(1, player.field_71071_by.func_70301_a(9).func_190916_E());

        // A right click with a charged crossbow fires instead of starting another load.
        FFDItems.CROSSBOW.func_77659_a(world, player, EnumHand.MAIN_HAND);
        List<Entity> arrows = world.field_72996_f.stream().filter(entity -> entity instanceof EntityArrow).collect(Collectors.toList());
        assertEquals(1, arrows.size());
        assertSame(player, ((EntityArrow) arrows.get(0)).field_70250_c);
        // Firing clears the charge stored on this same stack.
        assertFalse(ItemCrossbow.isCharged(crossbow));

        // Spectral arrows alone load it too.
        player.field_71071_by.func_70299_a(9, new ItemStack(Items.field_185166_h, 2));
        FFDItems.CROSSBOW.func_77659_a(world, player, EnumHand.MAIN_HAND);
        for (int count = 72000; count >= 72000 - 25; count--) FFDItems.CROSSBOW.onUsingTick(crossbow, player, count);
        player.func_184597_cx();
        // The same stack is still in the hand, so its charge flag is read from the stack that was
        // loaded.
        assertTrue(ItemCrossbow.isCharged(crossbow));
    }
}
