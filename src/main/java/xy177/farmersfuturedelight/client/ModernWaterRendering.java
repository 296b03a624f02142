package xy177.farmersfuturedelight.client;

import net.minecraft.block.material.Material;
import net.minecraft.entity.Entity;
import net.minecraft.util.math.BlockPos;

import xy177.farmersfuturedelight.api.WaterloggedBlockApi;

/** Where the camera is, for the effects that change under water. */
public final class ModernWaterRendering {
    private ModernWaterRendering() {
    }

    /**
     * Whether the block at the viewer's eyes is of the material; for water, a waterlogged block at
     * the eyes counts too.
     */
    public static boolean isCameraInMaterial(Entity viewer, Material material) {
        // The eye position is floored to the block that contains it.
        BlockPos eyes = new BlockPos(viewer.func_174824_e(1.0F));
        if (viewer.field_70170_p.func_180495_p(eyes).func_185904_a() == material) {
            return true;
        }
        // Only water also checks waterlogged blocks; other materials go by the block's own
        // material alone.
        return material == Material.field_151586_h && WaterloggedBlockApi.containsWater(viewer.field_70170_p, eyes);
    }
}
