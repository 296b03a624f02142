package xy177.farmersfuturedelight.common.world;

import net.minecraft.block.state.IBlockState;

import xy177.farmersfuturedelight.common.worldgen.FFDStructureBeard;

/**
 * Terrain of a generator that structures can sample before chunks exist: the base column from
 * minY up to maxYExclusive and the surface heights of a block column.
 */
public interface FFDWorldgenTerrain {
    IBlockState[] structureBaseColumn(int x, int z);

    int structureFloorHeight(int x, int z);

    /**
     * This overload ignores structures; the next one adds a beard's terrain.
     */
    int structureSurfaceHeight(int x, int z);

    /** The surface height with the terrain a structure's beard adds or removes around it. */
    int structureSurfaceHeight(int x, int z, FFDStructureBeard beard);
}
