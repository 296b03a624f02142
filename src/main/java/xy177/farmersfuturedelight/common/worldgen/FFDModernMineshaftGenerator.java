/*
 * Mineshaft generator that builds vanilla mineshaft starts, choosing the mesa type from the
 * chunk-centre biome, then lets FFDMineshaftHooks adjust their height for the extended terrain
 * generator given at construction.
 */
package xy177.farmersfuturedelight.common.worldgen;

import net.minecraft.util.math.BlockPos;
import net.minecraft.world.biome.Biome;
import net.minecraft.world.biome.BiomeMesa;
import net.minecraft.world.gen.structure.MapGenMineshaft;
import net.minecraft.world.gen.structure.StructureMineshaftStart;
import net.minecraft.world.gen.structure.StructureStart;

import xy177.farmersfuturedelight.common.world.ChunkGeneratorExtended;
import xy177.farmersfuturedelight.common.world.FFDWorldgenTerrain;

public final class FFDModernMineshaftGenerator extends MapGenMineshaft {
    private final FFDWorldgenTerrain extendedGenerator;

    public FFDModernMineshaftGenerator(ChunkGeneratorExtended generator) {
        // The generator must also be an FFDWorldgenTerrain, or this cast throws
        // ClassCastException.
        this((FFDWorldgenTerrain) generator);
    }

    public FFDModernMineshaftGenerator(FFDWorldgenTerrain generator) {
        this.extendedGenerator = generator;
    }

    @Override
    protected StructureStart func_75049_b(int chunkX, int chunkZ) {
        // Biome sampled at the centre of the chunk at y 64.
        Biome biome = field_75039_c.func_180494_b(new BlockPos(chunkX * 16 + 8, 64, chunkZ * 16 + 8));
        MapGenMineshaft.Type type = biome instanceof BiomeMesa ? MapGenMineshaft.Type.MESA : MapGenMineshaft.Type.NORMAL;
        StructureMineshaftStart start = new StructureMineshaftStart(field_75039_c, field_75038_b, chunkX, chunkZ, type);
        FFDMineshaftHooks.adjustModernMineshaftHeight(start, field_75039_c, field_75038_b, type, extendedGenerator);
        return start;
    }
}
