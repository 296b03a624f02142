package xy177.farmersfuturedelight.common.world.terrain;

/**
 * A density field over block positions; positive is solid, zero or below is open.
 */
@FunctionalInterface
public interface FFDDensityFunction {
    /**
     * Takes block coordinates; each implementation scales them to its own noise.
     */
    double sample(int blockX, int blockY, int blockZ);
}
