/*
 * Creates the raid-related potions, the ominous bottle item and six sound events as static
 * constants, and registers them with Forge when the matching registry events fire. The objects
 * exist as soon as the class loads, so other code can refer to them before registration. The
 * annotation subscribes the static handlers to the event bus under the farmers_future_delight mod
 * id.
 */
package xy177.farmersfuturedelight.common.registry;

import net.minecraft.item.Item;
import net.minecraft.potion.Potion;
import net.minecraft.util.SoundEvent;
import net.minecraftforge.event.RegistryEvent;

import xy177.farmersfuturedelight.common.item.ItemOminousBottle;
import xy177.farmersfuturedelight.common.potion.PotionRaidEffect;

@net.minecraftforge.fml.common.Mod.EventBusSubscriber(modid = "farmers_future_delight")
public final class FFDRaidContent
{
    public static final Potion BAD_OMEN=new PotionRaidEffect("bad_omen",0x0B6138, false);
    public static final Potion RAID_OMEN=new PotionRaidEffect("raid_omen",0xDE4058, false);
    public static final Potion HERO_OF_THE_VILLAGE=new PotionRaidEffect("hero_of_the_village",
            0x44FF44, true);
    /**
     * Receives its registry name and func_77655_b key in the initializer, so the object passed to
     * registerItems is already named.
     */
    public static final Item OMINOUS_BOTTLE=new ItemOminousBottle()
            .setRegistryName("farmers_future_delight","ominous_bottle")
            .func_77655_b("farmers_future_delight.ominous_bottle");
    public static final SoundEvent OMINOUS_BOTTLE_DISPOSE=sound("item.ominous_bottle.dispose");
    public static final SoundEvent BAD_OMEN_APPLY=sound("event.mob_effect.bad_omen");
    public static final SoundEvent RAID_OMEN_APPLY=sound("event.mob_effect.raid_omen");
    public static final SoundEvent RAID_HORN=sound("event.raid.horn");
    public static final SoundEvent BELL_RESONATE=sound("block.bell.resonate");
    public static final SoundEvent VILLAGER_CELEBRATE=sound("entity.villager.celebrate");

    private FFDRaidContent(){}

    @net.minecraftforge.fml.common.eventhandler.SubscribeEvent
    public static void registerItems(RegistryEvent.Register<Item> event)
    {
        event.getRegistry().register(OMINOUS_BOTTLE);
    }

    @net.minecraftforge.fml.common.eventhandler.SubscribeEvent
    public static void registerPotions(RegistryEvent.Register<Potion> event)
    {
        event.getRegistry().registerAll(BAD_OMEN,RAID_OMEN,HERO_OF_THE_VILLAGE);
    }

    @net.minecraftforge.fml.common.eventhandler.SubscribeEvent
    public static void registerSounds(net.minecraftforge.event.RegistryEvent.Register<SoundEvent> event)
    {
        // Must list every SoundEvent constant above; one left out would be created but never
        // registered.
        event.getRegistry().registerAll(OMINOUS_BOTTLE_DISPOSE,BAD_OMEN_APPLY,RAID_OMEN_APPLY,
                RAID_HORN,BELL_RESONATE,VILLAGER_CELEBRATE);
    }

    /**
     * Uses one farmers_future_delight id as both the sound name and the registry name; for example
     * "event.raid.horn" becomes farmers_future_delight:event.raid.horn.
     */
    private static SoundEvent sound(String name)
    {
        net.minecraft.util.ResourceLocation id=new net.minecraft.util.ResourceLocation(
                "farmers_future_delight",name);
        return new SoundEvent(id).setRegistryName(id);
    }
}
