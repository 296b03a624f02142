/*
 * A static entry point for vertical biomes. It hands storage to FFDVerticalBiome and position
 * lookups to FFDVerticalBiomeManager, and returns the definition held by each result.
 */
package xy177.farmersfuturedelight.api.biome;

import java.util.Collection;
import java.util.Objects;

import javax.annotation.Nullable;

import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;

import xy177.farmersfuturedelight.common.world.biome.FFDVerticalBiome;
import xy177.farmersfuturedelight.common.world.biome.FFDVerticalBiomeManager;

public final class VerticalBiomeRegistry {

    private VerticalBiomeRegistry()
    {
    }

    /**
     * Returns its argument, so registration can be chained or assigned; a null definition is
     * rejected before it is handed on.
     */
    public static VerticalBiomeDefinition register(VerticalBiomeDefinition definition)
    {
        FFDVerticalBiome.register(Objects.requireNonNull(definition, "definition"));
        return definition;
    }

    @Nullable
    public static VerticalBiomeDefinition get(ResourceLocation registryName)
    {
        return FFDVerticalBiome.byRegistryName(registryName).definition();
    }

    public static Collection<VerticalBiomeDefinition> getEntries()
    {
        return FFDVerticalBiome.definitions();
    }

    @Nullable
    public static VerticalBiomeDefinition getBiome(World world, BlockPos pos)
    {
        return FFDVerticalBiomeManager.getBiome(world, pos).definition();
    }

    /**
     * Returns false when getBiome yields null; otherwise returns true only if the registry names
     * are equal.
     */
    public static boolean isBiome(World world, BlockPos pos, ResourceLocation registryName)
    {
        VerticalBiomeDefinition biome = getBiome(world, pos);
        return biome != null && biome.getRegistryName().equals(registryName);
    }
}
