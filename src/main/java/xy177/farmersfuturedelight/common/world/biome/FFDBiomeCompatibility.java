package xy177.farmersfuturedelight.common.world.biome;

import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;
import net.minecraftforge.fml.common.registry.ForgeRegistries;

/** Biome ids as commands and loot conditions name them: a registered biome or a vertical (cave or Nether) biome. */
public final class FFDBiomeCompatibility {
    private FFDBiomeCompatibility() {}

    public static boolean isKnown(ResourceLocation id) {
        // Unknown vertical names come back as NONE rather than null, so the check compares against
        // NONE.
        return ForgeRegistries.BIOMES.containsKey(id) || FFDVerticalBiome.byRegistryName(id) != FFDVerticalBiome.NONE;
    }

    /** A vertical biome recorded at the position is the biome there; elsewhere the column's registered biome is. */
    public static boolean matches(World world, BlockPos pos, ResourceLocation id) {
        FFDVerticalBiome vertical = FFDVerticalBiomeManager.getBiome(world, pos);
        // A vertical biome hides the column's biome: a registered id never matches at a position
        // that has one.
        if (vertical != FFDVerticalBiome.NONE) return vertical.definition().getRegistryName().equals(id);
        return id.equals(world.func_180494_b(pos).getRegistryName());
    }
}
