/*
 * Defines the Deep Caves world with a single fixed biome, the custom chunk generator,
 * DeepCaves.ENTRANCE as its spawn coordinate, its own save folder and a height of TOP+1 (129). It
 * is neither a surface world nor a place where players can respawn.
 */
package xy177.farmersfuturedelight.common.world.deep;

import net.minecraft.init.Biomes;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.DimensionType;
import net.minecraft.world.WorldProvider;
import net.minecraft.world.biome.BiomeProviderSingle;
import net.minecraft.world.gen.IChunkGenerator;

public final class WorldProviderDeepCaves extends WorldProvider {
    @Override protected void func_76572_b() {
        field_76578_c = new BiomeProviderSingle(Biomes.field_76772_c);
        // Overrides a flag set by the base class; the dimension relies on its own lighting
        // settings.
        field_191067_f = false;
    }

    @Override public IChunkGenerator func_186060_c() {
        return new ChunkGeneratorDeepCaves(field_76579_a);
    }

    /**
     * The type is null until DeepCaves.register has succeeded.
     */
    @Override public DimensionType func_186058_p() { return DeepCaves.type(); }

    @Override public BlockPos func_177496_h() { return DeepCaves.ENTRANCE; }

    @Override public String getSaveFolder() { return "FFD_Deep_Caves"; }

    @Override public int getActualHeight() {
        return DeepCaves.TOP + 1;
    }

    @Override public int getHeight() {
        return getActualHeight();
    }

    @Override public boolean func_76569_d() { return false; }

    public boolean func_76567_e() {
        return false;
    }
}
