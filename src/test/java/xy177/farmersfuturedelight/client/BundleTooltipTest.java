/*
 * Fills a bundle from a chest through ItemBundle's slot-click handler, then rebuilds the game's
 * tooltip around it and posts the render event. The tooltip event contributes the bundle's lines.
 * The colour loop then prefixes them as the game does, so the mod's render handler gets realistic
 * input. A font renderer that only records each string replaces real drawing. The test passes only
 * if the single string drawn is the full bar's label key.
 */
package xy177.farmersfuturedelight.client;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.gui.FontRenderer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.init.Items;
import net.minecraft.inventory.ClickType;
import net.minecraft.inventory.ContainerChest;
import net.minecraft.inventory.InventoryBasic;
import net.minecraft.item.ItemStack;
import net.minecraft.util.text.TextFormatting;
import net.minecraftforge.client.event.RenderTooltipEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.ItemTooltipEvent;
import net.minecraftforge.fml.host.StandInHost;

import xy177.farmersfuturedelight.common.item.ItemBundle;
import xy177.farmersfuturedelight.common.registry.FFDItems;

public class BundleTooltipTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void aFullBundlesTooltipDrawsItsGridAndFullBar() throws Exception {
        StandInHost host = StandInHost.startClient(folder.newFolder("game"));
        EntityPlayerMP player = new EntityPlayerMP(host.server(), host.server().field_71305_c[0], new GameProfile(UUID.randomUUID(), "Alex"));
        InventoryBasic chest = new InventoryBasic("chest", false, 9);
        ItemStack bundle = new ItemStack(FFDItems.BUNDLE);
        // Slot 0 of the nine-slot chest holds 64 of one item. The handler is called directly with
        // that container, slot 0, button 0 and a pickup click, so no screen needs to be open for
        // the stack to reach the bundle.
        chest.func_70299_a(0, new ItemStack(Items.field_151015_O, 64));
        player.field_71071_by.func_70437_b(bundle);
        ItemBundle.handleSlotClick(new ContainerChest(player.field_71071_by, chest, player), 0, 0, ClickType.PICKUP, player);

        // The game's tooltip: the name, then the event's lines, the name in its rarity colour and
        // every other line in gray.
        List<String> lines = new ArrayList<>(Collections.singletonList(bundle.func_82833_r()));
        // The list starts with the display name alone. The posted event appends the bundle's own
        // lines after it, and those lines are what the render handler looks through later.
        MinecraftForge.EVENT_BUS.post(new ItemTooltipEvent(bundle, player, lines, null));
        // Index 0 gets the rarity colour and every later line gets gray. The mod's marker lines
        // are found by that gray prefix, so without this loop the grid would not be recognised.
        for (int i = 0; i < lines.size(); i++) lines.set(i, (i == 0 ? bundle.func_77953_t().field_77937_e : TextFormatting.GRAY) + lines.get(i));
        List<String> drawn = new ArrayList<>();
        FontRenderer font = new FontRenderer() {
            @Override
            public int func_175063_a(String text, float x, float y, int color) {
                drawn.add(text);
                return 0;
            }
        };
        // The tooltip is placed at x 8, y 30, 96 wide and ten pixels per line. Only strings drawn
        // through the overridden method reach the recorded list.
        MinecraftForge.EVENT_BUS.post(new RenderTooltipEvent.PostText(bundle, lines, 8, 30, font, 96, lines.size() * 10));
        // The grid was found under its gray marker lines and drawn down to the full bar's label.
        assertEquals(Collections.singletonList("item.farmers_future_delight.bundle.full"), drawn);
        host.stop();
    }
}
