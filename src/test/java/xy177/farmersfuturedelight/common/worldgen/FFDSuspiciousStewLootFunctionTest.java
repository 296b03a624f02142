/*
 * Checks the suspicious stew loot function in two ways: a chest loot table shipped with the mod
 * must yield the mod's stew, and the function's registered serializer must read an effect list and
 * reject a zero duration. start() starts the host and stops it at once, and the tests use no
 * server afterwards.
 */
package xy177.farmersfuturedelight.common.worldgen;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.Random;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;

import net.minecraft.item.ItemStack;
import net.minecraft.util.ResourceLocation;
import net.minecraft.world.storage.loot.LootContext;
import net.minecraft.world.storage.loot.LootTable;
import net.minecraft.world.storage.loot.LootTableManager;
import net.minecraft.world.storage.loot.conditions.LootCondition;
import net.minecraft.world.storage.loot.functions.LootFunctionManager;
import net.minecraftforge.fml.host.StandInHost;

import xy177.farmersfuturedelight.common.registry.FFDItems;

public class FFDSuspiciousStewLootFunctionTest {
    @ClassRule
    public static TemporaryFolder folder = new TemporaryFolder();

    @BeforeClass
    public static void start() throws Exception {
        StandInHost.start(folder.newFolder("game")).stop();
    }

    @Test
    public void theAncientCityIceBoxTableReadsTheFunctionAndGivesStews() {
        // Built with null, then asked for the ice box table by id, which must not come back as
        // LootTable.field_186464_a.
        LootTableManager manager = new LootTableManager(null);
        LootTable table = manager.func_186521_a(new ResourceLocation("farmers_future_delight", "chests/ancient_city_ice_box"));
        assertNotSame(LootTable.field_186464_a, table);
        boolean stew = false;
        Random random = new Random(1L);
        // Twenty rolls share one seed-1 random, and a single stew in any roll passes, so the
        // outcome is fixed for this seed.
        for (int i = 0; i < 20; i++) {
            // Luck 0, with null for the world and the entities.
            List<ItemStack> loot = table.func_186462_a(random, new LootContext(0.0F, null, manager, null, null, null));
            for (ItemStack stack : loot) stew |= stack.func_77973_b() == FFDItems.SUSPICIOUS_STEW;
        }
        assertTrue(stew);
    }

    @Test
    public void theSerializerReadsAnEffectListAndRejectsBadDurations() {
        FFDSuspiciousStewLootFunction.Serializer serializer =
                (FFDSuspiciousStewLootFunction.Serializer) LootFunctionManager.func_186583_a(
                        new ResourceLocation("farmers_future_delight", "suspicious_stew_effect"));
        // A duration of 2 to 3 is accepted and yields an FFDSuspiciousStewLootFunction.
        FFDSuspiciousStewLootFunction function = serializer.func_186530_b(new JsonParser()
                .parse("{\"effects\":[{\"id\":\"poison\",\"min\":2,\"max\":3}]}").getAsJsonObject(), null, new LootCondition[0]);
        assertSame(FFDSuspiciousStewLootFunction.class, function.getClass());
        try {
            // A minimum of 0 must throw JsonSyntaxException; if the call returns, the next line
            // fails the test.
            serializer.func_186530_b(new JsonParser().parse("{\"effects\":[{\"id\":\"poison\",\"min\":0,\"max\":3}]}")
                    .getAsJsonObject(), null, new LootCondition[0]);
            assertFalse("accepted a zero duration", true);
        } catch (JsonSyntaxException expected) {
        }
    }
}
