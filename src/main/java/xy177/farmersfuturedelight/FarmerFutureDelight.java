/*
 * Serves as the mod's entry point: FML calls its handlers in lifecycle order (pre-init, init,
 * post-init, then server starting and stopping), and each handler passes the work to registries,
 * configuration loaders and the sided proxy. In pre-init the config is loaded before any
 * registration step, and the proxy's own pre-init runs last. Init wires the GUI handler and
 * event-bus listeners, then posts the vertical biome event. A static flag holds loot registration
 * to a single pass, while server commands are registered again at every server start.
 */
package xy177.farmersfuturedelight;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import net.minecraft.world.storage.loot.functions.LootFunctionManager;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.FMLCommonHandler;
import net.minecraftforge.fml.common.Loader;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.SidedProxy;
import net.minecraftforge.fml.common.event.FMLInitializationEvent;
import net.minecraftforge.fml.common.event.FMLPostInitializationEvent;
import net.minecraftforge.fml.common.event.FMLPreInitializationEvent;
import net.minecraftforge.fml.common.event.FMLServerStartingEvent;
import net.minecraftforge.fml.common.event.FMLServerStoppingEvent;
import net.minecraftforge.fml.common.network.NetworkRegistry;
import net.minecraftforge.fml.common.registry.GameRegistry;

import xy177.farmersfuturedelight.api.biome.VerticalBiomeRegistrationEvent;
import xy177.farmersfuturedelight.common.CommonProxy;
import xy177.farmersfuturedelight.common.FFDConfig;
import xy177.farmersfuturedelight.common.FFDDispenserBehaviors;
import xy177.farmersfuturedelight.common.FFDBlockLootTables;
import xy177.farmersfuturedelight.common.FFDEntityLootTables;
import xy177.farmersfuturedelight.common.FFDFishing;
import xy177.farmersfuturedelight.common.FFDNetherUpdateGameplay;
import xy177.farmersfuturedelight.common.FFDGrowthSounds;
import xy177.farmersfuturedelight.common.FFDWorldGenerator;
import xy177.farmersfuturedelight.common.command.CommandCompatibility;
import xy177.farmersfuturedelight.common.command.CommandCookingRecipe;
import xy177.farmersfuturedelight.common.compat.FFDMekanismQIOCompat;
import xy177.farmersfuturedelight.common.compat.FFDProbeProviders;
import xy177.farmersfuturedelight.common.registry.FFDFutureScriptCompat;
import xy177.farmersfuturedelight.common.command.CommandData;
import xy177.farmersfuturedelight.common.command.CommandFluidMigration;
import xy177.farmersfuturedelight.common.command.CommandForceLoad;
import xy177.farmersfuturedelight.common.command.CommandLoot;
import xy177.farmersfuturedelight.common.command.CommandSchedule;
import xy177.farmersfuturedelight.common.command.CommandSpectate;
import xy177.farmersfuturedelight.common.command.CommandTag;
import xy177.farmersfuturedelight.common.command.CommandTeamMsg;
import xy177.farmersfuturedelight.common.command.FFDForcedChunks;
import xy177.farmersfuturedelight.common.advancement.FFDAdvancements;
import xy177.farmersfuturedelight.common.advancement.FFDCookingRecipeAdvancements;
import xy177.farmersfuturedelight.common.network.FFDGuiHandler;
import xy177.farmersfuturedelight.common.network.FFDNetwork;
import xy177.farmersfuturedelight.common.registry.FFDStats;
import xy177.farmersfuturedelight.common.registry.FFDTileEntities;
import xy177.farmersfuturedelight.common.registry.FFDWorkstationDefaults;
import xy177.farmersfuturedelight.common.registry.FFDStoneDecor;
import xy177.farmersfuturedelight.common.registry.FFDBiomes;
import xy177.farmersfuturedelight.common.raid.RaidEventConfiguration;
import xy177.farmersfuturedelight.common.raid.RaiderSpawnConfiguration;
import xy177.farmersfuturedelight.common.scheduler.FFDFunctionScheduler;
import xy177.farmersfuturedelight.common.world.FFDWorldTypes;
import xy177.farmersfuturedelight.common.world.deep.DeepCaves;
import xy177.farmersfuturedelight.common.worldgen.FFDArchaeology;
import xy177.farmersfuturedelight.common.worldgen.FFDModernStructureItemFunction;
import xy177.farmersfuturedelight.common.worldgen.FFDModernStructures;
import xy177.farmersfuturedelight.common.worldgen.FFDSuspiciousStewLootFunction;

@Mod(modid = FarmerFutureDelight.MODID, name = "Farmer's Future Delight", version = "1.0.0",
    acceptedMinecraftVersions = "[1.12.2]")
public class FarmerFutureDelight {
    /**
     * Names the mod in the annotation, the logger and the instance lookup; the client proxy spells
     * this same id out as a literal in its resource locations.
     */
    public static final String MODID = "farmers_future_delight";
    public static final Logger LOGGER = LogManager.getLogger(MODID);

    /**
     * FML fills this in with the loaded instance; init passes it when registering the GUI handler.
     */
    @Mod.Instance(MODID)
    public static FarmerFutureDelight instance;

    /**
     * FML loads one of these classes by its string name, ClientProxy on the physical client and
     * CommonProxy on a dedicated server, so renaming either class means editing the string.
     */
    @SidedProxy(clientSide = "xy177.farmersfuturedelight.client.ClientProxy",
        serverSide = "xy177.farmersfuturedelight.common.CommonProxy")
    public static CommonProxy proxy;

    /**
     * Static, so the flag lives as long as the JVM rather than one mod instance.
     */
    private static boolean lootFunctionsRegistered;

    @Mod.EventHandler
    public void preInit(FMLPreInitializationEvent event) {
        FFDConfig.load(event.getSuggestedConfigurationFile());
        FFDWorldTypes.register();
        DeepCaves.register(event.getModConfigurationDirectory());
        FFDNetwork.register();
        FFDStats.init();
        FFDTileEntities.register();
        FFDBiomes.init();
        // The 0 is the generator's weight, which sets its order among the registered world
        // generators.
        GameRegistry.registerWorldGenerator(new FFDWorldGenerator(), 0);
        // Loot functions and tables are registered once per game, as their registries refuse a name twice.
        if (!lootFunctionsRegistered) {
            lootFunctionsRegistered = true;
            LootFunctionManager.func_186582_a(new FFDSuspiciousStewLootFunction.Serializer());
            LootFunctionManager.func_186582_a(new FFDModernStructureItemFunction.Serializer());
            FFDArchaeology.registerLootTables();
        }
        // Runs after the loot block above, so both serializers are already registered by the time
        // these structures are set up.
        FFDModernStructures.init();
        FFDFishing.register();
        FFDEntityLootTables.register();
        FFDBlockLootTables.registerConditions();
        FFDAdvancements.register();
        FFDCookingRecipeAdvancements.init();
        // Only receives the config directory here; the matching load call waits until post-init.
        RaiderSpawnConfiguration.configure(event.getModConfigurationDirectory());
        FFDProbeProviders.register();
        // The compat class is touched only when CraftTweaker is present.
        if (Loader.isModLoaded("crafttweaker")) FFDFutureScriptCompat.register();
        // On the client this registers the entity renderers and subscribes the proxy to the event
        // bus.
        proxy.preInit(event);
        LOGGER.info("Pre-init: config read from {}", event.getSuggestedConfigurationFile());
    }

    @Mod.EventHandler
    public void init(FMLInitializationEvent event) {
        NetworkRegistry.INSTANCE.registerGuiHandler(instance, new FFDGuiHandler());
        FFDStoneDecor.registerSmelting();
        FFDDispenserBehaviors.register();
        FFDGrowthSounds.initialize();
        FFDNetherUpdateGameplay.updateEndermanBlocks();
        // Registering the class rather than an instance wires up only its static subscriber
        // methods.
        MinecraftForge.EVENT_BUS.register(FFDFunctionScheduler.class);
        FFDForcedChunks.register();
        // Posted in init, so any listener registered on the Forge bus during pre-init receives it.
        MinecraftForge.EVENT_BUS.post(new VerticalBiomeRegistrationEvent());
        proxy.init(event);
        LOGGER.info("Init done");
    }

    @Mod.EventHandler
    public void postInit(FMLPostInitializationEvent event) {
        FFDWorkstationDefaults.register();
        // Reads what configure set up in pre-init; by this stage every mod's pre-init and init
        // have run.
        RaiderSpawnConfiguration.load();
        RaidEventConfiguration.load();
        LOGGER.info("Post-init done");
    }

    @Mod.EventHandler
    public void serverStarting(FMLServerStartingEvent event) {
        // These commands run for every server start, integrated servers included, so they are
        // built anew each time.
        event.registerServerCommand(new CommandCompatibility());
        // Wraps the server's own /recipe, so it takes that command's place.
        event.registerServerCommand(new CommandCookingRecipe(event.getServer().func_71187_D().func_71555_a().get("recipe")));
        event.registerServerCommand(new CommandForceLoad());
        event.registerServerCommand(new CommandTag());
        event.registerServerCommand(new CommandData());
        event.registerServerCommand(new CommandSchedule());
        event.registerServerCommand(new CommandTeamMsg());
        event.registerServerCommand(new CommandSpectate());
        event.registerServerCommand(new CommandLoot());
        event.registerServerCommand(new CommandFluidMigration());
        LOGGER.info("Server starting");
    }

    @Mod.EventHandler
    public void serverStopping(FMLServerStoppingEvent event) {
        // Takes the server from the common handler, not from the event, and passes it along as the
        // services are stopped.
        FFDMekanismQIOCompat.stopRemainingServices(FMLCommonHandler.instance().getMinecraftServerInstance());
        LOGGER.info("Server stopping");
    }
}
