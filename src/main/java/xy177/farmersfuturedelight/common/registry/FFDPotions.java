/*
 * Creates the darkness status effect once, as a static, and registers that same instance when
 * Forge fires the potion registry event.
 */
package xy177.farmersfuturedelight.common.registry;

import net.minecraft.potion.Potion;
import net.minecraftforge.event.RegistryEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;

import xy177.farmersfuturedelight.common.potion.PotionDarkness;

/**
 * The mod's status effects.
 */
@Mod.EventBusSubscriber(modid = "farmers_future_delight")
public final class FFDPotions {
    /**
     * The registry name is set at class load, before the register event hands this instance to the
     * registry.
     */
    public static final Potion DARKNESS = new PotionDarkness().setRegistryName("farmers_future_delight", "darkness");

    private FFDPotions() {
    }

    @SubscribeEvent
    public static void registerPotions(RegistryEvent.Register<Potion> event) {
        event.getRegistry().register(DARKNESS);
    }
}
