package xy177.farmersfuturedelight.common.world;

import net.minecraft.world.World;
import net.minecraft.world.WorldType;
import net.minecraft.world.biome.BiomeProvider;
import net.minecraft.world.gen.IChunkGenerator;

import xy177.farmersfuturedelight.common.world.biome.FFDModernBiomeProvider;
import xy177.farmersfuturedelight.common.world.modern.ModernGenerationSettings;

public final class FFDWorldTypes {
    /**
     * The extended overworld: modern terrain from y -64 to 319 with modern biomes. Options naming
     * the legacy engine get the vanilla generator.
     */
    public static final WorldType EXTENDED = new WorldType("ffd_extended") {
        @Override
        public IChunkGenerator getChunkGenerator(World world, String generatorOptions) {
            // Settings come from the options with the default engine filled in when they name
            // none; a null result means the legacy engine was asked for.
            ModernGenerationSettings settings = ModernGenerationSettings.read(
                    ModernGenerationSettings.withDefaultEngine(generatorOptions));
            return settings == null ? super.getChunkGenerator(world, generatorOptions)
                    : new ChunkGeneratorExtended(world, world.func_72905_C(),
                            world.func_72912_H().func_76089_r(), generatorOptions, settings);
        }

        @Override
        public BiomeProvider getBiomeProvider(World world) {
            // A new provider per call, built only from the world seed, so it gives the same biomes
            // as the climate the terrain reads.
            return new FFDModernBiomeProvider(world.func_72905_C());
        }
    };

    private FFDWorldTypes() {
    }

    /** Loading this class lists the extended type among the world types. */
    public static void register() {
    }
}
