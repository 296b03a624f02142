/*
 * Builds and registers the mod's entity entries when Forge fires the entity registry event. Every
 * entry goes through entity(), which hands out network ids from one static counter in call order,
 * sets the mod-scoped id and name and the tracking settings; mob() adds a spawn egg on top. Some
 * entities are always registered, while others depend on a public isLocal*Enabled check. Those
 * checks read a config mode and, for some, ask FFDCompat whether another loaded mod already
 * provides the feature. Registration order therefore fixes the network ids, and turning one mob
 * off moves the id of every entry after it.
 */
package xy177.farmersfuturedelight.common.registry;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntitySpawnPlacementRegistry;
import net.minecraft.entity.EnumCreatureType;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.common.BiomeDictionary;
import net.minecraftforge.event.RegistryEvent;
import net.minecraftforge.fml.common.FMLCommonHandler;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.registry.EntityEntry;
import net.minecraftforge.fml.common.registry.EntityEntryBuilder;
import net.minecraftforge.registries.IForgeRegistry;

import xy177.farmersfuturedelight.FarmerFutureDelight;
import xy177.farmersfuturedelight.common.FFDCompat;
import xy177.farmersfuturedelight.common.FFDConfig;
import xy177.farmersfuturedelight.common.FFDConfig.FeatureMode;
import xy177.farmersfuturedelight.common.entity.EntityAllay;
import xy177.farmersfuturedelight.common.entity.EntityBee;
import xy177.farmersfuturedelight.common.entity.EntityCamel;
import xy177.farmersfuturedelight.common.entity.EntityCat;
import xy177.farmersfuturedelight.common.entity.EntityChestBoat;
import xy177.farmersfuturedelight.common.entity.EntityCod;
import xy177.farmersfuturedelight.common.entity.EntityCrossbowArrow;
import xy177.farmersfuturedelight.common.entity.EntityDrowned;
import xy177.farmersfuturedelight.common.entity.EntityFox;
import xy177.farmersfuturedelight.common.entity.EntityFrog;
import xy177.farmersfuturedelight.common.entity.EntityFutureBoat;
import xy177.farmersfuturedelight.common.entity.EntityGlowSquid;
import xy177.farmersfuturedelight.common.entity.EntityHoglin;
import xy177.farmersfuturedelight.common.entity.EntityPanda;
import xy177.farmersfuturedelight.common.entity.EntityPhantom;
import xy177.farmersfuturedelight.common.entity.EntityPiglin;
import xy177.farmersfuturedelight.common.entity.EntityPiglinBrute;
import xy177.farmersfuturedelight.common.entity.EntityPillager;
import xy177.farmersfuturedelight.common.entity.EntityRavager;
import xy177.farmersfuturedelight.common.entity.EntitySniffer;
import xy177.farmersfuturedelight.common.entity.EntityStrider;
import xy177.farmersfuturedelight.common.entity.EntityTadpole;
import xy177.farmersfuturedelight.common.entity.EntityThrownTrident;
import xy177.farmersfuturedelight.common.entity.EntityTraderLlama;
import xy177.farmersfuturedelight.common.entity.EntityTurtle;
import xy177.farmersfuturedelight.common.entity.EntityWanderingTrader;
import xy177.farmersfuturedelight.common.entity.EntityWarden;
import xy177.farmersfuturedelight.common.entity.EntityZoglin;
import xy177.farmersfuturedelight.common.world.nether.NetherSpawns;

/**
 * The mod's entities. Each mob's own class is registered when its mode is ENABLED, or AUTO and
 * no other loaded mod already brings it.
 */
@Mod.EventBusSubscriber(modid = FarmerFutureDelight.MODID)
public final class FFDEntities {
    /**
     * Public ids whose path doubles as the entity name below, so other code can refer to the same
     * registry names that registration uses.
     */
    public static final ResourceLocation ALLAY_ID = id("allay");
    public static final ResourceLocation CAT_ID = id("cat");
    public static final ResourceLocation HOGLIN_ID = id("hoglin");
    public static final ResourceLocation PIGLIN_ID = id("piglin");
    public static final ResourceLocation PIGLIN_BRUTE_ID = id("piglin_brute");
    public static final ResourceLocation PILLAGER_ID = id("pillager");
    public static final ResourceLocation RAVAGER_ID = id("ravager");
    public static final ResourceLocation SNIFFER_ID = id("sniffer");
    public static final ResourceLocation WANDERING_TRADER_ID = id("wandering_trader");
    public static final ResourceLocation ZOGLIN_ID = id("zoglin");

    /**
     * Starts at 0 and is raised once per entity() call. With allay and bee both on, allay gets 0,
     * bee 1 and camel 2; with allay off, bee gets 0 and camel 1.
     */
    private static int nextNetworkId;

    private FFDEntities() {
    }

    /**
     * The order of the calls below is the order of the network ids, so inserting or moving an
     * entry shifts the ids of everything after it.
     */
    @SubscribeEvent
    public static void registerEntities(RegistryEvent.Register<EntityEntry> event) {
        IForgeRegistry<EntityEntry> registry = event.getRegistry();
        if (isLocalAllayEnabled()) registry.register(mob(EntityAllay.class, ALLAY_ID.func_110623_a(), 0x00DAFF, 0x00ADFF).build());
        if (isLocalBeeEnabled()) registry.register(mob(EntityBee.class, "bee", 0xEDC343, 0x43241B).build());
        // The camel is always registered and spawns as a creature in biomes tagged SANDY, with
        // weight 1 and groups of 1 to 2; the biome set is whatever the dictionary holds at the
        // time of this call.
        registry.register(mob(EntityCamel.class, "camel", 0xFCC369, 0xCB9337)
            .spawn(EnumCreatureType.CREATURE, 1, 1, 2, BiomeDictionary.getBiomes(BiomeDictionary.Type.SANDY)).build());
        if (isLocalCatEnabled()) registry.register(mob(EntityCat.class, "cat", 0xEFC88E, 0x957256).build());
        // Cod spawn as water creatures in OCEAN biomes with weight 10 and groups of 3 to 6, but
        // only when the cod mode is not DISABLED.
        if (isLocalCodEnabled()) registry.register(mob(EntityCod.class, "cod", 0xC1A76A, 0xE5C48B)
            .spawn(EnumCreatureType.WATER_CREATURE, 10, 3, 6, BiomeDictionary.getBiomes(BiomeDictionary.Type.OCEAN)).build());
        registry.register(mob(EntityDrowned.class, "drowned", 0x8FF1D7, 0x799C65).build());
        registry.register(mob(EntityFox.class, "fox", 0xD5B69F, 0xCC6920).build());
        registry.register(mob(EntityFrog.class, "frog", 0xD07444, 0xFFC77C)
            .spawn(EnumCreatureType.CREATURE, 10, 2, 5, BiomeDictionary.getBiomes(BiomeDictionary.Type.SWAMP)).build());
        // The glow squid is registered with its ocean spawn whatever its config mode, with weight
        // 10 and groups of 2 to 4.
        registry.register(mob(EntityGlowSquid.class, "glow_squid", 0x095656, 0x85F1BC)
            .spawn(EnumCreatureType.WATER_CREATURE, 10, 2, 4, BiomeDictionary.getBiomes(BiomeDictionary.Type.OCEAN)).build());
        if (isLocalHoglinEnabled()) registry.register(mob(EntityHoglin.class, HOGLIN_ID.func_110623_a(), 0xC66E55, 0x5F6464).build());
        registry.register(mob(EntityPanda.class, "panda", 0xE7E7E7, 0x1B1B22).build());
        registry.register(mob(EntityPhantom.class, "phantom", 0x43518A, 0x88FF00).build());
        if (isLocalPiglinEnabled()) registry.register(mob(EntityPiglin.class, PIGLIN_ID.func_110623_a(), 0x995F40, 0xF9F3A4).build());
        if (isLocalPiglinBruteEnabled()) registry.register(mob(EntityPiglinBrute.class, PIGLIN_BRUTE_ID.func_110623_a(), 0x592A10, 0xF9F3A4).build());
        // The pillager's data fixes go to the game's data fixer only together with its
        // registration, so a disabled pillager adds neither.
        if (isLocalPillagerEnabled()) {
            registry.register(mob(EntityPillager.class, PILLAGER_ID.func_110623_a(), 0x532F36, 0x959B9B).build());
            EntityPillager.registerFixesPillager(FMLCommonHandler.instance().getDataFixer());
        }
        if (isLocalRavagerEnabled()) {
            registry.register(mob(EntityRavager.class, RAVAGER_ID.func_110623_a(), 0x757470, 0x5B5049).build());
            EntityRavager.registerFixesRavager(FMLCommonHandler.instance().getDataFixer());
        }
        registry.register(mob(EntitySniffer.class, SNIFFER_ID.func_110623_a(), 0x871E09, 0x27A48C).build());
        if (isLocalStriderEnabled()) {
            registry.register(mob(EntityStrider.class, "strider", 0x9C3436, 0x4D494D).build());
            // Striders spawn in lava.
            EntitySpawnPlacementRegistry.setPlacementType(EntityStrider.class, NetherSpawns.lavaPlacement());
        }
        registry.register(mob(EntityTadpole.class, "tadpole", 0x6D533D, 0x160A00).build());
        if (isLocalTraderLlamaEnabled()) registry.register(mob(EntityTraderLlama.class, "trader_llama", 0xEAA430, 0x456296).build());
        registry.register(mob(EntityTurtle.class, "turtle", 0xE7E7E7, 0x00AFAF).build());
        if (isLocalWanderingTraderEnabled()) registry.register(mob(EntityWanderingTrader.class, WANDERING_TRADER_ID.func_110623_a(), 0x456296, 0xEAA430).build());
        // The warden uses entity() rather than mob(), so it has no spawn egg; it keeps the mob
        // tracking values of 80 blocks, every 3 ticks, with velocity updates.
        registry.register(entity(EntityWarden.class, "warden", 80, 3, true).build());
        if (isLocalZoglinEnabled()) registry.register(mob(EntityZoglin.class, ZOGLIN_ID.func_110623_a(), 0xC66E55, 0xE6E6E6).build());
        registry.register(entity(EntityFutureBoat.class, "boat", 80, 3, true).build());
        registry.register(entity(EntityChestBoat.class, "chest_boat", 80, 3, true).build());
        // The two projectiles are tracked within 64 blocks, updated every 20 ticks, and send no
        // velocity updates.
        registry.register(entity(EntityCrossbowArrow.class, "crossbow_arrow", 64, 20, false).build());
        registry.register(entity(EntityThrownTrident.class, "trident", 64, 20, false).build());
    }

    /**
     * Takes the next network id and then raises the counter, and builds the name as the mod id, a
     * dot and the given name; range, frequency and velocity go straight to the builder's tracker.
     */
    private static <E extends Entity> EntityEntryBuilder<E> entity(Class<E> type, String name, int range, int frequency, boolean velocity) {
        return EntityEntryBuilder.<E>create().entity(type).id(id(name), nextNetworkId++)
            .name(FarmerFutureDelight.MODID + "." + name).tracker(range, frequency, velocity);
    }

    /**
     * Every spawn-egg entity shares the tracking values 80, 3 and true; primary and secondary are
     * the egg's two colours.
     */
    private static <E extends Entity> EntityEntryBuilder<E> mob(Class<E> type, String name, int primary, int secondary) {
        return entity(type, name, 80, 3, true).egg(primary, secondary);
    }

    private static ResourceLocation id(String path) {
        return new ResourceLocation(FarmerFutureDelight.MODID, path);
    }

    /**
     * Used for features with no compat check: any mode other than DISABLED counts as on, so AUTO
     * behaves like ENABLED.
     */
    private static boolean local(FeatureMode mode) {
        return mode != FeatureMode.DISABLED;
    }

    /**
     * Since && binds tighter than ||, this reads as ENABLED, or AUTO while FFDCompat does not
     * report the feature as provided by another mod; DISABLED is always off.
     */
    private static boolean local(FeatureMode mode, FFDCompat.Feature feature) {
        return mode == FeatureMode.ENABLED || mode == FeatureMode.AUTO && !FFDCompat.isProvidedExternally(feature);
    }

    public static boolean isLocalAllayEnabled() {
        return local(FFDConfig.allayMode, FFDCompat.Feature.ALLAY);
    }

    public static boolean isLocalAxolotlEnabled() {
        return local(FFDConfig.axolotlMode);
    }

    public static boolean isLocalBeeEnabled() {
        return local(FFDConfig.beeMode);
    }

    public static boolean isLocalCatEnabled() {
        return local(FFDConfig.catMode, FFDCompat.Feature.CAT);
    }

    public static boolean isLocalCodEnabled() {
        return local(FFDConfig.codMode);
    }

    public static boolean isLocalSalmonEnabled() {
        return local(FFDConfig.salmonMode);
    }

    public static boolean isLocalPufferfishEnabled() {
        return local(FFDConfig.pufferfishMode);
    }

    public static boolean isLocalTropicalFishEnabled() {
        return local(FFDConfig.tropicalFishMode);
    }

    public static boolean isLocalHoglinEnabled() {
        return local(FFDConfig.hoglinMode, FFDCompat.Feature.HOGLIN);
    }

    public static boolean isLocalPiglinEnabled() {
        return local(FFDConfig.piglinMode, FFDCompat.Feature.PIGLIN);
    }

    public static boolean isLocalPiglinBruteEnabled() {
        return local(FFDConfig.piglinBruteMode, FFDCompat.Feature.PIGLIN_BRUTE);
    }

    public static boolean isLocalPillagerEnabled() {
        return local(FFDConfig.pillagerMode, FFDCompat.Feature.PILLAGER);
    }

    public static boolean isLocalRavagerEnabled() {
        return local(FFDConfig.ravagerMode, FFDCompat.Feature.RAVAGER);
    }

    public static boolean isLocalStriderEnabled() {
        return local(FFDConfig.striderMode, FFDCompat.Feature.STRIDER);
    }

    public static boolean isLocalTraderLlamaEnabled() {
        return local(FFDConfig.traderLlamaMode);
    }

    public static boolean isLocalWanderingTraderEnabled() {
        return local(FFDConfig.wanderingTraderMode);
    }

    public static boolean isLocalZoglinEnabled() {
        return local(FFDConfig.zoglinMode, FFDCompat.Feature.ZOGLIN);
    }

    public static boolean isGlowSquidEnabled() {
        return local(FFDConfig.glowSquidMode);
    }
}
