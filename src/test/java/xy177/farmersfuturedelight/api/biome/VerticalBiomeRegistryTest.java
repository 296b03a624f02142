/*
 * The test registers itself on the Forge event bus, then starts and stops a host. During start the
 * host fires the vertical biome registration event, and onRegister registers a cave definition and
 * keeps what register returns. After the host stops, the registry still hands back that same
 * definition by id.
 */
package xy177.farmersfuturedelight.api.biome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import net.minecraft.util.ResourceLocation;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.host.StandInHost;

public class VerticalBiomeRegistryTest {
    private static final ResourceLocation ID = new ResourceLocation("vertical_test", "glow_caves");
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private VerticalBiomeDefinition registered;

    /**
     * Called by the host during start, and only while this instance is registered on the bus.
     */
    @SubscribeEvent
    public void onRegister(VerticalBiomeRegistrationEvent event) {
        // Keeps the object that register returns, which the test later compares by identity with
        // the registry's copy.
        registered = event.register(VerticalBiomeDefinition.builder(ID).category(VerticalBiomeDefinition.Category.CAVE).build());
    }

    @Test
    public void aDefinitionRegisteredOnTheStartEventIsFoundById() throws Exception {
        MinecraftForge.EVENT_BUS.register(this);
        try {
            StandInHost.start(folder.newFolder("game")).stop();
        } finally {
            // Runs in finally so the instance leaves the bus even if start or stop throws. Without
            // it, later hosts in the same JVM would call onRegister again.
            MinecraftForge.EVENT_BUS.unregister(this);
        }
        assertSame(registered, VerticalBiomeRegistry.get(ID));
        assertTrue(VerticalBiomeRegistry.getEntries().contains(registered));
        assertEquals(VerticalBiomeDefinition.Category.CAVE, VerticalBiomeRegistry.get(ID).getCategory());
        // An id that was never registered gives null rather than throwing.
        assertNull(VerticalBiomeRegistry.get(new ResourceLocation("vertical_test", "missing")));
    }
}
