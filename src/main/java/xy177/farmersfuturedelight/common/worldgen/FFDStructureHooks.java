package xy177.farmersfuturedelight.common.worldgen;

import java.util.Map;

import net.minecraft.world.gen.ChunkGeneratorFlat;
import net.minecraft.world.gen.ChunkGeneratorOverworld;
import net.minecraft.world.gen.IChunkGenerator;
import net.minecraft.world.gen.structure.MapGenStructure;
import net.minecraft.world.gen.structure.MapGenVillage;
import net.minecraftforge.fml.common.ObfuscationReflectionHelper;

import xy177.farmersfuturedelight.common.FFDConfig;

/**
 * Reaches the village generator a chunk generator holds: the overworld generator's own field, or
 * the "Village" entry of a flat generator's structures.
 */
final class FFDStructureHooks {
    private static final String OVERWORLD_VILLAGE = "field_186005_x";
    private static final String FLAT_STRUCTURES = "field_82696_f";

    private FFDStructureHooks() {
    }

    /** The generator's modern village generator, or null when it uses another one. */
    static FFDModernVillageGenerator villages(IChunkGenerator generator) {
        MapGenStructure village = village(generator);
        return village instanceof FFDModernVillageGenerator ? (FFDModernVillageGenerator) village : null;
    }

    /**
     * Puts a modern village generator in place of the plain vanilla one; any other generator, such
     * as another mod's, is kept.
     */
    static void installModernVillage(IChunkGenerator generator) {
        // Only an exact MapGenVillage is replaced; subclasses and other generators stay. Nothing
        // changes with the config option off or no village generator found.
        if (!FFDConfig.modernVillageGeneration || village(generator) == null
                || village(generator).getClass() != MapGenVillage.class) {
            return;
        }
        if (generator instanceof ChunkGeneratorOverworld) {
            ObfuscationReflectionHelper.setPrivateValue(ChunkGeneratorOverworld.class,
                    (ChunkGeneratorOverworld) generator, new FFDModernVillageGenerator(), OVERWORLD_VILLAGE);
        } else {
            // Reached only for a flat generator, since village() is null for any type that is
            // neither overworld nor flat.
            structures(generator).put("Village", new FFDModernVillageGenerator());
        }
    }

    private static MapGenStructure village(IChunkGenerator generator) {
        if (generator instanceof ChunkGeneratorOverworld) {
            return ObfuscationReflectionHelper.getPrivateValue(ChunkGeneratorOverworld.class,
                    (ChunkGeneratorOverworld) generator, OVERWORLD_VILLAGE);
        }
        // Other generator types have no village generator this class can reach, so null.
        return generator instanceof ChunkGeneratorFlat ? structures(generator).get("Village") : null;
    }

    private static Map<String, MapGenStructure> structures(IChunkGenerator generator) {
        // The cast holds because every caller has already established a flat generator.
        return ObfuscationReflectionHelper.getPrivateValue(ChunkGeneratorFlat.class,
                (ChunkGeneratorFlat) generator, FLAT_STRUCTURES);
    }
}
