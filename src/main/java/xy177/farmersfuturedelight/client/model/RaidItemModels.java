/*
 * On the client model registry event, points the ominous bottle item at metadata 0 to the
 * inventory variant of a model named after its registry name.
 */
package xy177.farmersfuturedelight.client.model;

import net.minecraft.client.renderer.block.model.ModelResourceLocation;
import net.minecraftforge.client.event.ModelRegistryEvent;
import net.minecraftforge.client.model.ModelLoader;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.relauncher.Side;

import xy177.farmersfuturedelight.common.registry.FFDRaidContent;

@Mod.EventBusSubscriber(modid = "farmers_future_delight", value = Side.CLIENT)
public final class RaidItemModels {

    /**
     * Not instantiable; the class only carries a static event handler.
     */
    private RaidItemModels() {
    }

    @SubscribeEvent
    public static void register(ModelRegistryEvent event) {
        ModelLoader.setCustomModelResourceLocation(FFDRaidContent.OMINOUS_BOTTLE, 0,
                new ModelResourceLocation(FFDRaidContent.OMINOUS_BOTTLE.getRegistryName(), "inventory"));
    }
}
