package xy177.farmersfuturedelight.common.worldgen;

import java.util.Random;

import net.minecraft.world.World;
import net.minecraft.world.gen.structure.MapGenMineshaft;
import net.minecraft.world.gen.structure.StructureBoundingBox;
import net.minecraft.world.gen.structure.StructureComponent;
import net.minecraft.world.gen.structure.StructureMineshaftStart;

import xy177.farmersfuturedelight.common.world.FFDWorldgenTerrain;
import xy177.farmersfuturedelight.core.FFDHeightHooks;

/**
 * Moves a mineshaft built by vanilla into the heights of the extended world, as modern
 * mineshafts are placed: normal shafts anywhere from just above the bottom of the world up to ten
 * below sea level, mesa shafts between sea level and the surface.
 */
public final class FFDMineshaftHooks {
    private static final int SEA_LEVEL = 63;

    private FFDMineshaftHooks() {
    }

    public static void adjustModernMineshaftHeight(StructureMineshaftStart start, World world, Random random,
                                                   MapGenMineshaft.Type type, FFDWorldgenTerrain terrain) {
        StructureBoundingBox box = start.func_75071_a();
        // Without terrain, pieces or a bounding box the start is left where vanilla put it.
        if (terrain == null || start.func_186161_c().isEmpty() || box == null) return;
        int offset;
        if (type == MapGenMineshaft.Type.MESA) {
            int centreX = box.field_78897_a + box.func_78883_b() / 2;
            int centreY = box.field_78895_b + box.func_78882_c() / 2;
            int centreZ = box.field_78896_c + box.func_78880_d() / 2;
            int surface = terrain.structureSurfaceHeight(centreX, centreZ);
            // The box centre goes to a random height from sea level to the surface, both
            // inclusive; a surface at or below 63 pins it to 63. Surface 80 gives 63 to 80.
            int y = surface <= SEA_LEVEL ? SEA_LEVEL : SEA_LEVEL + random.nextInt(surface - SEA_LEVEL + 1);
            offset = y - centreY;
        } else {
            int top = SEA_LEVEL - 10;
            // Lowest top for the box, which puts its bottom two above the world's minimum. Minimum
            // -64 and box height 20: top -43, box -62 to -43.
            int y = box.func_78882_c() + FFDHeightHooks.minY(world) + 1;
            // nextInt gets a positive bound because y < top; a box too tall for the range stays at
            // its lowest spot.
            if (y < top) y += random.nextInt(top - y);
            offset = y - box.field_78894_e;
        }
        // Pieces and the start's box move by the same offset, so the box keeps enclosing them.
        for (StructureComponent component : start.func_186161_c()) component.func_181138_a(0, offset, 0);
        box.func_78886_a(0, offset, 0);
    }
}
