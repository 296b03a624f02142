/*
 * Turns structure processor lists written in JSON into Processor objects that replace or drop
 * template blocks as a structure is placed. A list can be an inline array, an object holding
 * "processors", or an id string; an id is looked up first as a file under the world directory and
 * then as a bundled resource. Ordinary processors act one block at a time through apply, where
 * null drops the block. Capped processors do nothing in apply; finalizeBlocks later runs their
 * rule on a shuffled subset of the whole block list until the limit is used up. Random choices are
 * seeded from positions rather than taken from a shared generator.
 */
package xy177.farmersfuturedelight.common.worldgen;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Random;
import java.util.Set;
import java.util.function.BiPredicate;
import java.util.function.Predicate;

import net.minecraft.block.BlockDoor;
import net.minecraft.block.properties.IProperty;
import net.minecraft.block.state.IBlockState;
import net.minecraft.init.Blocks;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.EnumFacing.Axis;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;
import net.minecraft.world.WorldServer;
import net.minecraft.world.gen.structure.template.PlacementSettings;
import net.minecraft.world.gen.structure.template.Template;

final class FFDStructureProcessors {
    /**
     * RuleProcessor compares against this exact instance by reference to decide whether any rule
     * needs the world block state, so always_true location predicates must return this object and
     * not a new lambda.
     */
    private static final BiPredicate<IBlockState, Random> ALWAYS_TRUE = (state, random) -> true;

    private FFDStructureProcessors() {}

    /**
     * apply returns the block to place, which may be a replacement, or null to skip it;
     * readsTerrain tells whether the result depends on the world's existing block at the position.
     */
    interface Processor {
        Template.BlockInfo apply(World world, BlockPos pos, Template.BlockInfo block);

        default boolean readsTerrain() {
            return false;
        }
    }

    /**
     * Lets a lambda marked with this cast report that it reads the world, without needing a named
     * class.
     */
    private interface TerrainProcessor extends Processor {
        @Override
        default boolean readsTerrain() {
            return true;
        }
    }

    /**
     * Returns an empty list for null or "minecraft:empty". Every bad input, whether a missing
     * file, bad JSON, too many entries or an unknown type, ends in IllegalArgumentException.
     */
    static List<Processor> read(WorldServer world, JsonElement element) {
        List<Processor> processors = new ArrayList<>();
        if (element == null) {
            return processors;
        }

        JsonArray json;
        if (element.isJsonArray()) {
            json = element.getAsJsonArray();
        } else if (element.isJsonPrimitive()) {
            ResourceLocation id = new ResourceLocation(element.getAsString());
            if ("minecraft:empty".equals(id.toString())) {
                return processors;
            }
            String path = id.func_110623_a();
            // Rejects ids whose path or namespace could point outside the data/ffd_processor_lists
            // folder or the processor_lists resource folder.
            if (path.startsWith("/") || path.contains("..") || path.contains("\\")
                    || id.func_110624_b().contains("/") || id.func_110624_b().contains("\\")
                    || ".".equals(id.func_110624_b()) || "..".equals(id.func_110624_b())) {
                throw new IllegalArgumentException("Invalid processor list " + id);
            }
            File external = new File(world.func_72860_G().func_75765_b(),
                "data/ffd_processor_lists");
            File file = new File(external, id.func_110624_b() + "/" + path + ".json");
            try (InputStream input = file.isFile() ? new FileInputStream(file)
                    : FFDStructureProcessors.class.getResourceAsStream("/assets/"
                        + id.func_110624_b() + "/processor_lists/" + path + ".json")) {
                // FileInputStream is never null, so null here means the bundled resource was not
                // found either.
                if (input == null) {
                    throw new IllegalArgumentException("Unknown processor list " + id);
                }
                json = FFDStructureResources.readJson(input,
                    "Oversized processor list " + id).getAsJsonArray("processors");
            } catch (IOException exception) {
                throw new IllegalArgumentException("Cannot load processor list " + id, exception);
            }
        } else {
            json = element.getAsJsonObject().getAsJsonArray("processors");
        }
        // A null array means the loaded or inline object had no "processors" key.
        if (json == null || json.size() > 128) throw new IllegalArgumentException("Invalid processor count");

        for (JsonElement entry : json) {
            processors.add(readProcessor(entry.getAsJsonObject()));
        }
        // Any list that contains a capped processor must have no processor, the capped delegate
        // included, that reads the world's block state.
        if (hasCapped(processors) && processors.stream().anyMatch(Processor::readsTerrain)) {
            throw new IllegalArgumentException("Capped structure processor requires terrain-independent rules");
        }
        return processors;
    }

    static boolean hasCapped(List<Processor> processors) {
        return processors.stream().anyMatch(CappedProcessor.class::isInstance);
    }

    /**
     * The seed mixes the first long from a Random seeded with the world seed with the origin's
     * position seed, so the same world and origin give the same shuffle. Capped processors run in
     * list order and edit blocks in place, so a later one sees an earlier one's changes.
     * Processors that are not capped are ignored here.
     */
    static void finalizeBlocks(List<Processor> processors, World world, BlockPos pos,
            PlacementSettings settings, List<Template.BlockInfo> blocks) {
        long seed = new Random(world.func_72905_C()).nextLong() ^ positionSeed(pos);
        for (Processor processor : processors) {
            if (processor instanceof CappedProcessor) {
                ((CappedProcessor) processor).finalizeBlocks(world, pos, settings, blocks, seed);
            }
        }
    }

    private static Processor readProcessor(JsonObject json) {
        String type = json.get("processor_type").getAsString();
        if ("minecraft:block_rot".equals(type)) {
            float integrity = json.get("integrity").getAsFloat();
            if (!Float.isFinite(integrity) || integrity < 0f || integrity > 1f) {
                throw new IllegalArgumentException("Invalid block rot integrity");
            }
            Predicate<IBlockState> blocks = json.has("rottable_blocks")
                ? blockSet(json.get("rottable_blocks")) : state -> true;
            // A block that is not rottable is always kept; a rottable one stays only if its
            // position's draw is at most integrity. For example, with integrity 0.75 a draw of 0.8
            // drops the block.
            return (world, pos, block) -> !blocks.test(block.field_186243_b)
                || random(pos).nextFloat() <= integrity ? block : null;
        }
        if ("minecraft:protected_blocks".equals(type)) {
            Predicate<IBlockState> blocks = blockSet(json.get("value"));
            // If the block already in the world at pos is in the protected set, the template block
            // is dropped so it is not placed over it.
            return (TerrainProcessor) (world, pos, block) -> blocks.test(world.func_180495_p(pos)) ? null : block;
        }
        if ("minecraft:capped".equals(type)) {
            int limit = json.get("limit").getAsInt();
            JsonObject delegate = json.getAsJsonObject("delegate");
            // The limit must be 0 to 4096 and the delegate must be a rule processor; other
            // delegate types are rejected.
            if (limit < 0 || limit > 4096 || delegate == null
                    || !"minecraft:rule".equals(delegate.get("processor_type").getAsString())) {
                throw new IllegalArgumentException("Invalid capped structure processor");
            }
            return new CappedProcessor(new RuleProcessor(delegate), limit);
        }
        if ("minecraft:rule".equals(type)) return new RuleProcessor(json);
        throw new IllegalArgumentException("Unsupported structure processor " + type);
    }

    /**
     * Applies the first rule whose three predicates all pass; later rules are not tried.
     */
    private static final class RuleProcessor implements Processor {
        private final List<Rule> rules = new ArrayList<>();
        private final boolean readsTerrain;

        private RuleProcessor(JsonObject json) {
            JsonArray rules = json.getAsJsonArray("rules");
            if (rules == null || rules.size() > 1024) {
                throw new IllegalArgumentException("Invalid structure rules");
            }
            for (JsonElement entry : rules) this.rules.add(new Rule(entry.getAsJsonObject()));
            // A rule needs the terrain only when its location predicate is not the shared
            // ALWAYS_TRUE instance.
            readsTerrain = this.rules.stream().anyMatch(rule -> rule.location != ALWAYS_TRUE);
        }

        @Override
        public boolean readsTerrain() {
            return readsTerrain;
        }

        @Override
        public Template.BlockInfo apply(World world, BlockPos pos, Template.BlockInfo block) {
            // One position-seeded Random serves every predicate in rule order. Draws used by rules
            // that fail change the values seen by later rules and by the loot seed.
            Random random = random(pos);
            // When nothing reads the terrain every location predicate is ALWAYS_TRUE, which
            // ignores its state, so null is passed.
            IBlockState location = readsTerrain ? world.func_180495_p(pos) : null;
            for (Rule rule : rules) {
                // The position predicate tests the template-relative position, not the world pos.
                // The checks short-circuit, so random draws happen only as far as evaluation gets.
                if (!rule.input.test(block.field_186243_b, random)
                    || !rule.location.test(location, random)
                    || !rule.position.test(block.field_186242_a, random)) continue;
                NBTTagCompound data = block.field_186244_c;
                if (rule.appendLoot != null) {
                    // LootTable and LootTableSeed go into the compound from func_74737_b, or into
                    // a fresh one when the block had no data.
                    data = data == null ? new NBTTagCompound() : data.func_74737_b();
                    data.func_74778_a("LootTable", rule.appendLoot.toString());
                    data.func_74772_a("LootTableSeed", random.nextLong());
                    data = FFDStructureBlockStates.tileData(world, rule.output, data);
                    // Adding loot needs an output block that has tile data; without it the rule
                    // fails loudly instead of dropping the loot silently.
                    if (data == null) {
                        throw new IllegalArgumentException("Loot processor output has no tile entity "
                            + rule.output.func_177230_c());
                    }
                } else if (rule.output.func_177230_c() != block.field_186243_b.func_177230_c()) {
                    data = FFDStructureBlockStates.tileData(world, rule.output, data);
                }
                // Returns the original instance when neither state nor data changed.
                // CappedProcessor counts changes by identity, so a rule that matches but changes
                // nothing uses none of the limit.
                return rule.output.equals(block.field_186243_b)
                    && Objects.equals(data, block.field_186244_c)
                    ? block : new Template.BlockInfo(block.field_186242_a, rule.output, data);
            }
            return block;
        }
    }

    /**
     * Wraps a rule so that at most limit blocks of a whole template change; apply passes blocks
     * through untouched.
     */
    private static final class CappedProcessor implements Processor {
        private final Processor delegate;
        private final int limit;

        private CappedProcessor(Processor delegate, int limit) {
            this.delegate = delegate;
            this.limit = limit;
        }

        @Override
        public Template.BlockInfo apply(World world, BlockPos pos, Template.BlockInfo block) {
            return block;
        }

        @Override
        public boolean readsTerrain() {
            return delegate.readsTerrain();
        }

        private void finalizeBlocks(World world, BlockPos pos, PlacementSettings settings,
                List<Template.BlockInfo> blocks, long seed) {
            // A limit of 0 or an empty list leaves the blocks as they are and consumes no random
            // draws.
            if (limit == 0 || blocks.isEmpty()) return;
            Random random = new Random(seed);
            // order holds list indices, so the shuffle decides the visiting order without moving
            // the blocks themselves.
            int[] order = new int[blocks.size()];
            for (int index = 0; index < order.length; index++) order[index] = index;
            // Fisher-Yates shuffle so the capped changes land on random blocks
            for (int index = order.length - 1; index > 0; index--) {
                int target = random.nextInt(index + 1);
                int value = order[index];
                order[index] = order[target];
                order[target] = value;
            }
            int remaining = limit;
            for (int selected : order) {
                Template.BlockInfo block = blocks.get(selected);
                // Null entries are skipped and do not count toward the limit.
                if (block == null) continue;
                // The world position is pos plus the template position transformed by settings,
                // matching what the delegate's position-seeded Random expects.
                BlockPos result = pos.func_177971_a(Template.func_186266_a(settings, block.field_186242_a));
                Template.BlockInfo changed = delegate.apply(world, result, block);
                // Only real replacements are written and counted; a null from the delegate leaves
                // the entry unchanged. For example, with limit 2 and shuffled results unchanged,
                // changed, changed, the loop stops after the third block.
                if (changed != null && changed != block) {
                    blocks.set(selected, changed);
                    remaining--;
                }
                if (remaining == 0) return;
            }
        }
    }

    private static final class Rule {
        private final BiPredicate<IBlockState, Random> input;
        private final BiPredicate<IBlockState, Random> location;
        private final BiPredicate<BlockPos, Random> position;
        private final IBlockState output;
        private final ResourceLocation appendLoot;

        private Rule(JsonObject json) {
            // input_predicate and location_predicate are read unconditionally, while
            // position_predicate may be left out (see positionPredicate).
            input = predicate(json.getAsJsonObject("input_predicate"));
            location = predicate(json.getAsJsonObject("location_predicate"));
            position = positionPredicate(json.getAsJsonObject("position_predicate"));
            output = FFDJigsawPlacement.parseFinalState(json.get("output_state").getAsString());
            if (json.has("block_entity_modifier")) {
                JsonObject modifier = json.getAsJsonObject("block_entity_modifier");
                // append_loot is the only block entity modifier accepted.
                if (!"minecraft:append_loot".equals(modifier.get("type").getAsString())) {
                    throw new IllegalArgumentException("Unsupported structure block entity modifier");
                }
                appendLoot = new ResourceLocation(modifier.get("loot_table").getAsString());
            } else {
                appendLoot = null;
            }
        }
    }

    /**
     * Accepts a single selector string or an array of up to 1024; each entry may be a block state
     * or one of the known tags.
     */
    private static Predicate<IBlockState> blockSet(JsonElement element) {
        if (element == null) throw new IllegalArgumentException("Missing structure block set");
        if (!element.isJsonArray()) return blockSet(element.getAsString());
        JsonArray array = element.getAsJsonArray();
        if (array.size() > 1024) throw new IllegalArgumentException("Oversized structure block set");
        List<Predicate<IBlockState>> matchers = new ArrayList<>();
        for (JsonElement value : array) matchers.add(blockSet(value.getAsString()));
        return anyBlock(matchers);
    }

    private static Predicate<IBlockState> blockSet(String selector) {
        // Only the four tags below are known, each mapped to a fixed predicate; any other tag is
        // rejected.
        if ("#minecraft:doors".equals(selector)) {
            return state -> state.func_177230_c() instanceof BlockDoor;
        }
        if ("#minecraft:features_cannot_replace".equals(selector)) {
            return blockSet("minecraft:bedrock", "minecraft:mob_spawner",
                "minecraft:chest", "minecraft:end_portal_frame",
                "minecraft:reinforced_deepslate");
        }
        if ("#minecraft:ancient_city_replaceable".equals(selector)) {
            return blockSet("minecraft:deepslate", "minecraft:deepslate_bricks",
                "minecraft:deepslate_tiles", "minecraft:deepslate_brick_slab",
                "minecraft:deepslate_tile_slab",
                "minecraft:deepslate_brick_stairs",
                "minecraft:deepslate_brick_wall",
                "minecraft:deepslate_tile_wall",
                "minecraft:cobbled_deepslate",
                "minecraft:cracked_deepslate_bricks",
                "minecraft:cracked_deepslate_tiles", "minecraft:gray_wool");
        }
        if ("#minecraft:trail_ruins_replaceable".equals(selector)) {
            return blockSet("minecraft:gravel");
        }
        if (selector.startsWith("#")) {
            throw new IllegalArgumentException("Unsupported structure block tag " + selector);
        }
        return blockMatch(selector);
    }

    private static Predicate<IBlockState> blockSet(String... selectors) {
        List<Predicate<IBlockState>> matchers = new ArrayList<>();
        for (String selector : selectors) matchers.add(blockMatch(selector));
        return anyBlock(matchers);
    }

    private static Predicate<IBlockState> anyBlock(List<Predicate<IBlockState>> matchers) {
        return state -> {
            for (Predicate<IBlockState> matcher : matchers) {
                if (matcher.test(state)) return true;
            }
            return false;
        };
    }

    private static BiPredicate<IBlockState, Random> predicate(JsonObject json) {
        String type = json.get("predicate_type").getAsString();
        if ("minecraft:always_true".equals(type)) return ALWAYS_TRUE;
        if ("minecraft:tag_match".equals(type)) {
            // The tag name gets a "#" prefix so it resolves through the same tag table as block
            // sets.
            Predicate<IBlockState> matcher = blockSet("#" + json.get("tag").getAsString());
            return (state, random) -> matcher.test(state);
        }
        if (!"minecraft:block_match".equals(type)
                && !"minecraft:random_block_match".equals(type)
                && !"minecraft:blockstate_match".equals(type)) {
            throw new IllegalArgumentException("Unsupported structure predicate " + type);
        }
        String selector = json.get("minecraft:blockstate_match".equals(type)
            ? "block_state" : "block").getAsString();
        // Only random_block_match draws from the Random, and only after the block matches. With
        // probability 0.3, a matching block and a draw of 0.25 give true.
        boolean random = "minecraft:random_block_match".equals(type);
        float probability = random ? json.get("probability").getAsFloat() : 1f;
        if (!Float.isFinite(probability) || probability < 0f || probability > 1f) {
            throw new IllegalArgumentException("Invalid structure predicate probability");
        }
        Predicate<IBlockState> matcher = blockMatch(selector);
        return (state, value) -> matcher.test(state)
            && (!random || value.nextFloat() < probability);
    }

    /**
     * Only the properties returned by matchedProperties are compared; all other properties of the
     * state are ignored.
     */
    private static Predicate<IBlockState> blockMatch(String selector) {
        IBlockState expected = FFDJigsawPlacement.parseFinalState(selector);
        Set<IProperty<?>> properties = FFDStructureBlockStates.matchedProperties(
            selector, expected);
        return state -> {
            // flowing water also counts as a match for a water selector
            if (state.func_177230_c() != expected.func_177230_c()
                    && (state.func_177230_c() != Blocks.field_150358_i
                        || expected.func_177230_c() != Blocks.field_150355_j)) {
                return false;
            }
            for (IProperty<?> property : properties) {
                if (!state.func_177229_b(property).equals(expected.func_177229_b(property))) {
                    return false;
                }
            }
            return true;
        };
    }

    /**
     * A missing predicate always passes. Otherwise max_dist must be greater than min_dist; because
     * both default to 0, max_dist has to be given.
     */
    private static BiPredicate<BlockPos, Random> positionPredicate(JsonObject json) {
        if (json == null || "minecraft:always_true".equals(
                json.get("predicate_type").getAsString())) {
            return (pos, random) -> true;
        }
        if (!"minecraft:axis_aligned_linear_pos".equals(json.get("predicate_type").getAsString())) {
            throw new IllegalArgumentException("Unsupported structure position predicate");
        }
        Axis axis = json.has("axis") ? Axis.func_176717_a(json.get("axis").getAsString()) : Axis.Y;
        int minDistance = json.has("min_dist") ? json.get("min_dist").getAsInt() : 0;
        int maxDistance = json.has("max_dist") ? json.get("max_dist").getAsInt() : 0;
        float minChance = json.has("min_chance") ? json.get("min_chance").getAsFloat() : 0f;
        float maxChance = json.has("max_chance") ? json.get("max_chance").getAsFloat() : 0f;
        if (axis == null || minDistance >= maxDistance || !Float.isFinite(minChance)
                || !Float.isFinite(maxChance) || minChance < 0f || maxChance < 0f
                || minChance > 1f || maxChance > 1f) {
            throw new IllegalArgumentException("Invalid structure position predicate");
        }
        return (pos, random) -> {
            int distance = Math.abs(axis == Axis.X ? pos.func_177958_n()
                : axis == Axis.Z ? pos.func_177952_p() : pos.func_177956_o());
            // Progress is clamped to 0..1. For example, with min 0, max 10, chances 0.2 to 0.8 and
            // distance 5, progress is 0.5 and the threshold is 0.5.
            float progress = Math.max(0f, Math.min(1f,
                (float) (distance - minDistance) / (maxDistance - minDistance)));
            return random.nextFloat() <= minChance + (maxChance - minChance) * progress;
        };
    }

    /**
     * A fresh generator for each call, so the same position always yields the same sequence.
     */
    private static Random random(BlockPos pos) {
        return new Random(positionSeed(pos));
    }

    // same mixing as the vanilla coordinate random, including the int overflow on x
    private static long positionSeed(BlockPos pos) {
        long value = pos.func_177958_n() * 3129871
            ^ pos.func_177952_p() * 116129781L
            ^ pos.func_177956_o();
        value = value * value * 42317861L + value * 11L;
        return value >> 16;
    }
}
