/*
 * Places ore-like replacements during Nether decoration, configured from a JSON object with a
 * size, an optional air-exposure discard chance and a list of target rules. place either scatters
 * up to size single positions around the center or builds a chain of overlapping spheres along a
 * random line through it, visiting each block inside once. Every candidate goes through replace,
 * which asks the Context for availability and current state and writes the state of the first
 * matching rule. targets and states are filled together, so index i of each belongs to the same
 * rule.
 */
package xy177.farmersfuturedelight.common.world.nether;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

import net.minecraft.block.Block;
import net.minecraft.block.material.Material;
import net.minecraft.block.state.IBlockState;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.MathHelper;

final class NetherOreFeature implements NetherFeaturePlacement.Feature {

    private final int size;
    /**
     * Probability of rejecting a rule for a block that touches air; 0 when the key is absent.
     */
    private final float discard;
    private final boolean scattered;
    private final List<Set<Block>> targets = new ArrayList<>();
    private final List<IBlockState> states = new ArrayList<>();

    NetherOreFeature(JsonObject json, boolean scattered) {
        this.size = json.get("size").getAsInt();
        this.discard = json.has("discard_chance_on_air_exposure")
                ? json.get("discard_chance_on_air_exposure").getAsFloat() : 0.0F;
        this.scattered = scattered;

        for (JsonElement element : json.getAsJsonArray("targets")) {
            JsonObject rule = element.getAsJsonObject();
            JsonObject target = rule.getAsJsonObject("target");
            // A target names either blocks directly or a tag; the tag name gets a "#" prefix so
            // both go through the same blocks lookup.
            if (target.has("block")) {
                targets.add(NetherFeaturePlacement.blocks(target.get("block")));
            } else {
                targets.add(NetherFeaturePlacement.blocks(new JsonPrimitive("#" + target.get("tag").getAsString())));
            }
            states.add(NetherFeaturePlacement.state(rule.get("state")));
        }
    }

    @Override
    public void place(NetherFeaturePlacement.Context map, Random random, BlockPos center) {
        if (scattered) {
            // The count is 0..size inclusive, so a scattered placement may place nothing.
            int count = random.nextInt(size + 1);
            for (int i = 0; i < count; i++) {
                // Each axis offset is a difference of two uniform floats times spread, rounded, so
                // it lies in −spread..spread with values near 0 most likely; spread grows with i
                // up to 7, and the first attempt always lands on the center.
                int spread = Math.min(i, 7);
                BlockPos pos = center.func_177982_a(
                        Math.round((random.nextFloat() - random.nextFloat()) * spread),
                        Math.round((random.nextFloat() - random.nextFloat()) * spread),
                        Math.round((random.nextFloat() - random.nextFloat()) * spread));
                replace(map, random, pos);
            }
            return;
        }

        // The vein axis takes a horizontal direction in [0,π) with endpoints size/8 on either side
        // of the center, and each end gets a y offset of −2, −1 or 0.
        float angle = random.nextFloat() * 3.1415927F;
        float length = size / 8.0F;
        // reach exceeds any sphere radius; e.g. size 10 gives reach ceil(2.25/2) = 2 and length
        // 1.25 rounds up to 2, so the box is 8 wide in x and z and 8 high.
        int reach = MathHelper.func_76123_f(((float) size / 16.0F * 2.0F + 1.0F) / 2.0F);

        double startX = center.func_177958_n() + Math.sin(angle) * length;
        double endX = center.func_177958_n() - Math.sin(angle) * length;
        double startZ = center.func_177952_p() + Math.cos(angle) * length;
        double endZ = center.func_177952_p() - Math.cos(angle) * length;
        double startY = center.func_177956_o() + random.nextInt(3) - 2;
        double endY = center.func_177956_o() + random.nextInt(3) - 2;
        int minX = center.func_177958_n() - MathHelper.func_76123_f(length) - reach;
        int minY = center.func_177956_o() - 2 - reach;
        int minZ = center.func_177952_p() - MathHelper.func_76123_f(length) - reach;
        int width = 2 * (MathHelper.func_76123_f(length) + reach);
        int height = 2 * (2 + reach);

        // One bit per block of the bounding box, so overlapping spheres replace each block at most
        // once.
        BitSet visited = new BitSet(width * width * height);
        // Four doubles per sphere: center x, y, z and radius.
        double[] spheres = new double[size * 4];

        for (int i = 0; i < size; i++) {
            float progress = (float) i / (float) size;
            spheres[i * 4] = startX + progress * (endX - startX);
            spheres[i * 4 + 1] = startY + progress * (endY - startY);
            spheres[i * 4 + 2] = startZ + progress * (endZ - startZ);
            double jitter = random.nextDouble() * size / 16.0;
            // The radius is ((sin(π·progress) + 1)·jitter + 1)/2 with jitter in [0, size/16), so
            // it is at least 0.5 and spheres are thickest midway along the vein.
            spheres[i * 4 + 3] = ((MathHelper.func_76126_a(3.1415927F * progress) + 1.0F) * jitter + 1.0) / 2.0;
        }

        for (int i = 0; i < size - 1; i++) {
            if (spheres[i * 4 + 3] <= 0.0) {
                continue;
            }
            for (int j = i + 1; j < size; j++) {
                if (spheres[j * 4 + 3] <= 0.0) {
                    continue;
                }
                double dr = spheres[i * 4 + 3] - spheres[j * 4 + 3];
                double dx = spheres[i * 4] - spheres[j * 4];
                double dy = spheres[i * 4 + 1] - spheres[j * 4 + 1];
                double dz = spheres[i * 4 + 2] - spheres[j * 4 + 2];
                // If the radius difference exceeds the center distance, the smaller sphere lies
                // inside the larger and gets radius −1 so it is skipped; dr > 0 means i is larger,
                // so j is dropped.
                if (dr * dr > dx * dx + dy * dy + dz * dz) {
                    spheres[(dr > 0.0 ? j : i) * 4 + 3] = -1.0;
                }
            }
        }

        for (int i = 0; i < size; i++) {
            double radius = spheres[i * 4 + 3];
            if (radius < 0.0) {
                continue;
            }
            double originX = spheres[i * 4];
            double originY = spheres[i * 4 + 1];
            double originZ = spheres[i * 4 + 2];
            // Block ranges start no lower than the box minimum, and each end is raised to its
            // start if needed so every loop runs at least once.
            int startBlockX = Math.max(MathHelper.func_76128_c(originX - radius), minX);
            int startBlockY = Math.max(MathHelper.func_76128_c(originY - radius), minY);
            int startBlockZ = Math.max(MathHelper.func_76128_c(originZ - radius), minZ);
            int endBlockX = Math.max(MathHelper.func_76128_c(originX + radius), startBlockX);
            int endBlockY = Math.max(MathHelper.func_76128_c(originY + radius), startBlockY);
            int endBlockZ = Math.max(MathHelper.func_76128_c(originZ + radius), startBlockZ);
            for (int x = startBlockX; x <= endBlockX; x++) {
                // Block centers are tested against the unit sphere after dividing by radius; the
                // partial sums skip a whole row as soon as x, or x and y together, already reach
                // 1.
                double dx = (x + 0.5 - originX) / radius;
                if (dx * dx >= 1.0) {
                    continue;
                }
                for (int y = startBlockY; y <= endBlockY; y++) {
                    double dy = (y + 0.5 - originY) / radius;
                    if (dx * dx + dy * dy >= 1.0) {
                        continue;
                    }
                    for (int z = startBlockZ; z <= endBlockZ; z++) {
                        double dz = (z + 0.5 - originZ) / radius;
                        if (dx * dx + dy * dy + dz * dz >= 1.0) {
                            continue;
                        }
                        // Offset within the box with x fastest, then y times width, then z times
                        // width·height.
                        int index = x - minX + (y - minY) * width + (z - minZ) * width * height;
                        if (!visited.get(index)) {
                            visited.set(index);
                            replace(map, random, new BlockPos(x, y, z));
                        }
                    }
                }
            }
        }
    }

    private void replace(NetherFeaturePlacement.Context map, Random random, BlockPos pos) {
        // Positions the context reports unavailable are left untouched.
        if (!map.available(pos)) {
            return;
        }
        Block block = map.get(pos).func_177230_c();
        for (int i = 0; i < targets.size(); i++) {
            // Rules are tried in order; one with no state or whose blocks don't include the
            // current block is skipped, and the first that passes writes its state and returns.
            if (states.get(i) == null || !targets.get(i).contains(block)) {
                continue;
            }
            // With discard at 1 or more the air check always runs and no random number is drawn;
            // between 0 and 1 it runs with that probability. If any of the six neighbors is air
            // the rule is skipped, but later rules are still tried.
            if (discard > 0.0F && (discard >= 1.0F || random.nextFloat() < discard)) {
                boolean air = false;
                for (EnumFacing facing : EnumFacing.values()) {
                    if (map.get(pos.func_177972_a(facing)).func_185904_a() == Material.field_151579_a) {
                        air = true;
                        break;
                    }
                }
                if (air) {
                    continue;
                }
            }
            map.set(pos, states.get(i));
            return;
        }
    }
}
