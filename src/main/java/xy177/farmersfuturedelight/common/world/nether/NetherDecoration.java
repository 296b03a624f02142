/*
 * Builds a fixed order of Nether decoration features and places them for each chunk. The
 * constructor reads the feature lists of the five biomes from JSON resources, keeping only
 * API_FEATURES when apiNether is set. For each of ten steps, it merges the biomes' lists into one
 * topological order and compiles each named feature once through NetherFeaturePlacement. generate
 * walks that order step by step, reseeding one shared random for each feature, and calls
 * NetherBiomeFeatures after three of the steps.
 */
package xy177.farmersfuturedelight.common.world.nether;

import com.google.common.collect.ImmutableSet;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;

import xy177.farmersfuturedelight.api.biome.VerticalBiomeDefinition;
import xy177.farmersfuturedelight.common.world.biome.FFDVerticalBiome;

/**
 * Applies the ordered Nether decoration steps of every Nether biome. Each biome keeps its own
 * ten-step order; the per-step chains from all biomes are then combined topologically.
 */
final class NetherDecoration {
    private static final FFDVerticalBiome[] BIOMES = {
            FFDVerticalBiome.NETHER_WASTES, FFDVerticalBiome.SOUL_SAND_VALLEY,
            FFDVerticalBiome.CRIMSON_FOREST, FFDVerticalBiome.WARPED_FOREST,
            FFDVerticalBiome.BASALT_DELTAS
    };
    /**
     * Feature paths kept when apiNether is set; all other entries in the biome lists are dropped.
     */
    private static final Set<String> API_FEATURES = ImmutableSet.of(
            "basalt_pillar", "basalt_blobs", "blackstone_blobs", "delta", "large_basalt_columns",
            "small_basalt_columns", "ore_gold_nether", "ore_gold_deltas", "ore_soul_sand",
            "patch_crimson_roots", "patch_soul_fire", "spring_delta");

    private final World world;
    private final NetherBiomeSource biomes;
    /**
     * Per biome, the feature paths its list names, passed into every placement context.
     */
    private final Map<FFDVerticalBiome, Set<String>> biomeFeatures = new HashMap<>();
    /**
     * Ten lists, one per decoration step, each in merged topological order.
     */
    private final List<List<String>> steps = new ArrayList<>();
    /**
     * Compiled placement per feature path, shared across steps, so a feature named in several
     * steps is compiled once.
     */
    private final Map<String, NetherFeaturePlacement.Feature> features = new HashMap<>();

    NetherDecoration(World world, NetherBiomeSource biomes, boolean apiNether) {
        this.world = world;
        this.biomes = biomes;
        List<List<List<String>>> orders = new ArrayList<>();
        for (FFDVerticalBiome biome : BIOMES) {
            // The features array holds one list of feature ids per step; each id is reduced to its
            // path.
            JsonArray source = NetherMaterialNoise.resource("biome/" + biome.registryPath())
                    .getAsJsonArray("features");
            Set<String> names = new HashSet<>();
            List<List<String>> order = new ArrayList<>();
            for (JsonElement step : source) {
                List<String> entries = new ArrayList<>();
                for (JsonElement entry : step.getAsJsonArray()) {
                    String feature = NetherFeaturePlacement.path(entry.getAsString());
                    if (apiNether && !API_FEATURES.contains(feature)) continue;
                    entries.add(feature);
                    names.add(feature);
                }
                // An empty step is still added, so index i of order is always step i.
                order.add(entries);
            }
            orders.add(order);
            biomeFeatures.put(biome, names);
        }

        NetherFeaturePlacement compiler = new NetherFeaturePlacement();
        // Steps are fixed at ten; a biome with fewer lists adds nothing to the later steps.
        for (int step = 0; step < 10; step++) {
            // The map's values are each feature's predecessors; LinkedHashSet preserves the
            // per-biome sequencing as a deterministic topological-order tie-breaker.
            Map<String, Set<String>> dependencies = new LinkedHashMap<>();
            for (List<List<String>> order : orders) {
                if (step >= order.size()) continue;
                String previous = null;
                for (String feature : order.get(step)) {
                    // Each feature depends on the one before it in the same biome's step list; [a,
                    // b] in one biome and [b, c] in another give a, then b, then c.
                    Set<String> predecessors = dependencies.computeIfAbsent(feature,
                            ignored -> new LinkedHashSet<>());
                    if (previous != null) predecessors.add(previous);
                    previous = feature;
                }
            }
            // Inverts the graph so the search can follow edges from a predecessor to its
            // dependents.
            Map<String, Set<String>> dependents = new LinkedHashMap<>();
            for (String key : dependencies.keySet()) dependents.put(key, new LinkedHashSet<>());
            for (Map.Entry<String, Set<String>> feature : dependencies.entrySet()) {
                for (String predecessor : feature.getValue()) dependents.get(predecessor).add(feature.getKey());
            }

            List<String> ordered = new ArrayList<>();
            Set<String> visited = new HashSet<>();
            Set<String> active = new HashSet<>();
            // Post-order search adds a feature after all its dependents, so reversing puts
            // predecessors first; for a→b→c, ordered is [c, b, a] and reversed is [a, b, c].
            for (String feature : dependents.keySet()) visit(feature, dependents, visited, active, ordered);
            Collections.reverse(ordered);
            for (String feature : ordered) {
                if (!features.containsKey(feature)) {
                    features.put(feature, compiler.placed(NetherMaterialNoise.resource("placed_feature/" + feature)));
                }
            }
            steps.add(ordered);
        }
    }

    private static void visit(String feature, Map<String, Set<String>> dependents,
            Set<String> visited, Set<String> active, List<String> ordered) {
        // visited holds finished features and active the current search path; meeting an active
        // feature again means the biome lists contradict each other, and construction fails.
        if (visited.contains(feature)) return;
        if (!active.add(feature)) throw new IllegalStateException("Cyclic Nether feature ordering: " + feature);
        for (String dependent : dependents.get(feature)) visit(dependent, dependents, visited, active, ordered);
        active.remove(feature);
        visited.add(feature);
        ordered.add(feature);
    }

    void generate(int chunkX, int chunkZ) {
        NetherFeatureRandom random = new NetherFeatureRandom(0L);
        // Each feature reseeds from this chunk seed, which decorationSeed derives from the world
        // seed and the chunk's block coordinates.
        long seed = random.decorationSeed(world.func_72905_C(), chunkX * 16, chunkZ * 16);
        // The chunk's block corner plus 8 on x and z, at y 0.
        BlockPos origin = new BlockPos(chunkX * 16 + 8, 0, chunkZ * 16 + 8);
        for (int step = 0; step < steps.size(); step++) {
            List<String> order = steps.get(step);
            for (int index = 0; index < order.size(); index++) {
                String feature = order.get(index);
                // Offset by step and position in the merged order, so step 3, index 2 uses seed +
                // 30002 and no feature's draws depend on how many draws earlier features made.
                random.setSeed(seed + index + step * 10_000L);
                features.get(feature).place(new NetherFeaturePlacement.Context(
                        world, biomes, feature, biomeFeatures), random, origin);
            }
            // Biome API features run after decoration steps 2, 7 and 9.
            if (step == 2) NetherBiomeFeatures.generate(world, biomes, chunkX, chunkZ,
                    VerticalBiomeDefinition.Stage.LOCAL_MODIFICATIONS);
            if (step == 7) NetherBiomeFeatures.generate(world, biomes, chunkX, chunkZ,
                    VerticalBiomeDefinition.Stage.UNDERGROUND_DECORATION);
            if (step == 9) NetherBiomeFeatures.generate(world, biomes, chunkX, chunkZ,
                    VerticalBiomeDefinition.Stage.VEGETATION);
        }
    }
}
