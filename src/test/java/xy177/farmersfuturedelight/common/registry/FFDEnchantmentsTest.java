package xy177.farmersfuturedelight.common.registry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import net.minecraft.init.Items;
import net.minecraft.item.ItemStack;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.fml.common.registry.ForgeRegistries;
import net.minecraftforge.fml.host.StandInHost;

public class FFDEnchantmentsTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void theStartRegistersTheEnchantmentsAndEffectsAndTheCrossbowReadsItsLevels() throws Exception {
        StandInHost host = StandInHost.start(folder.newFolder("game"));
        assertSame(FFDEnchantments.QUICK_CHARGE, ForgeRegistries.ENCHANTMENTS.getValue(new ResourceLocation("farmers_future_delight", "quick_charge")));
        assertNotNull(ForgeRegistries.ENCHANTMENTS.getValue(new ResourceLocation("farmers_future_delight", "soul_speed")));
        assertSame(FFDPotions.DARKNESS, ForgeRegistries.POTIONS.getValue(new ResourceLocation("farmers_future_delight", "darkness")));

        ItemStack crossbow = new ItemStack(Items.field_151115_aP);
        crossbow.func_77966_a(FFDEnchantments.QUICK_CHARGE, 2);
        crossbow.func_77966_a(FFDEnchantments.PIERCING, 4);
        assertEquals(2, FFDEnchantments.getQuickCharge(crossbow));
        assertEquals(4, FFDEnchantments.getPiercing(crossbow));
        assertEquals(0, FFDEnchantments.getMultishot(crossbow));
        assertFalse(FFDEnchantments.MULTISHOT.func_77326_a(FFDEnchantments.PIERCING));
        assertTrue(FFDEnchantments.MULTISHOT.func_77326_a(FFDEnchantments.QUICK_CHARGE));
        host.stop();
    }
}
