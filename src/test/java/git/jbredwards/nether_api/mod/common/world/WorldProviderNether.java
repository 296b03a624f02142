package git.jbredwards.nether_api.mod.common.world;

import net.minecraft.world.WorldProviderHell;
import net.minecraft.world.biome.Biome;
import net.minecraft.world.biome.BiomeProviderSingle;

/** Test double of the Nether API mod's Nether provider, which NetherApiCompat knows by class name; it has one biome. */
public class WorldProviderNether extends WorldProviderHell {
    private final Biome biome;

    public WorldProviderNether(Biome biome) {
        this.biome = biome;
    }

    @Override
    protected void func_76572_b() {
        // Replaces the parent's biome provider, so every position reads the one biome passed to
        // the constructor.
        field_76578_c = new BiomeProviderSingle(biome);
    }
}
