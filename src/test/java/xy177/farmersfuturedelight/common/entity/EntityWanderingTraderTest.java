/*
 * Right-clicks an EntityWanderingTrader holding a name tag labelled "Trader" and checks that the
 * trader's interaction returns false, leaving the click for the tag. It also checks that the call
 * leaves the trader's func_70931_l_ value null, which the test takes as a sign that trading did
 * not start. Only the trader's method is called, so the tag itself is never applied here.
 */
package xy177.farmersfuturedelight.common.entity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import java.util.UUID;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.mojang.authlib.GameProfile;
import net.minecraft.entity.EntityList;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.init.Items;
import net.minecraft.item.ItemStack;
import net.minecraft.util.EnumHand;
import net.minecraft.world.WorldServer;
import net.minecraftforge.fml.host.StandInHost;

import xy177.farmersfuturedelight.common.registry.FFDEntities;

public class EntityWanderingTraderTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void aNameTagIsLeftToTheTagInsteadOfOpeningTrades() throws Exception {
        StandInHost host = StandInHost.start(folder.newFolder("game"));
        WorldServer world = host.server().field_71305_c[0];
        EntityWanderingTrader trader = (EntityWanderingTrader) EntityList.func_188429_b(FFDEntities.WANDERING_TRADER_ID, world);
        trader.func_70107_b(2.5D, 64.0D, 2.5D);
        world.func_72838_d(trader);
        EntityPlayerMP player = new EntityPlayerMP(host.server(), world, new GameProfile(UUID.randomUUID(), "Alex"));
        // The tag is given a display name, because a name tag only acts on an entity when it has
        // one.
        player.func_184611_a(EnumHand.MAIN_HAND, new ItemStack(Items.field_151057_cb).func_151001_c("Trader"));

        // Unhandled, the game hands the click to the name tag, which names the trader.
        assertFalse(trader.func_184230_a(player, EnumHand.MAIN_HAND));
        assertNull(trader.func_70931_l_());
        host.stop();
    }
}
