/*
 * Defines a jungle-based biome registered as bamboo_jungle, passing false and a fixed chain of
 * property values to the BiomeJungle constructor.
 */
package xy177.farmersfuturedelight.common.biome;

import net.minecraft.world.biome.BiomeJungle;

public final class BiomeBambooJungle extends BiomeJungle {
    public BiomeBambooJungle() {
        super(false, new BiomeProperties("Bamboo Jungle")
                .func_185410_a(0.95F)
                .func_185395_b(0.9F)
                .func_185402_a(0x3F76E4));
        setRegistryName("farmers_future_delight", "bamboo_jungle");
    }
}
