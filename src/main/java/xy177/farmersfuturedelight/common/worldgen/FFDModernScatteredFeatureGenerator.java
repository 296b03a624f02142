package xy177.farmersfuturedelight.common.worldgen;

import net.minecraft.util.math.BlockPos;
import net.minecraft.world.gen.structure.MapGenScatteredFeature;
import net.minecraft.world.gen.structure.StructureComponent;
import net.minecraft.world.gen.structure.StructureStart;

import xy177.farmersfuturedelight.common.world.FFDWorldgenTerrain;

/**
 * The temple generator of the extended world: vanilla's temples on its placement grid, raised or
 * sunk so the temple stands on the extended terrain's surface instead of vanilla's fixed height.
 */
public final class FFDModernScatteredFeatureGenerator extends MapGenScatteredFeature {
    private final FFDWorldgenTerrain terrain;

    public FFDModernScatteredFeatureGenerator(FFDWorldgenTerrain terrain) {
        this.terrain = terrain;
    }

    @Override
    protected StructureStart func_75049_b(int chunkX, int chunkZ) {
        // The biome is read at the chunk centre, the same column whose surface sets the height
        // below.
        StructureStart start = new MapGenScatteredFeature.Start(field_75039_c, field_75038_b, chunkX, chunkZ,
                field_75039_c.func_180494_b(new BlockPos(chunkX * 16 + 8, 0, chunkZ * 16 + 8)));
        // A start with no box or no pieces is returned unmoved.
        if (start.func_75071_a() == null || start.func_186161_c().isEmpty()) return start;
        // The surface is sampled at the chunk centre; vanilla pieces sit on y 64, so they are moved
        // by the difference.
        int offset = terrain.structureSurfaceHeight(chunkX * 16 + 8, chunkZ * 16 + 8) - 64;
        for (StructureComponent component : start.func_186161_c()) component.func_181138_a(0, offset, 0);
        // The box moves with the pieces so it still encloses them; a surface at 90 raises
        // everything by 26.
        start.func_75071_a().func_78886_a(0, offset, 0);
        return start;
    }
}
