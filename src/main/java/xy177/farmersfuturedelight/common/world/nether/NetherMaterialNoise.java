/*
 * Builds a two-dimensional octave noise from a JSON definition and evaluates it at block x,z. The
 * constructor reads the octave range and amplitudes and normalizes them. For each non-zero octave
 * it adds two layers seeded from the world seed, the noise name and the octave index, and sample
 * sums every layer at y 0. strictfp keeps the floating-point results the same on every platform.
 */
package xy177.farmersfuturedelight.common.world.nether;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import xy177.farmersfuturedelight.common.world.noise.FFDImprovedNoise;

/**
 * Each JSON amplitude is normalized and expanded into two independently-seeded improved-noise layers.
 */
public final strictfp class NetherMaterialNoise {
    private final List<FFDImprovedNoise> layers = new ArrayList<FFDImprovedNoise>();
    private final List<Double> frequencies = new ArrayList<Double>();
    private final List<Float> amplitudes = new ArrayList<Float>();

    public NetherMaterialNoise(long worldSeed, String name) {
        JsonObject source = resource("noise/" + name);
        int first = source.get("base_octave").getAsInt();
        int count = source.has("octave_count") ? source.get("octave_count").getAsInt() : 1;
        double base = source.has("base_amplitude") ? source.get("base_amplitude").getAsDouble() : 1D;
        double[] amplitudes = new double[count];
        double sum = 0D, squareSum = 0D;
        JsonArray modifiers = source.getAsJsonArray("amplitude_modifiers");
        // Scale the base amplitude so the halving octaves sum to a fixed total.
        base *= java.lang.Math.pow(.5D, -(count - 1)) / (java.lang.Math.pow(.5D, -count) - 1D);
        for (int i = 0; i < count; i++) {
            // When amplitude_modifiers is present it needs at least octave_count entries, or
            // get(i) throws.
            amplitudes[i] = base * (modifiers == null ? 1D : modifiers.get(i).getAsDouble());
            sum += java.lang.Math.abs(amplitudes[i]);
            double edge = .2702247831245211D * java.lang.Math.abs(amplitudes[i]);
            squareSum += edge * edge;
            base *= .5D;
        }
        // One factor for every octave, so the ratios between octaves are kept.
        double scale = sum / 3D / (java.lang.Math.sqrt(squareSum) * java.lang.Math.sqrt(2D));
        long xzSeed = new Random(worldSeed).nextLong();
        Random random = new Random(xzSeed ^ ("minecraft:" + name).hashCode());
        long xSeed = random.nextLong();
        long zSeed = random.nextLong();
        for (int i = 0; i < count; i++) {
            // A zero-amplitude octave adds no layers. Seeds are keyed by octave index, so skipping
            // one does not shift the others.
            if (amplitudes[i] == 0D) continue;
            String key = "octave_" + (first + i);
            float amplitude = (float) (scale * amplitudes[i]);
            layers.add(new FFDImprovedNoise(new Random(xSeed ^ key.hashCode())));
            // The frequency is 2^(base_octave + i); for example, base_octave -3 samples the first
            // pair at 1/8 cycle per block.
            frequencies.add(java.lang.Math.pow(2D, first + i));
            this.amplitudes.add(amplitude);
            layers.add(new FFDImprovedNoise(new Random(zSeed ^ key.hashCode())));
            // The second layer of each pair samples at a slightly higher frequency.
            frequencies.add(java.lang.Math.pow(2D, first + i) * 1.0181268882175227D);
            this.amplitudes.add(amplitude);
        }
    }

    /**
     * With no layers the result is 0.
     */
    public float sample(int worldX, int worldZ) {
        float result = 0F;
        for (int i = 0; i < layers.size(); i++) {
            double frequency = frequencies.get(i);
            result += amplitudes.get(i) * layers.get(i).sampleFloat(
                    worldX * frequency, 0D, worldZ * frequency);
        }
        return result;
    }

    /**
     * Reads generation JSON from the bundled resources. A missing file or a read error becomes an
     * IllegalStateException, and closing the reader also closes the stream.
     */
    static JsonObject resource(String name) {
        String path = "/assets/farmers_future_delight/worldgen/26_3/nether/" + name + ".json";
        InputStream stream = NetherMaterialNoise.class.getResourceAsStream(path);
        if (stream == null) throw new IllegalStateException("Missing Nether generation resource: " + path);
        try (InputStreamReader reader = new InputStreamReader(stream, StandardCharsets.UTF_8)) {
            return new JsonParser().parse(reader).getAsJsonObject();
        } catch (IOException exception) {
            throw new IllegalStateException("Unable to read Nether generation resource: " + path, exception);
        }
    }

    static long positionSeed(int x, int y, int z) {
        // x * 3129871 is computed in int arithmetic and wraps before widening, unlike the long z
        // term, so changing either changes every seed. The arithmetic shift keeps the sign.
        long seed = x * 3129871 ^ z * 116129781L ^ y;
        seed = seed * seed * 42317861L + seed * 11L;
        return seed >> 16;
    }
}
