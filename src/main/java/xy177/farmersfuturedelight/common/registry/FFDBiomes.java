/*
 * Creates the mod's fourteen biome fields during the biome registry event. One helper names each
 * biome, registers it and tags it with Forge biome dictionary types, so every field is null until
 * that event has run. The mangrove swamp field also stays null if the mud block is missing at that
 * point. A separate nested handler, once init() has put it on the terrain bus, wraps the world
 * type's biome layers so cherry grove and mangrove swamp layers run on top of the vanilla ones.
 * Registration and layer wrapping share no state except the config flags and the extended world
 * type.
 */
package xy177.farmersfuturedelight.common.registry;

import net.minecraft.world.biome.Biome;
import net.minecraft.world.biome.BiomeHell;
import net.minecraft.world.gen.layer.GenLayer;
import net.minecraftforge.common.BiomeDictionary;
import net.minecraftforge.common.BiomeDictionary.Type;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegistryEvent;
import net.minecraftforge.event.terraingen.WorldTypeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;

import xy177.farmersfuturedelight.common.FFDConfig;
import xy177.farmersfuturedelight.common.biome.BiomeBambooJungle;
import xy177.farmersfuturedelight.common.biome.BiomeCrimsonForest;
import xy177.farmersfuturedelight.common.biome.BiomeModernCherryGrove;
import xy177.farmersfuturedelight.common.biome.BiomeModernMangroveSwamp;
import xy177.farmersfuturedelight.common.biome.BiomeWarpedForest;
import xy177.farmersfuturedelight.common.world.FFDWorldTypes;
import xy177.farmersfuturedelight.common.world.biome.GenLayerCherryGrove;
import xy177.farmersfuturedelight.common.world.biome.GenLayerMangroveSwamp;

/**
 * The mod's biomes, created and registered in the biome registry event. Cherry groves and mangrove
 * swamps are placed into the world type's biome layers; the other biomes are placed by the
 * terrain engines.
 */
@Mod.EventBusSubscriber(modid = "farmers_future_delight")
public final class FFDBiomes {
    /**
     * Null until registerBiomes assigns them; code that reads a biome earlier, or reads
     * MANGROVE_SWAMP without mud, gets null.
     */
    public static Biome SOUL_SAND_VALLEY;
    public static Biome BASALT_DELTAS;
    public static Biome CRIMSON_FOREST;
    public static Biome WARPED_FOREST;
    public static Biome CHERRY_GROVE;
    public static Biome MANGROVE_SWAMP;
    public static Biome BAMBOO_JUNGLE;
    public static Biome MEADOW;
    public static Biome GROVE;
    public static Biome SNOWY_SLOPES;
    public static Biome JAGGED_PEAKS;
    public static Biome FROZEN_PEAKS;
    public static Biome FROZEN_OCEAN;
    public static Biome DEEP_FROZEN_OCEAN;

    private FFDBiomes() {
    }

    /**
     * Builds and registers the biomes one after another. Each field is set from register's return
     * value, so a field is non-null only once its biome is in the registry.
     */
    @SubscribeEvent
    public static void registerBiomes(RegistryEvent.Register<Biome> event) {
        // Both Nether basins reuse the vanilla hell biome class with identical property calls, so
        // they differ only in display name, registry name and dictionary types, where the soul
        // sand valley alone adds SPOOKY.
        SOUL_SAND_VALLEY = register(event, new BiomeHell(new Biome.BiomeProperties("Soul Sand Valley")
                .func_185410_a(2.0F).func_185395_b(0.0F).func_185396_a()), "soul_sand_valley", Type.NETHER, Type.HOT, Type.DRY, Type.SPOOKY);
        BASALT_DELTAS = register(event, new BiomeHell(new Biome.BiomeProperties("Basalt Deltas")
                .func_185410_a(2.0F).func_185395_b(0.0F).func_185396_a()), "basalt_deltas", Type.NETHER, Type.HOT, Type.DRY);
        // The four dedicated biome subclasses pass null as the name.
        CRIMSON_FOREST = register(event, new BiomeCrimsonForest(), null, Type.NETHER, Type.HOT, Type.DRY, Type.FOREST);
        WARPED_FOREST = register(event, new BiomeWarpedForest(), null, Type.NETHER, Type.HOT, Type.DRY, Type.FOREST);
        CHERRY_GROVE = register(event, new BiomeModernCherryGrove(), null, Type.PLAINS, Type.MOUNTAIN);
        // The swamp's top block is mud, so it exists only with the mud block.
        if (FFDBlocks.MUD != null) MANGROVE_SWAMP = register(event, new BiomeModernMangroveSwamp(), null, Type.SWAMP, Type.WET, Type.HOT);
        BAMBOO_JUNGLE = register(event, new BiomeBambooJungle(), null, Type.JUNGLE, Type.HOT, Type.WET, Type.DENSE);
        // The plain Biome instances below have no subclass of their own, so whatever they do
        // beyond the property values set here comes from the base Biome class.
        MEADOW = register(event, new Biome(new Biome.BiomeProperties("Meadow").func_185410_a(0.5F).func_185395_b(0.8F)
                .func_185398_c(0.45F).func_185400_d(0.3F)), "meadow", Type.PLAINS, Type.MOUNTAIN);
        GROVE = register(event, new Biome(new Biome.BiomeProperties("Grove").func_185410_a(-0.2F).func_185395_b(0.8F)
                .func_185398_c(0.45F).func_185400_d(0.3F).func_185411_b()), "grove", Type.COLD, Type.SNOWY, Type.FOREST, Type.CONIFEROUS, Type.MOUNTAIN);
        SNOWY_SLOPES = register(event, new Biome(new Biome.BiomeProperties("Snowy Slopes").func_185410_a(-0.3F).func_185395_b(0.9F)
                .func_185398_c(1.0F).func_185400_d(0.5F).func_185411_b()), "snowy_slopes", Type.COLD, Type.SNOWY, Type.MOUNTAIN);
        JAGGED_PEAKS = register(event, new Biome(new Biome.BiomeProperties("Jagged Peaks").func_185410_a(-0.7F).func_185395_b(0.9F)
                .func_185398_c(1.5F).func_185400_d(0.5F).func_185411_b()), "jagged_peaks", Type.COLD, Type.SNOWY, Type.MOUNTAIN);
        FROZEN_PEAKS = register(event, new Biome(new Biome.BiomeProperties("Frozen Peaks").func_185410_a(-0.7F).func_185395_b(0.9F)
                .func_185398_c(1.5F).func_185400_d(0.5F).func_185411_b()), "frozen_peaks", Type.COLD, Type.SNOWY, Type.MOUNTAIN);
        FROZEN_OCEAN = register(event, new Biome(new Biome.BiomeProperties("Frozen Ocean").func_185410_a(0.0F).func_185395_b(0.5F)
                .func_185398_c(-1.0F).func_185400_d(0.1F).func_185411_b()), "frozen_ocean", Type.OCEAN, Type.COLD, Type.SNOWY);
        DEEP_FROZEN_OCEAN = register(event, new Biome(new Biome.BiomeProperties("Deep Frozen Ocean").func_185410_a(0.5F).func_185395_b(0.5F)
                .func_185398_c(-1.8F).func_185400_d(0.1F)), "deep_frozen_ocean", Type.OCEAN, Type.COLD, Type.SNOWY);
    }

    /**
     * Sets the name if one is given, registers the biome with this event's registry, then tags it
     * in the dictionary. Tagging comes after registration because Forge's BiomeDictionary refuses
     * types for a biome that is not yet registered. It returns the same instance it was given, so
     * the caller can assign it in one step.
     */
    private static Biome register(RegistryEvent.Register<Biome> event, Biome biome, String name, Type... types) {
        // The biome classes name themselves; the others are named here.
        if (name != null) biome.setRegistryName("farmers_future_delight", name);
        event.getRegistry().register(biome);
        BiomeDictionary.addTypes(biome, types);
        return biome;
    }

    /** Joins the biome layers to the terrain bus, where the world types offer them. */
    public static void init() {
        // Layers has to be registered here by hand: the class-level subscriber annotation puts
        // only FFDBiomes' own handlers on the main event bus, not on the terrain generation bus.
        // If this is never called, placeBiomes never runs and neither biome layer is added.
        MinecraftForge.TERRAIN_GEN_BUS.register(Layers.class);
    }

    /**
     * Kept in its own class so only this handler is put on the terrain bus, apart from the
     * registry handler above.
     */
    public static final class Layers {
        private Layers() {
        }

        /**
         * Layer 0 is the biome map at one cell per four blocks, layer 1 the block-level one; when
         * layer 2 shares layer 0, as vanilla's does, it gets the same wrapped layer.
         */
        @SubscribeEvent
        public static void placeBiomes(WorldTypeEvent.InitBiomeGens event) {
            // Works on a shallow copy, so the event's own array changes only through the
            // setNewBiomeGens call at the end.
            GenLayer[] layers = event.getNewBiomeGens().clone();
            boolean extended = event.getWorldType() == FFDWorldTypes.EXTENDED;
            // Saves the unwrapped layer 0 so the identity check at the end can tell whether layer
            // 2 was the same object.
            GenLayer original = layers[0];
            // The extended world type always gets both biomes. Any other world type gets each
            // biome only when its legacy config flag is on.
            if (extended || FFDConfig.legacyCherryGroveGeneration) {
                // Both layers wrap with the same seed, and the last argument matches the layer's
                // scale: 4 for layer 0 and 1 for layer 1.
                layers[0] = new GenLayerCherryGrove(event.getSeed(), layers[0], 4);
                layers[1] = new GenLayerCherryGrove(event.getSeed(), layers[1], 1);
            }
            if (extended || FFDConfig.legacyMangroveSwampGeneration) {
                // This wraps whatever layer 0 is now. With both features on, layer 0 ends up as
                // the mangrove layer around the cherry layer around the original layer, so the
                // mangrove layer is outermost.
                layers[0] = new GenLayerMangroveSwamp(event.getSeed(), layers[0], 4, null);
                layers[1] = new GenLayerMangroveSwamp(event.getSeed(), layers[1], 1, null);
            }
            // The comparison is by identity against the saved original, so a layer 2 that was a
            // separate object stays unwrapped. With neither feature on, layers[0] is still the
            // original and layer 2 is only reassigned to the same object.
            if (layers.length > 2 && layers[2] == original) layers[2] = layers[0];
            event.setNewBiomeGens(layers);
        }
    }
}
