/*
 * The inputs for scoring a position: seed, coordinates, surface height and six climate values;
 * getDimension defaults to 0.
 */
package xy177.farmersfuturedelight.api.biome;

public interface VerticalBiomeSample {

    default int getDimension()
    {
        return 0;
    }

    long getWorldSeed();
    int getX();
    int getY();
    int getZ();
    int getSurfaceY();
    double getTemperature();
    double getHumidity();
    double getContinentalness();
    double getErosion();
    double getWeirdness();
    double getDepth();
}
