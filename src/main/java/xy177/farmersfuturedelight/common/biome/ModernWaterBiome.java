package xy177.farmersfuturedelight.common.biome;

/**
 * A biome with the modern water colours: the colour of its water and of the fog seen under it.
 */
public interface ModernWaterBiome {
    int getModernWaterColor();

    /**
     * This is kept apart from the water colour, so the underwater fog can be tinted differently.
     */
    int getModernWaterFogColor();
}
