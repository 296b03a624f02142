/*
 * Turns JSON feature definitions into NetherFeaturePlacement.Feature objects that change blocks
 * through a shared Context. compile reads the "type" member and hands off to a builder. Each
 * builder parses its settings once and returns a lambda, or a NetherOreFeature, that samples its
 * random values again on every placement. Nested features, such as overlay children, weighted
 * entries and pillar caps, are compiled through placement.placed, so they pass through the same
 * dispatch. Most reads and writes go through the context's get, set and available methods, while
 * the huge fungus and the spring's final call use context.world directly.
 */
package xy177.farmersfuturedelight.common.world.nether;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import net.minecraft.block.Block;
import net.minecraft.block.material.Material;
import net.minecraft.block.state.IBlockState;
import net.minecraft.init.Blocks;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.math.BlockPos;

import xy177.farmersfuturedelight.common.worldgen.WorldGenHugeFungus;

/**
 * Holds only static builders, and the private constructor keeps it from being instantiated; being
 * package-private, it is reached only from its own package.
 */
final class NetherFeatures {
    private NetherFeatures() {
    }

    /**
     * A missing "type" member or an unknown value fails here, so a bad definition is rejected at
     * compile time rather than during generation. Everything parsed here is captured by the
     * returned feature, so one compiled feature can be placed many times.
     */
    static NetherFeaturePlacement.Feature compile(JsonObject object, NetherFeaturePlacement placement) {
        // The switch compares the value returned by NetherFeaturePlacement.path, not the raw
        // "type" string.
        String type = NetherFeaturePlacement.path(object.get("type").getAsString());
        switch (type) {
            case "simple_block":
                // The provider may yield null, and then nothing is placed; otherwise the state is
                // written only when its block's func_176196_c accepts the world position.
                NetherFeaturePlacement.StateProvider provider = placement.provider(object.get("to_place"));
                return (context, random, pos) -> {
                    IBlockState state = provider.get(context, random, pos);
                    if (state != null && state.func_177230_c().func_176196_c(context.world, pos)) {
                        context.set(pos, state);
                    }
                };
            case "single_block_pillar":
                return pillar(object, placement);
            case "overlay":
                List<NetherFeaturePlacement.Feature> children =
                        new ArrayList<NetherFeaturePlacement.Feature>();
                // Children are compiled and later placed in JSON order, all at the same position,
                // so later children see the blocks written by earlier ones.
                for (JsonElement child : object.getAsJsonArray("features")) {
                    children.add(placement.placed(child.getAsJsonObject()));
                }
                return (context, random, pos) -> {
                    for (NetherFeaturePlacement.Feature feature : children) {
                        feature.place(context, random, pos);
                    }
                };
            case "huge_fungus":
                // Only the suffix of valid_base_block is checked: a value ending in warped_nylium
                // selects the warped variant, and any other value selects the other one.
                boolean warped = object.get("valid_base_block").getAsString().endsWith("warped_nylium");
                // A new WorldGenHugeFungus is built for each placement, and it writes to
                // context.world rather than through context.set.
                return (context, random, pos) ->
                        new WorldGenHugeFungus(warped).func_180709_b(context.world, random, pos);
            // Both ore kinds share NetherOreFeature; the boolean flag is the only difference
            // between them.
            case "ore":
                return new NetherOreFeature(object, false);
            case "scattered_ore":
                return new NetherOreFeature(object, true);
            case "delta_feature":
                return delta(object);
            case "netherrack_replace_blobs":
                return blobs(object);
            case "spring_feature":
                return spring(object);
            case "random_neighbor_spread":
                return neighborSpread(object, placement);
            case "projected_random_patchy_square":
                return projectedSquare(object, placement);
            case "weighted_random_selector":
                List<NetherFeaturePlacement.Feature> entries =
                        new ArrayList<NetherFeaturePlacement.Feature>();
                List<Integer> weights = new ArrayList<Integer>();
                // entries and weights are filled in step, so the index returned by
                // NetherFeaturePlacement.weighted selects the matching entry; each element needs
                // both "data" and "weight".
                for (JsonElement element : object.getAsJsonArray("features")) {
                    JsonObject entry = element.getAsJsonObject();
                    entries.add(placement.placed(entry.getAsJsonObject("data")));
                    weights.add(entry.get("weight").getAsInt());
                }
                return (context, random, pos) ->
                        entries.get(NetherFeaturePlacement.weighted(random, weights)).place(context, random, pos);
            case "block_column":
                return blockColumn(object, placement);
            case "stepped_column_cluster":
                return columns(object, placement);
            default:
                throw new IllegalArgumentException("Unknown Nether feature: " + type);
        }
    }

    /**
     * Grows a line of blocks from the origin along direction. The loop tests replace first, so a
     * random float is drawn only for replaceable positions. With the default continueChance of 1
     * that draw always passes, and the pillar stops only when replace or context.available fails.
     * current ends on the first position that was not written.
     */
    private static NetherFeaturePlacement.Feature pillar(JsonObject object,
                                                         NetherFeaturePlacement placement) {
        NetherFeaturePlacement.StateProvider block = placement.provider(object.get("block"));
        NetherFeaturePlacement.Predicate replace = placement.predicate(object.getAsJsonObject("can_replace"));
        EnumFacing direction = EnumFacing.func_176739_a(object.get("direction").getAsString());
        float continueChance = object.has("chance_to_continue") ? object.get("chance_to_continue").getAsFloat() : 1F;
        NetherFeaturePlacement.Feature cap = object.has("cap_feature")
                ? placement.placed(object.getAsJsonObject("cap_feature"))
                : null;
        return (context, random, origin) -> {
            BlockPos current = origin;
            while (replace.test(context, current)
                    && random.nextFloat() < continueChance
                    && context.available(current)) {
                context.set(current, block.get(context, random, current));
                current = current.func_177972_a(direction);
            }
            // The cap is placed even when the loop wrote nothing, at the position reached from
            // current through direction.func_176734_d().
            if (cap != null) {
                cap.place(context, random, current.func_177972_a(direction.func_176734_d()));
            }
        };
    }

    /**
     * Scatters blocks over a square of side 2*radius+1 and lowers each one through the positions
     * accepted by projectThrough.
     */
    private static NetherFeaturePlacement.Feature projectedSquare(JsonObject object,
                                                                  NetherFeaturePlacement placement) {
        NetherFeaturePlacement.StateProvider block = placement.provider(object.get("block"));
        NetherFeaturePlacement.Predicate projectThrough =
                placement.predicate(object.getAsJsonObject("project_through"));
        NetherFeaturePlacement.IntProvider size = NetherFeaturePlacement.integer(object.get("size"));
        int maxHeight = object.get("max_projection_height").getAsInt();
        return (context, random, origin) -> {
            int radius = size.sample(random);
            // A cell is kept when nextInt(scale) is below scale - |x|*|z|. Cells on either axis
            // have a product of 0 and are always kept, while corners are the rarest. With radius
            // 2, scale is 5, and the corner (2,2) is kept only when nextInt(5) returns 0, a one in
            // five chance. Radius 0 gives scale 1 and keeps only the origin.
            int scale = radius * radius + 1;
            for (int x = -radius; x <= radius; x++) {
                for (int z = -radius; z <= radius; z++) {
                    if (random.nextInt(scale) >= scale - Math.abs(x) * Math.abs(z)) {
                        continue;
                    }
                    BlockPos pos = origin.func_177982_a(x, 0, z);
                    int remaining = maxHeight;
                    // The predicate is tested before the counter, and remaining-- > 0 caps the
                    // descent at maxHeight steps; with maxHeight 0 the block stays at the origin's
                    // height.
                    while (projectThrough.test(context, pos.func_177977_b()) && remaining-- > 0) {
                        pos = pos.func_177977_b();
                    }
                    context.set(pos, block.get(context, random, pos));
                }
            }
        };
    }

    /**
     * The origin is always overwritten, with no replace check. Then count attempts pick random
     * offsets, sampling xzOffset separately for x and for z.
     */
    private static NetherFeaturePlacement.Feature neighborSpread(JsonObject object,
                                                                 NetherFeaturePlacement placement) {
        NetherFeaturePlacement.StateProvider block = placement.provider(object.get("block"));
        Set<Block> neighbors = NetherFeaturePlacement.blocks(object.get("accepted_neighbors"));
        NetherFeaturePlacement.Predicate replace = placement.predicate(object.getAsJsonObject("can_replace"));
        NetherFeaturePlacement.IntProvider attempts = NetherFeaturePlacement.integer(object.get("attempts"));
        NetherFeaturePlacement.IntProvider xzOffset = NetherFeaturePlacement.integer(object.get("xz_offset"));
        NetherFeaturePlacement.IntProvider yOffset = NetherFeaturePlacement.integer(object.get("y_offset"));
        return (context, random, origin) -> {
            context.set(origin, block.get(context, random, origin));
            int count = attempts.sample(random);
            for (int attempt = 0; attempt < count; attempt++) {
                BlockPos pos = origin.func_177982_a(
                        xzOffset.sample(random), yOffset.sample(random), xzOffset.sample(random));
                if (!replace.test(context, pos)) {
                    continue;
                }
                // found counts accepted neighbours among all six faces. The loop stops as soon as
                // a second one is seen, so found ends at 0, 1 or 2, and only exactly one accepted
                // neighbour allows placement.
                int found = 0;
                for (EnumFacing direction : EnumFacing.values()) {
                    if (neighbors.contains(context.get(pos.func_177972_a(direction)).func_177230_c())
                            && ++found > 1) {
                        break;
                    }
                }
                if (found == 1) {
                    context.set(pos, block.get(context, random, pos));
                }
            }
        };
    }

    /**
     * Builds stacked layers along direction. On each placement every layer samples its height, and
     * if the run of free positions is shorter than their sum, heights are trimmed from one end
     * until the total fits.
     */
    private static NetherFeaturePlacement.Feature blockColumn(JsonObject object,
                                                             NetherFeaturePlacement placement) {
        JsonArray layers = object.getAsJsonArray("layers");
        List<NetherFeaturePlacement.IntProvider> heights =
                new ArrayList<NetherFeaturePlacement.IntProvider>();
        List<NetherFeaturePlacement.StateProvider> blocks =
                new ArrayList<NetherFeaturePlacement.StateProvider>();
        for (JsonElement element : layers) {
            JsonObject layer = element.getAsJsonObject();
            heights.add(NetherFeaturePlacement.integer(layer.get("height")));
            blocks.add(placement.provider(layer.get("provider")));
        }
        EnumFacing direction = EnumFacing.func_176739_a(object.get("direction").getAsString());
        NetherFeaturePlacement.Predicate allowed = placement.predicate(object.getAsJsonObject("allowed_placement"));
        boolean prioritizeTip = object.has("prioritize_tip") && object.get("prioritize_tip").getAsBoolean();
        return (context, random, origin) -> {
            int[] counts = new int[heights.size()];
            int requested = 0;
            for (int index = 0; index < counts.length; index++) {
                counts[index] = heights.get(index).sample(random);
                requested += counts[index];
            }

            // The probe starts one step past origin and counts consecutive positions that are both
            // available and allowed, stopping once it reaches requested.
            BlockPos cursor = origin.func_177972_a(direction);
            int available = 0;
            while (available < requested) {
                if (!context.available(cursor) || !allowed.test(context, cursor)) {
                    // Trimming starts at the last layer, or at the first when prioritizeTip is
                    // set, and moves toward the other end. Example: heights 3 and 2 give requested
                    // 5. If the third probed position fails, available is 2 and remaining is 3.
                    // Without prioritizeTip, layer 1 drops to 0 and layer 0 drops to 2, for a
                    // total of 2.
                    int consumeIndex = prioritizeTip ? 0 : counts.length - 1;
                    int remaining = requested - available;
                    while (consumeIndex >= 0 && consumeIndex < counts.length && remaining > 0) {
                        int taken = Math.min(counts[consumeIndex], remaining);
                        counts[consumeIndex] -= taken;
                        remaining -= taken;
                        consumeIndex += prioritizeTip ? 1 : -1;
                    }
                    // After trimming, the counts add up to available, so the probe loop ends at
                    // once.
                    break;
                }
                cursor = cursor.func_177972_a(direction);
                available++;
            }

            // Writing restarts at origin itself, not at the first probed position. It fills the
            // layers in list order with no further checks.
            cursor = origin;
            for (int layer = 0; layer < counts.length; layer++) {
                for (int y = 0; y < counts[layer]; y++) {
                    context.set(cursor, blocks.get(layer).get(context, random, cursor));
                    cursor = cursor.func_177972_a(direction);
                }
            }
        };
    }

    private static NetherFeaturePlacement.Feature columns(JsonObject object,
                                                         NetherFeaturePlacement placement) {
        NetherFeaturePlacement.StateProvider block = placement.provider(object.get("block"));
        NetherFeaturePlacement.Predicate replace = placement.predicate(object.getAsJsonObject("can_replace"));
        NetherFeaturePlacement.Predicate through = placement.predicate(object.getAsJsonObject("continue_through"));
        Set<Block> forbidden = NetherFeaturePlacement.blocks(object.get("cannot_place_on"));
        NetherFeaturePlacement.IntProvider height = NetherFeaturePlacement.integer(object.get("height"));
        NetherFeaturePlacement.IntProvider reach = NetherFeaturePlacement.integer(object.get("cluster_reach"));
        NetherFeaturePlacement.IntProvider columns = NetherFeaturePlacement.integer(object.get("column_count"));
        NetherFeaturePlacement.IntProvider columnReach = NetherFeaturePlacement.integer(object.get("column_reach"));
        return (context, random, origin) -> {
            // The origin must pass canPlaceColumn; otherwise the whole cluster is skipped.
            if (!canPlaceColumn(context, origin, replace, forbidden)) {
                return;
            }
            int fullHeight = height.sample(random);
            // clusterReach never exceeds fullHeight. Column centres spread within clusterReach on
            // x and z, and random.nextInt(1) always returns 0, so their y offset is zero.
            int clusterReach = Math.min(fullHeight, reach.sample(random));
            int count = columns.sample(random);
            for (int column = 0; column < count; column++) {
                BlockPos clusterOrigin = origin.func_177982_a(
                        random.nextInt(clusterReach * 2 + 1) - clusterReach,
                        random.nextInt(1),
                        random.nextInt(clusterReach * 2 + 1) - clusterReach);
                // A column loses one block of height for each unit of Manhattan distance from
                // origin, and a column whose height drops below zero is skipped. Example:
                // fullHeight 5 and an offset of (2,0,1) give distance 3, so columnHeight is 2.
                int columnHeight = fullHeight - distance(clusterOrigin, origin);
                if (columnHeight < 0) {
                    continue;
                }
                int xzReach = columnReach.sample(random);
                for (int z = -xzReach; z <= xzReach; z++) {
                    for (int x = -xzReach; x <= xzReach; x++) {
                        BlockPos start = clusterOrigin.func_177982_a(x, 0, z);
                        // stepDown, the cell's Manhattan distance from its column centre, limits
                        // the surface search and lowers the height by stepDown/2 using integer
                        // division. Continuing the example, cell (1,1) has stepDown 2, so
                        // remaining starts at 1.
                        int stepDown = Math.abs(x) + Math.abs(z);
                        BlockPos pos = columnSurface(context, start, stepDown, replace, forbidden);
                        if (pos == null) {
                            continue;
                        }

                        // remaining counts down to 0 inclusive, so a cell gets at most remaining+1
                        // positions. Replaceable positions are filled, positions accepted by
                        // through are passed over, and any other position ends that cell's column.
                        int remaining = columnHeight - stepDown / 2;
                        while (remaining >= 0) {
                            if (replace.test(context, pos)) {
                                context.set(pos, block.get(context, random, pos));
                            } else if (!through.test(context, pos)) {
                                break;
                            }
                            pos = pos.func_177984_a();
                            remaining--;
                        }
                    }
                }
            }
        };
    }

    /**
     * True when replace accepts pos, the state at pos.func_177977_b() does not have the
     * field_151579_a material, and that state's block is not in forbidden.
     */
    private static boolean canPlaceColumn(NetherFeaturePlacement.Context context, BlockPos pos,
                                          NetherFeaturePlacement.Predicate replace, Set<Block> forbidden) {
        IBlockState support = context.get(pos.func_177977_b());
        return replace.test(context, pos)
                && support.func_185904_a() != Material.field_151579_a
                && !forbidden.contains(support.func_177230_c());
    }

    /**
     * Finds the start position for one cell. If replace accepts start, it walks by func_177977_b
     * until canPlaceColumn holds. Otherwise it walks by func_177984_a until it finds a
     * field_151579_a state, and gives up on a forbidden block. The walk takes at most stepDown
     * steps and returns null at y 1 or at an unavailable position. With stepDown 0, as for the
     * centre cell, it returns null at once.
     */
    private static BlockPos columnSurface(NetherFeaturePlacement.Context context, BlockPos start, int stepDown,
                                          NetherFeaturePlacement.Predicate replace, Set<Block> forbidden) {
        boolean downward = replace.test(context, start);
        BlockPos cursor = start;
        while (context.available(cursor) && cursor.func_177956_o() > 1 && stepDown-- > 0) {
            if (downward) {
                if (canPlaceColumn(context, cursor, replace, forbidden)) {
                    return cursor;
                }
                cursor = cursor.func_177977_b();
            } else {
                IBlockState state = context.get(cursor);
                if (forbidden.contains(state.func_177230_c())) {
                    return null;
                }
                if (state.func_185904_a() == Material.field_151579_a) {
                    return cursor;
                }
                cursor = cursor.func_177984_a();
            }
        }
        return null;
    }

    /**
     * Lays a patch of contents with an optional rim offset. A rim is chosen in nine of ten
     * placements, but the rim state is written only when both sampled rim offsets are nonzero.
     */
    private static NetherFeaturePlacement.Feature delta(JsonObject object) {
        IBlockState contents = NetherFeaturePlacement.state(object.get("contents"));
        IBlockState rim = NetherFeaturePlacement.state(object.get("rim"));
        NetherFeaturePlacement.IntProvider size = NetherFeaturePlacement.integer(object.get("size"));
        NetherFeaturePlacement.IntProvider rimSize = NetherFeaturePlacement.integer(object.get("rim_size"));
        return (context, random, origin) -> {
            boolean hasRim = random.nextDouble() < 0.9D;
            int rimX = hasRim ? rimSize.sample(random) : 0;
            int rimZ = hasRim ? rimSize.sample(random) : 0;
            boolean filled = rimX != 0 && rimZ != 0;
            int sizeX = size.sample(random);
            int sizeZ = size.sample(random);
            int max = Math.max(sizeX, sizeZ);
            // Cells of the sizeX by sizeZ rectangle are visited ring by ring in rising Manhattan
            // radius up to the larger size, so inner cells come before outer ones and later checks
            // see earlier writes. Cells whose |x|+|z| is above max are never visited.
            for (int radius = 0; radius <= max; radius++) {
                for (int x = -sizeX; x <= sizeX; x++) {
                    for (int z = -sizeZ; z <= sizeZ; z++) {
                        if (Math.abs(x) + Math.abs(z) != radius) {
                            continue;
                        }
                        BlockPos pos = origin.func_177982_a(x, 0, z);
                        if (!clearDelta(context, pos, contents)) {
                            continue;
                        }
                        if (filled) {
                            context.set(pos, rim);
                        }

                        // Contents go to the position shifted by (rimX, 0, rimZ) from the checked
                        // cell and must pass clearDelta there too. Without a rim both offsets are
                        // 0, so contents replace the checked cell itself.
                        BlockPos inner = pos.func_177982_a(rimX, 0, rimZ);
                        if (clearDelta(context, inner, contents)) {
                            context.set(inner, contents);
                        }
                    }
                }
            }
        };
    }

    /**
     * False for null contents, for a block already equal to the contents block, or for any of the
     * listed Blocks fields. Otherwise it is true only when the neighbour along UP has the
     * field_151579_a material and none of the other five neighbours does.
     */
    private static boolean clearDelta(NetherFeaturePlacement.Context context, BlockPos pos,
                                      IBlockState contents) {
        Block block = context.get(pos).func_177230_c();
        if (contents == null
                || block == contents.func_177230_c()
                || block == Blocks.field_150357_h
                || block == Blocks.field_150385_bj
                || block == Blocks.field_150386_bk
                || block == Blocks.field_150387_bl
                || block == Blocks.field_150388_bm
                || block == Blocks.field_150486_ae
                || block == Blocks.field_150474_ac) {
            return false;
        }
        for (EnumFacing direction : EnumFacing.values()) {
            boolean air = context.get(pos.func_177972_a(direction)).func_185904_a() == Material.field_151579_a;
            if (air != (direction == EnumFacing.UP)) {
                return false;
            }
        }
        return true;
    }

    private static NetherFeaturePlacement.Feature blobs(JsonObject object) {
        IBlockState target = NetherFeaturePlacement.state(object.get("target"));
        IBlockState state = NetherFeaturePlacement.state(object.get("state"));
        NetherFeaturePlacement.IntProvider radius = NetherFeaturePlacement.integer(object.get("radius"));
        return (context, random, origin) -> {
            // Does nothing when either configured state is null.
            if (target == null || state == null) {
                return;
            }
            // The search starts at origin's y clamped into 1..255 and descends by func_177977_b
            // until it reaches the target block. Reaching y 1 aborts the placement, even if the
            // target sits there.
            BlockPos pos = new BlockPos(
                    origin.func_177958_n(),
                    Math.max(1, Math.min(255, origin.func_177956_o())),
                    origin.func_177952_p());
            while (pos.func_177956_o() > 1 && context.get(pos).func_177230_c() != target.func_177230_c()) {
                pos = pos.func_177977_b();
            }
            if (pos.func_177956_o() <= 1) {
                return;
            }

            int x = radius.sample(random);
            int y = radius.sample(random);
            int z = radius.sample(random);
            // The blob is the sampled box cut by a diamond: an offset counts only when
            // |dx|+|dy|+|dz| is at most the largest half-extent. Example: extents 3, 1 and 2 give
            // max 3, so (2,1,0) is kept but (2,1,1) is not. Only blocks matching target are
            // replaced.
            int max = Math.max(x, Math.max(y, z));
            for (int dx = -x; dx <= x; dx++) {
                for (int dy = -y; dy <= y; dy++) {
                    for (int dz = -z; dz <= z; dz++) {
                        if (Math.abs(dx) + Math.abs(dy) + Math.abs(dz) <= max) {
                            BlockPos blobPos = pos.func_177982_a(dx, dy, dz);
                            if (context.get(blobPos).func_177230_c() == target.func_177230_c()) {
                                context.set(blobPos, state);
                            }
                        }
                    }
                }
            }
        };
    }

    private static NetherFeaturePlacement.Feature spring(JsonObject object) {
        Set<Block> valid = NetherFeaturePlacement.blocks(object.get("valid_blocks"));
        // Defaults: requires_block_below true, rock_count 4, hole_count 1.
        boolean requiresBelow = !object.has("requires_block_below") || object.get("requires_block_below").getAsBoolean();
        int rocks = object.has("rock_count") ? object.get("rock_count").getAsInt() : 4;
        int holes = object.has("hole_count") ? object.get("hole_count").getAsInt() : 1;
        return (context, random, pos) -> {
            // The position from func_177984_a, and when required the one from func_177977_b, must
            // hold valid blocks, and pos itself must have the field_151579_a material or be valid.
            if (!valid.contains(context.get(pos.func_177984_a()).func_177230_c())
                    || requiresBelow && !valid.contains(context.get(pos.func_177977_b()).func_177230_c())) {
                return;
            }
            IBlockState state = context.get(pos);
            if (state.func_185904_a() != Material.field_151579_a && !valid.contains(state.func_177230_c())) {
                return;
            }

            int countedRocks = 0;
            int countedHoles = 0;
            // The five faces other than UP are tallied, and placement needs both counts to match
            // exactly. With the defaults that means four valid sides and one open side.
            for (EnumFacing direction : EnumFacing.values()) {
                if (direction == EnumFacing.UP) {
                    continue;
                }
                IBlockState side = context.get(pos.func_177972_a(direction));
                if (valid.contains(side.func_177230_c())) {
                    countedRocks++;
                }
                if (side.func_185904_a() == Material.field_151579_a) {
                    countedHoles++;
                }
            }
            if (countedRocks == rocks && countedHoles == holes) {
                // The state is set through context, and then func_175684_a is called on
                // context.world with the same block and 0.
                context.set(pos, Blocks.field_150356_k.func_176223_P());
                context.world.func_175684_a(pos, Blocks.field_150356_k, 0);
            }
        };
    }

    /**
     * Manhattan distance, the sum of the absolute differences in x, y and z; for offsets (2,0,1)
     * it is 3.
     */
    private static int distance(BlockPos first, BlockPos second) {
        return Math.abs(first.func_177958_n() - second.func_177958_n())
                + Math.abs(first.func_177956_o() - second.func_177956_o())
                + Math.abs(first.func_177952_p() - second.func_177952_p());
    }
}
