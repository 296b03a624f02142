/*
 * Checks that a newly built EntityWanderingTrader fills its offers from
 * wandering_trader_defaults.json group by group and then keeps them. The test asks for the offers
 * with no customer and expects six, each bought with the same item and each giving a non-empty
 * result. A second request must return the very same list object, not a rebuilt one.
 */
package xy177.farmersfuturedelight.common.registry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import net.minecraft.init.Items;
import net.minecraft.village.MerchantRecipe;
import net.minecraft.village.MerchantRecipeList;
import net.minecraftforge.fml.host.StandInHost;

import xy177.farmersfuturedelight.common.entity.EntityWanderingTrader;

public class FFDWanderingTraderTradesTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void theTraderOffersEachGroupsAmountFromTheFile() throws Exception {
        StandInHost host = StandInHost.start(folder.newFolder("game"));
        // The trader is built on the host's first world and never spawned; asking for its offers
        // is enough to build them.
        EntityWanderingTrader trader = new EntityWanderingTrader(host.server().field_71305_c[0]);
        MerchantRecipeList offers = trader.func_70934_b(null);
        // wandering_trader_defaults.json: five from the first group, one from the second.
        assertEquals(6, offers.size());
        for (MerchantRecipe offer : offers) {
            assertEquals(Items.field_151166_bC, offer.func_77394_a().func_77973_b());
            assertFalse(offer.func_77397_d().func_190926_b());
        }
        // The offers are built once and kept.
        assertSame(offers, trader.func_70934_b(null));
        host.stop();
    }
}
