/*
 * Defines a BiomeHell-based biome registered as crimson_forest, then sets two inherited
 * block-state fields to one shared Blocks.field_150424_aL state.
 */
package xy177.farmersfuturedelight.common.biome;

import net.minecraft.init.Blocks;
import net.minecraft.world.biome.Biome;
import net.minecraft.world.biome.BiomeHell;

public class BiomeCrimsonForest extends BiomeHell {
    public BiomeCrimsonForest() {
        super(new Biome.BiomeProperties("Crimson Forest").func_185410_a(2.0F).func_185395_b(0.0F).func_185396_a());
        this.field_76752_A = Blocks.field_150424_aL.func_176223_P();
        // Reuses the state object just assigned instead of fetching it again, so both fields hold
        // the identical state.
        this.field_76753_B = this.field_76752_A;
        setRegistryName("farmers_future_delight", "crimson_forest");
    }
}
