/*
 * Scores how well a VerticalBiomeSample fits a configured climate. A sample outside the allowed
 * height band, or too close below the surface, scores positive infinity. Any other sample scores
 * the sum of the squared distances by which six noise values fall outside their ranges. Builder
 * collects the ranges and height limits, and build copies them into a new instance. By default
 * only depth is bounded, from 0.2 to 0.9; the other five values start unbounded.
 */
package xy177.farmersfuturedelight.api.biome;

import java.util.function.ToDoubleFunction;

public final class VerticalBiomeClimate implements ToDoubleFunction<VerticalBiomeSample> {

    private final double[] minimums;
    private final double[] maximums;
    private final int minY;
    private final int maxY;
    private final int surfaceBuffer;

    private VerticalBiomeClimate(Builder builder)
    {
        // The arrays are cloned so that later calls on the same Builder cannot change a climate
        // that was already built.
        this.minimums = builder.minimums.clone();
        this.maximums = builder.maximums.clone();
        this.minY = builder.minY;
        this.maxY = builder.maxY;
        this.surfaceBuffer = builder.surfaceBuffer;
    }

    public static Builder cave()
    {
        return new Builder();
    }

    @Override
    public double applyAsDouble(VerticalBiomeSample sample)
    {
        // The surface check requires Y to be at least surfaceBuffer blocks below getSurfaceY, and
        // the long cast keeps the subtraction from wrapping. With the default buffer of 12 and a
        // surface at 64, Y 52 passes and Y 53 is rejected.
        if(sample.getY() < minY || sample.getY() > maxY
                || sample.getY() > sample.getSurfaceY() - (long) surfaceBuffer)
            return Double.POSITIVE_INFINITY;
        // The sum is zero when every value lies inside its range. For example, depth 0.1 against
        // the default 0.2 to 0.9 adds 0.1 squared, which is 0.01.
        return squaredDistance(sample.getDepth(), 0)
                + squaredDistance(sample.getHumidity(), 1)
                + squaredDistance(sample.getContinentalness(), 2)
                + squaredDistance(sample.getTemperature(), 3)
                + squaredDistance(sample.getErosion(), 4)
                + squaredDistance(sample.getWeirdness(), 5);
    }

    private double squaredDistance(double value, int index)
    {
        // Gives the distance to the nearest bound, or zero inside the range; an infinite bound
        // never produces a distance.
        double distance = value < minimums[index] ? minimums[index] - value
                : value > maximums[index] ? value - maximums[index] : 0.0D;
        return distance * distance;
    }

    public static final class Builder {

        /**
         * The indices are, in order: depth, humidity, continentalness, temperature, erosion,
         * weirdness. This order must match the indices used by applyAsDouble and by the setter
         * methods.
         */
        private final double[] minimums = {
                0.2D, Double.NEGATIVE_INFINITY, Double.NEGATIVE_INFINITY,
                Double.NEGATIVE_INFINITY, Double.NEGATIVE_INFINITY, Double.NEGATIVE_INFINITY};
        private final double[] maximums = {
                0.9D, Double.POSITIVE_INFINITY, Double.POSITIVE_INFINITY,
                Double.POSITIVE_INFINITY, Double.POSITIVE_INFINITY, Double.POSITIVE_INFINITY};
        /**
         * Height is unlimited until heightRange is called; equal minimum and maximum allow a
         * single layer.
         */
        private int minY = Integer.MIN_VALUE;
        private int maxY = Integer.MAX_VALUE;
        private int surfaceBuffer = 12;

        private Builder()
        {
        }

        public Builder depth(double minimum, double maximum)
        {
            return range(0, minimum, maximum);
        }

        public Builder humidity(double minimum, double maximum)
        {
            return range(1, minimum, maximum);
        }

        public Builder continentalness(double minimum, double maximum)
        {
            return range(2, minimum, maximum);
        }

        public Builder temperature(double minimum, double maximum)
        {
            return range(3, minimum, maximum);
        }

        public Builder erosion(double minimum, double maximum)
        {
            return range(4, minimum, maximum);
        }

        public Builder weirdness(double minimum, double maximum)
        {
            return range(5, minimum, maximum);
        }

        public Builder heightRange(int minimum, int maximum)
        {
            if(minimum > maximum)
                throw new IllegalArgumentException("Minimum height exceeds maximum height");
            this.minY = minimum;
            this.maxY = maximum;
            return this;
        }

        public Builder surfaceBuffer(int value)
        {
            if(value < 0)
                throw new IllegalArgumentException("Surface buffer must be nonnegative");
            this.surfaceBuffer = value;
            return this;
        }

        private Builder range(int index, double minimum, double maximum)
        {
            // Bounds must be finite, so once a value is restricted it cannot be made unbounded
            // again through this Builder; equal bounds require an exact value.
            if(!Double.isFinite(minimum) || !Double.isFinite(maximum) || minimum > maximum)
                throw new IllegalArgumentException("Climate range requires finite ordered bounds");
            minimums[index] = minimum;
            maximums[index] = maximum;
            return this;
        }

        public VerticalBiomeClimate build()
        {
            return new VerticalBiomeClimate(this);
        }
    }
}
