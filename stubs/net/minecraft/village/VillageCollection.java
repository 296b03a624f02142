// Stand-in for Minecraft 1.12.2's net.minecraft.village.VillageCollection: a world's villages; the stand-in's worlds have no village doors, so none.
package net.minecraft.village;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;

public class VillageCollection {
    private final List<Village> field_75552_b = new ArrayList<>();

    public VillageCollection(World world) {
    }

    /** The nearest village whose radius, plus the given distance, reaches the position. */
    public Village func_176056_a(BlockPos pos, int radius) {
        Village nearest = null;
        double best = Double.MAX_VALUE;
        for (Village village : field_75552_b) {
            double distance = village.func_180608_a().func_177951_i(pos);
            float reach = radius + village.func_75568_b();
            if (distance < best && distance <= reach * reach) {
                nearest = village;
                best = distance;
            }
        }
        return nearest;
    }
}
