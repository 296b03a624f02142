/*
 * Keeps a registry of vertical biomes, giving each the next numeric id in construction order and
 * indexing all but NONE by registry name. Class loading builds NONE, five Nether biomes scored by
 * climate distance and two cave biomes scored by depth, humidity and erosion. select runs the
 * selection rule of every entry in one category and keeps the best by priority, then fitness.
 * Registration and the list lookups lock on the class.
 */
package xy177.farmersfuturedelight.common.world.biome;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import net.minecraft.util.ResourceLocation;

import xy177.farmersfuturedelight.api.biome.VerticalBiomeDefinition;
import xy177.farmersfuturedelight.api.biome.VerticalBiomeGenerationContext;
import xy177.farmersfuturedelight.api.biome.VerticalBiomeSample;

/**
 * A per-height biome: its numeric id (stored in FFDVerticalBiomeData cells), its registry path and
 * its definition. Id 0 is NONE, which has no definition.
 */
public final class FFDVerticalBiome {
    /**
     * Index equals id, because the constructor takes the list size before adding itself.
     */
    private static final List<FFDVerticalBiome> BY_ID = new ArrayList<>();
    /**
     * Insertion-ordered, which keeps featureEntries, samplingEntries and select's tie-breaking in
     * registration order.
     */
    private static final Map<ResourceLocation, FFDVerticalBiome> BY_NAME = new LinkedHashMap<>();

    /**
     * Declared after both maps and before every other biome, so it gets id 0; it bypasses
     * register, so BY_NAME never holds it.
     */
    public static final FFDVerticalBiome NONE = new FFDVerticalBiome("none", null);
    public static final FFDVerticalBiome NETHER_WASTES = register(nether("nether_wastes", 0.0D, 0.0D, 0.0D));
    public static final FFDVerticalBiome SOUL_SAND_VALLEY = register(nether("soul_sand_valley", 0.0D, -0.5D, 0.0D));
    /**
     * Temperature 0.3 and humidity 0.1 score 0.02 here against 0.10 for NETHER_WASTES, so the
     * crimson forest wins.
     */
    public static final FFDVerticalBiome CRIMSON_FOREST = register(nether("crimson_forest", 0.4D, 0.0D, 0.0D));
    /**
     * The 0.375 offset adds 0.140625 to every warped forest score.
     */
    public static final FFDVerticalBiome WARPED_FOREST = register(nether("warped_forest", 0.0D, 0.5D, 0.375D));
    public static final FFDVerticalBiome BASALT_DELTAS = register(nether("basalt_deltas", -0.5D, 0.0D, 0.175D));
    /**
     * Fitness 1 - humidity favours wetter columns; -1 excludes a column, since select skips
     * negative scores, and the column must lie at least 9 blocks below the surface.
     */
    public static final FFDVerticalBiome LUSH_CAVES = register(VerticalBiomeDefinition
            .builder(new ResourceLocation("minecraft", "lush_caves"))
            .category(VerticalBiomeDefinition.Category.CAVE)
            // Humid columns below the surface.
            .selectionRule(sample -> sample.getY() < sample.getSurfaceY() - 8 && sample.getHumidity() >= 0.5D
                    ? 1.0D - sample.getHumidity() : -1.0D)
            .feature(VerticalBiomeDefinition.Stage.VEGETATION,
                    cave(FFDVerticalBiomeGeneration::generateLushVegetation))
            .build());
    /**
     * Priority 1 wins over any qualifying cave entry of lower priority whatever the fitness;
     * fitness erosion + 1 stays below 0.775, and erosion under -1 scores negative and is skipped.
     */
    public static final FFDVerticalBiome DEEP_DARK = register(VerticalBiomeDefinition
            .builder(new ResourceLocation("minecraft", "deep_dark"))
            .category(VerticalBiomeDefinition.Category.CAVE)
            .priority(1)
            // Deep below the surface where erosion is low.
            .selectionRule(sample -> sample.getDepth() >= 1.1D && sample.getErosion() < -0.225D
                    ? sample.getErosion() + 1.0D : -1.0D)
            .feature(VerticalBiomeDefinition.Stage.VEGETATION,
                    cave(FFDVerticalBiomeGeneration::generateDeepDarkSculk))
            .build());

    private final int id;
    private final String registryPath;
    private final VerticalBiomeDefinition definition;

    private FFDVerticalBiome(String registryPath, VerticalBiomeDefinition definition) {
        // Ids follow construction order, starting with NONE at 0.
        this.id = BY_ID.size();
        this.registryPath = registryPath;
        this.definition = definition;
        BY_ID.add(this);
    }

    private static VerticalBiomeDefinition nether(String path, double temperature, double humidity, double offset) {
        // Fitness is the squared climate distance plus the squared offset; the nearest wins.
        return VerticalBiomeDefinition.builder(new ResourceLocation("minecraft", path))
                .category(VerticalBiomeDefinition.Category.NETHER)
                .selectionRule(sample -> square(sample.getTemperature() - temperature)
                        + square(sample.getHumidity() - humidity) + square(offset))
                .build();
    }

    private static Consumer<VerticalBiomeGenerationContext> cave(Consumer<FFDVerticalBiomeGeneration> feature) {
        // Only the modern terrain pipeline's context can run the built-in cave features.
        return context -> {
            // Contexts of any other type skip the feature.
            if (context instanceof FFDVerticalBiomeGeneration) {
                feature.accept((FFDVerticalBiomeGeneration) context);
            }
        };
    }

    private static double square(double value) {
        return value * value;
    }

    public static synchronized FFDVerticalBiome register(VerticalBiomeDefinition definition) {
        // The check runs before construction, so a rejected definition consumes no id.
        if (BY_NAME.containsKey(definition.getRegistryName())) {
            throw new IllegalArgumentException("Duplicate vertical biome " + definition.getRegistryName());
        }
        FFDVerticalBiome biome = new FFDVerticalBiome(definition.getRegistryName().func_110623_a(), definition);
        BY_NAME.put(definition.getRegistryName(), biome);
        return biome;
    }

    /** NONE when no biome has the name. */
    public static synchronized FFDVerticalBiome byRegistryName(ResourceLocation name) {
        FFDVerticalBiome biome = BY_NAME.get(name);
        return biome == null ? NONE : biome;
    }

    /** NONE for an unknown id. */
    public static synchronized FFDVerticalBiome byId(int id) {
        // Id 0 also falls through to NONE, as do negatives and ids past the last registration.
        return id > 0 && id < BY_ID.size() ? BY_ID.get(id) : NONE;
    }

    public static synchronized Collection<VerticalBiomeDefinition> definitions() {
        // NONE is absent from BY_NAME, so its null definition never appears; the caller gets a
        // read-only copy.
        List<VerticalBiomeDefinition> result = new ArrayList<>();
        for (FFDVerticalBiome biome : BY_NAME.values()) {
            result.add(biome.definition);
        }
        return Collections.unmodifiableList(result);
    }

    /** Biomes with a definition, in registration order. */
    public static synchronized List<FFDVerticalBiome> featureEntries() {
        // A copy, so callers iterate without holding the class lock.
        return new ArrayList<>(BY_NAME.values());
    }

    /** Biomes whose definition has a selection rule, in registration order. */
    public static synchronized List<FFDVerticalBiome> samplingEntries() {
        List<FFDVerticalBiome> result = new ArrayList<>();
        for (FFDVerticalBiome biome : BY_NAME.values()) {
            if (biome.definition.getSelectionRule() != null) {
                result.add(biome);
            }
        }
        return result;
    }

    /** Picks the biome for one sample among the given category: highest priority, then lowest fitness. */
    public static FFDVerticalBiome select(VerticalBiomeDefinition.Category category, VerticalBiomeSample sample) {
        // Not synchronized itself; it works on the copy samplingEntries returns.
        FFDVerticalBiome selected = NONE;
        double best = Double.POSITIVE_INFINITY;
        // Starting at Integer.MIN_VALUE lets the first valid candidate always be taken.
        int priority = Integer.MIN_VALUE;
        for (FFDVerticalBiome biome : samplingEntries()) {
            VerticalBiomeDefinition definition = biome.definition;
            if (definition.getCategory() != category) continue;
            double fitness = definition.getSelectionRule().applyAsDouble(sample);
            // NaN, infinite and negative scores mean the rule rejects this sample.
            if (!Double.isFinite(fitness) || fitness < 0.0D) continue;
            // A higher priority replaces the pick even at worse fitness; equal priority needs
            // strictly lower fitness, so ties keep the earlier registration, and NONE comes back
            // when nothing qualifies.
            if (definition.getPriority() > priority || definition.getPriority() == priority && fitness < best) {
                best = fitness;
                priority = definition.getPriority();
                selected = biome;
            }
        }
        return selected;
    }

    public int id() {
        return id;
    }

    public String registryPath() {
        return registryPath;
    }

    /** Null for NONE. */
    public VerticalBiomeDefinition definition() {
        return definition;
    }

    @Override
    public String toString() {
        return registryPath;
    }
}
