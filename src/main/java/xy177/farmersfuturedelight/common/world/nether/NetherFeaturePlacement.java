/*
 * Turns JSON descriptions of Nether decoration into ready-to-run lambdas. It covers placement
 * steps, block tests, block-state choices and random integers, all built once when the JSON is
 * read and then run many times during world generation. A placed feature is a list of placement
 * steps: each step passes every candidate position it produces on to the next step, and only
 * candidates that survive the last step reach the feature. Every lambda reads and writes the world
 * only through a shared Context, which also knows the vertical biome layout and which feature
 * names each biome allows. Named features are compiled lazily and cached per instance, so one
 * instance should be reused across features that share names.
 */
package xy177.farmersfuturedelight.common.world.nether;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.function.Consumer;

import net.minecraft.block.Block;
import net.minecraft.block.material.Material;
import net.minecraft.block.properties.IProperty;
import net.minecraft.block.state.IBlockState;
import net.minecraft.init.Blocks;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;

import xy177.farmersfuturedelight.common.registry.FFDItems;
import xy177.farmersfuturedelight.common.world.biome.FFDVerticalBiome;

final class NetherFeaturePlacement {
    /**
     * A placement step may emit zero, one or many positions for one input position; it hands them
     * to output instead of returning a list.
     */
    interface Placement {
        void positions(Context context, Random random, BlockPos origin, Consumer<BlockPos> output);
    }

    interface IntProvider {
        int sample(Random random);
    }

    interface StateProvider {
        IBlockState get(Context context, Random random, BlockPos pos);
    }

    interface Predicate {
        boolean test(Context context, BlockPos pos);
    }

    interface Feature {
        void place(Context context, Random random, BlockPos origin);
    }

    /**
     * Per-generation-pass view of the world handed to every lambda, so they share one set of
     * bounds checks and one biome lookup.
     */
    static final class Context {
        final World world;
        final NetherBiomeSource biomes;
        /**
         * Name of the feature currently being placed; the biome step uses it to check whether the
         * biome at a position allows this feature.
         */
        final String feature;
        final Map<FFDVerticalBiome, Set<String>> biomeFeatures;

        Context(World world, NetherBiomeSource biomes, String feature,
                Map<FFDVerticalBiome, Set<String>> biomeFeatures) {
            this.world = world;
            this.biomes = biomes;
            this.feature = feature;
            this.biomeFeatures = biomeFeatures;
        }

        /**
         * A position counts as usable only if its height coordinate lies in 0..255 and the world
         * also accepts it; every read and write below goes through this check.
         */
        boolean available(BlockPos pos) {
            return pos.func_177956_o() >= 0 && pos.func_177956_o() < 256
                    && this.world.func_175668_a(pos, false);
        }

        IBlockState get(BlockPos pos) {
            // Unusable positions read as a fixed default state instead of touching the world, so
            // predicates never fail near the edges.
            return available(pos) ? this.world.func_180495_p(pos) : Blocks.field_150350_a.func_176223_P();
        }

        void set(BlockPos pos, IBlockState state) {
            // A null state is ignored, so rule-based providers with no matching rule and no
            // fallback simply place nothing.
            if (state != null && available(pos)) {
                this.world.func_180501_a(pos, state, 18);
            }
        }

        boolean matchesBiome(BlockPos pos) {
            // Biomes with no entry in the map, or whose set lacks this feature's name, both give
            // false.
            Set<String> features = this.biomeFeatures.get(this.biomes.get(
                    pos.func_177958_n(), pos.func_177956_o(), pos.func_177952_p()));
            return features != null && features.contains(feature);
        }
    }

    /**
     * Cache of features compiled from named resource files, keyed by the path part of the name;
     * inline feature objects are not cached.
     */
    private final Map<String, Feature> features = new HashMap<String, Feature>();

    /**
     * Builds the placement chain once. For example, steps [count 4, in_square, height_range] yield
     * four candidates, each moved within its 16x16 area and given a sampled height, and the
     * feature is tried at each one.
     */
    Feature placed(JsonObject json) {
        Feature feature = feature(json.get("feature"));
        List<Placement> placements = new ArrayList<Placement>();
        for (JsonElement element : json.getAsJsonArray("placement")) {
            placements.add(placement(element.getAsJsonObject()));
        }
        return (context, random, origin) -> place(placements, 0, feature,
                context, random, origin);
    }

    Feature feature(JsonElement json) {
        if (json.isJsonPrimitive()) {
            // Keys on the path only, so "minecraft:x" and "x" share one cache entry and the same
            // "feature/x" resource.
            String name = path(json.getAsString());
            Feature feature = this.features.get(name);
            if (feature == null) {
                feature = NetherFeatures.compile(NetherMaterialNoise.resource(
                        "feature/" + name), this);
                this.features.put(name, feature);
            }
            return feature;
        }
        return NetherFeatures.compile(json.getAsJsonObject(), this);
    }

    /**
     * Recursive walk of the placement chain: step index sends each candidate to step index + 1.
     * Once the index reaches the list size, the feature runs, but only at a usable position. An
     * empty placement list therefore places the feature once at the origin.
     */
    private static void place(List<Placement> placements, int index,
            Feature feature, Context context, Random random, BlockPos origin) {
        if (index == placements.size()) {
            if (context.available(origin)) {
                feature.place(context, random, origin);
            }
            return;
        }
        placements.get(index).positions(context, random, origin,
                candidate -> place(placements, index + 1, feature,
                        context, random, candidate));
    }

    private Placement placement(JsonObject json) {
        String type = path(json.get("type").getAsString());
        switch (type) {
            case "count": {
                IntProvider count = integer(json.get("count"));
                // The count is sampled once per input; a sample of zero or less drops the
                // position.
                return (context, random, origin, output) -> {
                    int value = count.sample(random);
                    for (int index = 0; index < value; index++) {
                        output.accept(origin);
                    }
                };
            }
            case "in_square":
                // Adds a random 0..15 offset in both horizontal axes and leaves the height
                // unchanged.
                return (context, random, origin, output) -> output.accept(
                        origin.func_177982_a(random.nextInt(16), 0,
                                random.nextInt(16)));
            case "height_range": {
                IntProvider height = height(json.getAsJsonObject("height"));
                // Keeps x and z and replaces the height with a sample from the height provider.
                return (context, random, origin, output) -> output.accept(
                        new BlockPos(origin.func_177958_n(), height.sample(random),
                                origin.func_177952_p()));
            }
            case "heightmap":
                // Replaces the candidate with whatever position the world returns for it.
                return (context, random, origin, output) -> output.accept(
                        context.world.func_175645_m(origin));
            case "biome":
                return (context, random, origin, output) -> {
                    if (context.matchesBiome(origin)) {
                        output.accept(origin);
                    }
                };
            case "rarity_filter": {
                int chance = json.get("chance").getAsInt();
                return (context, random, origin, output) -> {
                    // Keeps about one in chance positions; with chance 4 the test is nextFloat() <
                    // 0.25.
                    if (random.nextFloat() < 1.0F / chance) {
                        output.accept(origin);
                    }
                };
            }
            case "block_predicate_filter": {
                Predicate predicate = predicate(json.getAsJsonObject("predicate"));
                return (context, random, origin, output) -> {
                    if (predicate.test(context, origin)) {
                        output.accept(origin);
                    }
                };
            }
            case "offset": {
                IntProvider x = integer(json.get("x"));
                IntProvider y = integer(json.get("y"));
                IntProvider z = integer(json.get("z"));
                // Each axis is sampled separately for every candidate, so random offsets differ
                // per position.
                return (context, random, origin, output) -> output.accept(
                        origin.func_177982_a(
                                x.sample(random), y.sample(random), z.sample(random)));
            }
            case "environment_scan": {
                EnumFacing direction = EnumFacing.func_176739_a(
                        json.get("direction_of_search").getAsString());
                int steps = json.get("max_steps").getAsInt();
                Predicate target = predicate(json.getAsJsonObject(
                        "target_condition"));
                // With no allowed_search_condition, every position may be searched.
                Predicate allowed = !json.has("allowed_search_condition") ? (context, pos) -> true
                        : predicate(json.getAsJsonObject(
                                "allowed_search_condition"));
                // If the origin itself is not allowed, nothing is emitted. The scan then tests the
                // current position before each move, so max_steps 3 tests the origin and the next
                // three positions, four in all. It stops early at an unusable or disallowed
                // position and emits only the first position that meets the target.
                return (context, random, origin, output) -> {
                    BlockPos pos = origin;
                    if (!allowed.test(context, pos)) {
                        return;
                    }
                    for (int step = 0; step < steps; step++) {
                        if (target.test(context, pos)) {
                            output.accept(pos);
                            return;
                        }
                        pos = pos.func_177972_a(direction);
                        if (!context.available(pos) || !allowed.test(context, pos)) {
                            return;
                        }
                    }
                    if (target.test(context, pos)) {
                        output.accept(pos);
                    }
                };
            }
            case "count_on_every_layer": {
                IntProvider count = integer(json.get("count"));
                // Repeated passes, one per layer: pass 0 looks for the highest surface in each
                // sampled column, pass 1 for the next one down, and so on. The passes stop after
                // the first pass in which no sample found a surface of that depth.
                return (context, random, origin, output) -> {
                    boolean found;
                    int layer = 0;
                    do {
                        found = false;
                        // the count is resampled on every loop check
                        for (int index = 0; index < count.sample(random); index++) {
                            int x = origin.func_177958_n() + random.nextInt(16);
                            int z = origin.func_177952_p() + random.nextInt(16);
                            // Scanning starts at the height the world reports for the column and
                            // walks downward, keeping the state of the block just above.
                            int top = context.world.func_189649_b(x, z);
                            BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos(x, top, z);
                            IBlockState above = context.get(pos);
                            int current = 0;
                            for (int y = top; y > 0; y--) {
                                pos.func_185336_p(y - 1);
                                IBlockState below = context.get(pos);
                                // A surface is a non-empty block under an empty one, excluding
                                // Blocks.field_150357_h. Because of short-circuiting, current only
                                // counts such surfaces, so current++ == layer picks the layer-th
                                // surface counted from the top (starting at 0).
                                if (!empty(below) && empty(above)
                                        && below.func_177230_c() != Blocks.field_150357_h
                                        && current++ == layer) {
                                    // Emits the empty position just above the surface block, and
                                    // stops scanning this column.
                                    output.accept(pos.func_177984_a());
                                    found = true;
                                    break;
                                }
                                above = below;
                            }
                        }
                        layer++;
                    } while (found);
                };
            }
        }
        throw new IllegalArgumentException("Unknown Nether placement: " + type);
    }

    /**
     * Compiles a block test. Every predicate type may carry an optional three-element offset,
     * applied to the position before the inner test runs.
     */
    Predicate predicate(JsonObject json) {
        String type = path(json.get("type").getAsString());
        Predicate predicate;
        switch (type) {
            case "true":
                predicate = (context, pos) -> true;
                break;
            case "all_of":
            case "any_of": {
                List<Predicate> values = new ArrayList<Predicate>();
                for (JsonElement value : json.getAsJsonArray("predicates")) {
                    values.add(predicate(value.getAsJsonObject()));
                }
                // One loop serves both types. For all_of, the first false result returns false;
                // for any_of, the first true result returns true. If no value decides early, all
                // is returned, so an empty list gives true for all_of and false for any_of.
                boolean all = "all_of".equals(type);
                predicate = (context, pos) -> {
                    for (Predicate value : values) {
                        if (value.test(context, pos) != all) {
                            return !all;
                        }
                    }
                    return all;
                };
                break;
            }
            case "not": {
                Predicate value = predicate(json.getAsJsonObject("predicate"));
                predicate = (context, pos) -> !value.test(context, pos);
                break;
            }
            case "matching_blocks": {
                Set<Block> blocks = blocks(json.get("blocks"));
                predicate = (context, pos) -> blocks.contains(
                        context.get(pos).func_177230_c());
                break;
            }
            case "matching_block_tag": {
                String tag = path(json.get("tag").getAsString());
                // The "air" tag is tested by material rather than by loading a tag file, so any
                // block with that material matches.
                if ("air".equals(tag)) {
                    predicate = (context, pos) -> context.get(pos)
                            .func_185904_a() == Material.field_151579_a;
                } else {
                    // Other tags are loaded from "tags/<name>" resources once, at compile time.
                    Set<Block> blocks = tag(tag);
                    predicate = (context, pos) -> blocks.contains(
                            context.get(pos).func_177230_c());
                }
                break;
            }
            case "height_range": {
                int min = anchor(json.get("min_inclusive"));
                int max = anchor(json.get("max_inclusive"));
                // Both bounds are inclusive, and anchors are resolved to plain heights when the
                // JSON is read.
                predicate = (context, pos) -> pos.func_177956_o() >= min
                        && pos.func_177956_o() <= max;
                break;
            }
            default:
                throw new IllegalArgumentException("Unknown Nether block predicate: " + type);
        }
        if (!json.has("offset")) {
            return predicate;
        }
        JsonArray offset = json.getAsJsonArray("offset");
        int x = offset.get(0).getAsInt();
        int y = offset.get(1).getAsInt();
        int z = offset.get(2).getAsInt();
        Predicate inner = predicate;
        // For example, offset [0, -1, 0] makes the inner test look at the block one below the
        // position being checked.
        return (context, pos) -> inner.test(context, pos.func_177982_a(x, y, z));
    }

    StateProvider provider(JsonElement json) {
        // A bare id, or an object without a type, is a fixed state; if the id cannot be resolved
        // the state is null and Context.set skips it.
        if (json.isJsonPrimitive() || !json.getAsJsonObject().has("type")) {
            IBlockState state = state(json);
            return (context, random, pos) -> state;
        }
        JsonObject object = json.getAsJsonObject();
        String type = path(object.get("type").getAsString());
        switch (type) {
            case "weighted": {
                List<StateProvider> values = new ArrayList<StateProvider>();
                List<Integer> weights = new ArrayList<Integer>();
                for (JsonElement element : object.getAsJsonArray("entries")) {
                    JsonObject entry = element.getAsJsonObject();
                    values.add(provider(entry.get("data")));
                    weights.add(Integer.valueOf(entry.get("weight").getAsInt()));
                }
                // A weighted entry is picked anew on every call, so each placed block can differ.
                return (context, random, pos) -> values.get(
                        weighted(random, weights)).get(context, random, pos);
            }
            case "rule_based": {
                List<Predicate> predicates = new ArrayList<Predicate>();
                List<StateProvider> values = new ArrayList<StateProvider>();
                for (JsonElement element : object.getAsJsonArray("rules")) {
                    JsonObject rule = element.getAsJsonObject();
                    predicates.add(predicate(rule.getAsJsonObject("if_true")));
                    values.add(provider(rule.get("then")));
                }
                StateProvider fallback = object.has("fallback")
                        ? provider(object.get("fallback"))
                        : (context, random, pos) -> null;
                // Rules are checked in order and the first matching rule wins. Without a fallback,
                // an unmatched position yields null and nothing is placed.
                return (context, random, pos) -> {
                    for (int index = 0, size = predicates.size(); index < size; index++) {
                        if (predicates.get(index).test(context, pos)) {
                            return values.get(index).get(context, random, pos);
                        }
                    }
                    return fallback.get(context, random, pos);
                };
            }
            case "randomized_int": {
                StateProvider source = provider(object.get("source"));
                String property = object.get("property").getAsString();
                IntProvider values = integer(object.get("values"));
                // The sampled integer is applied as text. If the property is missing from the
                // block or rejects the value, the source state is returned unchanged.
                return (context, random, pos) -> property(source.get(context,
                        random, pos), property, String.valueOf(values.sample(random)));
            }
        }
        throw new IllegalArgumentException("Unknown Nether state provider: " + type);
    }

    /**
     * A bare number gives a constant. Object forms accept either min/max or
     * min_inclusive/max_inclusive, and both bounds are included in the range.
     */
    static IntProvider integer(JsonElement json) {
        if (json.isJsonPrimitive()) {
            int value = json.getAsInt();
            return random -> value;
        }
        JsonObject object = json.getAsJsonObject();
        String type = path(object.get("type").getAsString());
        if ("weighted_list".equals(type)) {
            List<IntProvider> values = new ArrayList<IntProvider>();
            List<Integer> weights = new ArrayList<Integer>();
            for (JsonElement element : object.getAsJsonArray("distribution")) {
                JsonObject entry = element.getAsJsonObject();
                values.add(integer(entry.get("data")));
                weights.add(Integer.valueOf(entry.get("weight").getAsInt()));
            }
            return random -> values.get(weighted(random, weights)).sample(random);
        }
        int min = object.get(object.has("min") ? "min" : "min_inclusive").getAsInt();
        int max = object.get(object.has("max") ? "max" : "max_inclusive").getAsInt();
        if ("uniform".equals(type)) {
            // For example, min 5 and max 8 give 5 + nextInt(4), which is 5..8. If max is below
            // min, nextInt gets a bound of zero or less and throws.
            return random -> min + random.nextInt(max - min + 1);
        }
        if ("biased_to_bottom".equals(type)) {
            // For example, min 0 and max 9: the inner draw is 1..10, and the outer nextInt of it
            // gives 0..9, with low values more likely.
            return random -> min + random.nextInt(
                    random.nextInt(max - min + 1) + 1);
        }
        if ("trapezoid".equals(type)) {
            int plateau = object.has("plateau") ? object.get("plateau").getAsInt() : 0;
            // For example, min 0, max 10, plateau 2: lower is (10 - 2) / 2 = 4 and upper is 10 - 4
            // = 6. The sum nextInt(7) + nextInt(5) spans 0..10 and peaks in the middle.
            int lower = (max - min - plateau) / 2;
            int upper = max - min - lower;
            return random -> min + random.nextInt(upper + 1) + random.nextInt(lower + 1);
        }
        throw new IllegalArgumentException("Unknown Nether integer provider: " + type);
    }

    /**
     * Resolves the anchors first. Apart from very_biased_to_bottom, every type is rebuilt as an
     * integer-provider object with plain bounds, so height shapes reuse the integer formulas.
     */
    private static IntProvider height(JsonObject json) {
        int min = anchor(json.get("min_inclusive"));
        int max = anchor(json.get("max_inclusive"));
        String type = path(json.get("type").getAsString());
        if ("very_biased_to_bottom".equals(type)) {
            int inner = json.has("inner") ? json.get("inner").getAsInt() : 1;
            // Three nested draws. For min 0, max 127 and inner 1: the first gives 1..127, the
            // second 1..127, and the last 0..126, strongly favouring the bottom.
            return random -> min + random.nextInt(random.nextInt(
                    random.nextInt(max - min - inner + 1) + inner) + inner);
        }
        JsonObject object = new JsonObject();
        object.addProperty("type", type);
        object.addProperty("min_inclusive", Integer.valueOf(min));
        object.addProperty("max_inclusive", Integer.valueOf(max));
        if (json.has("plateau")) {
            object.add("plateau", json.get("plateau"));
        }
        return integer(object);
    }

    /**
     * Converts a vertical anchor to a height. above_bottom is returned as given (bottom 0),
     * relative_to_sea_level adds 32, and below_top counts down from 127, so below_top 5 gives 122.
     */
    private static int anchor(JsonElement json) {
        if (json.isJsonPrimitive()) {
            return json.getAsInt();
        }
        JsonObject object = json.getAsJsonObject();
        if (object.has("absolute")) {
            return object.get("absolute").getAsInt();
        }
        if (object.has("above_bottom")) {
            return object.get("above_bottom").getAsInt();
        }
        if (object.has("relative_to_sea_level")) {
            return 32 + object.get("relative_to_sea_level").getAsInt();
        }
        return 127 - object.get("below_top").getAsInt();
    }

    /**
     * Cumulative pick. For weights [3, 1], the total is 4 and a draw of 0..2 returns index 0,
     * while a draw of 3 gives 3 - 3 = 0, then 0 - 1 = -1, and returns index 1. A total of zero
     * makes nextInt throw, and an int overflow of the total makes addExact throw.
     */
    static int weighted(Random random, List<Integer> weights) {
        int total = 0;
        for (int weight : weights) {
            total = Math.addExact(total, weight);
        }
        int value = random.nextInt(total);
        for (int index = 0; index < weights.size(); index++) {
            value -= weights.get(index).intValue();
            if (value < 0) {
                return index;
            }
        }
        throw new IllegalStateException("Empty Nether weighted list");
    }

    static Set<Block> blocks(JsonElement json) {
        // A "#name" string is read as a tag and loaded from the tag resources; anything else is
        // one id or an array of ids.
        if (json.isJsonPrimitive()
                && json.getAsString().startsWith("#")) {
            return tag(path(json.getAsString().substring(1)));
        }
        Set<Block> blocks = new HashSet<Block>();
        if (json.isJsonArray()) {
            for (JsonElement value : json.getAsJsonArray()) {
                IBlockState state = state(value);
                // Ids that do not resolve are skipped, so the set may be smaller than the JSON
                // list, or empty.
                if (state != null) {
                    blocks.add(state.func_177230_c());
                }
            }
        } else {
            IBlockState state = state(json);
            if (state != null) {
                blocks.add(state.func_177230_c());
            }
        }
        return blocks;
    }

    private static Set<Block> tag(String name) {
        return blocks(NetherMaterialNoise.resource("tags/" + name).get("values"));
    }

    static IBlockState state(JsonElement json) {
        String id = json.isJsonPrimitive() ? json.getAsString()
                : json.getAsJsonObject().get("id").getAsString();
        ResourceLocation location = new ResourceLocation(id);
        String path = location.func_110623_a();
        // A few ids are renamed to the registry names this platform uses before lookup.
        if ("magma_block".equals(path)) {
            location = new ResourceLocation("magma");
        } else if ("nether_bricks".equals(path)) {
            location = new ResourceLocation("nether_brick");
        } else if ("nether_quartz_ore".equals(path)) {
            location = new ResourceLocation("quartz_ore");
        } else if ("spawner".equals(path)) {
            location = new ResourceLocation("mob_spawner");
        }
        // Ids that are not in the block registry are looked up under the mod's own namespace,
        // using only the path; a block still not found gives null.
        Block block = Block.field_149771_c.func_148741_d(location)
                ? Block.field_149771_c.func_82594_a(location)
                : FFDItems.localBlock(new ResourceLocation(
                        "farmers_future_delight", path));
        IBlockState state = block == null ? null : FFDItems.effectiveBlockState(block);
        // A plain string gives the block's effective state with no properties applied.
        if (state == null || json.isJsonPrimitive()) {
            return state;
        }
        JsonObject object = json.getAsJsonObject();
        if (object.has("properties")) {
            for (Map.Entry<String, JsonElement> entry : object
                    .getAsJsonObject("properties").entrySet()) {
                // Properties are applied one by one; unknown names or values that do not parse are
                // ignored rather than failing.
                state = property(state, entry.getKey(),
                        entry.getValue().getAsString());
            }
        }
        return state;
    }

    private static IBlockState property(IBlockState state, String name, String value) {
        if (state == null) {
            return null;
        }
        // Looks the property up by name on the block's own state container.
        IProperty property = state.func_177230_c().func_176194_O()
                .func_185920_a(name);
        if (property == null || !property.func_185929_b(value).isPresent()) {
            return state;
        }
        return state.func_177226_a(property, (Comparable) property
                .func_185929_b(value).get());
    }

    /**
     * Counts air-material blocks and the two other listed materials as empty; count_on_every_layer
     * uses this to find surfaces.
     */
    static boolean empty(IBlockState state) {
        Material material = state.func_185904_a();
        return material == Material.field_151579_a || material == Material.field_151586_h
                || material == Material.field_151587_i;
    }

    /**
     * Drops the namespace, so "minecraft:count" and "count" both give "count"; all type names are
     * matched this way.
     */
    static String path(String location) {
        return new ResourceLocation(location).func_110623_a();
    }
}
