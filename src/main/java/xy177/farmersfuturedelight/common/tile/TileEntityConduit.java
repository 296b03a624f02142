package xy177.farmersfuturedelight.common.tile;

import net.minecraft.block.Block;
import net.minecraft.init.Blocks;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.ITickable;
import net.minecraft.util.math.BlockPos;

import xy177.farmersfuturedelight.api.WaterloggedBlockApi;

/**
 * A conduit checks every 40 ticks for its prismarine frame: it is active with at least 16 frame
 * blocks in the rings around it and water in the 3x3x3 cube it sits in.
 */
public class TileEntityConduit extends TileEntity implements ITickable {
    private long ticks;
    private int frameBlocks;
    private boolean active;

    public boolean isActive() {
        return active;
    }

    public int getFrameBlocks() {
        return frameBlocks;
    }

    @Override
    public void func_73660_a() {
        // The counter starts at 0, so the first check comes on tick 40 and the conduit reads
        // inactive until then.
        if (field_145850_b == null || ++ticks % 40L != 0L) return;
        frameBlocks = countFrame();
        active = frameBlocks >= 16 && surroundedByWater();
    }

    private int countFrame() {
        int count = 0;
        for (int x = -2; x <= 2; x++)
            for (int y = -2; y <= 2; y++)
                for (int z = -2; z <= 2; z++) {
                    int ax = Math.abs(x), ay = Math.abs(y), az = Math.abs(z);
                    // The frame lies in the three axis-aligned rings of radius 2 around the conduit.
                    boolean ring = (ax == 2 || ay == 2 || az == 2) && (x == 0 && (ay == 2 || az == 2) || y == 0 && (ax == 2 || az == 2) || z == 0 && (ax == 2 || ay == 2));
                    if (ring && isFrame(field_145850_b.func_180495_p(field_174879_c.func_177982_a(x, y, z)).func_177230_c())) count++;
                }
        return count;
    }

    private static boolean isFrame(Block block) {
        return block == Blocks.field_180397_cI || block == Blocks.field_180398_cJ;
    }

    private boolean surroundedByWater() {
        // All 27 positions, the conduit's own included, must hold water.
        for (BlockPos pos : BlockPos.func_177980_a(field_174879_c.func_177982_a(-1, -1, -1), field_174879_c.func_177982_a(1, 1, 1)))
            if (!WaterloggedBlockApi.containsWater(field_145850_b, pos)) return false;
        return true;
    }
}
