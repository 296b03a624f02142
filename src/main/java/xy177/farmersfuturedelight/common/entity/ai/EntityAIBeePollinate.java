/*
 * Sends a bee without nectar to a flower and gives it nectar there. The start check scans the 11
 * by 11 by 11 blocks around the bee for the closest flower. The tick re-paths every 20 ticks until
 * the bee is within 2 blocks, then counts how long it stays. Travel and the stay share one
 * 600-tick limit.
 */
package xy177.farmersfuturedelight.common.entity.ai;

import javax.annotation.Nullable;

import net.minecraft.block.Block;
import net.minecraft.block.BlockFlower;
import net.minecraft.entity.ai.EntityAIBase;
import net.minecraft.util.math.BlockPos;

import xy177.farmersfuturedelight.common.block.BlockFutureFlower;
import xy177.farmersfuturedelight.common.entity.EntityBee;

/**
 * Sends a bee without nectar to the nearest flower within 5 blocks; after it has stayed at the
 * flower for 400 ticks it carries nectar.
 */
public class EntityAIBeePollinate extends EntityAIBase {
    private final EntityBee bee;
    private final double speed;
    @Nullable private BlockPos flower;
    private int runTicks;
    private int pollinatingTicks;

    public EntityAIBeePollinate(EntityBee bee, double speed) {
        this.bee = bee;
        this.speed = speed;
        func_75248_a(1);
    }

    @Override
    public boolean func_75250_a() {
        // Cleared first so that a failed search leaves no stale flower for the other methods.
        flower = null;
        if (bee.hasNectar()) {
            return false;
        }
        BlockPos origin = bee.func_180425_c();
        double nearest = Double.MAX_VALUE;
        for (BlockPos pos : BlockPos.func_191532_a(origin.func_177958_n() - 5, origin.func_177956_o() - 5, origin.func_177952_p() - 5,
                origin.func_177958_n() + 5, origin.func_177956_o() + 5, origin.func_177952_p() + 5)) {
            if (isFlower(pos) && bee.func_174831_c(pos) < nearest) {
                nearest = bee.func_174831_c(pos);
                // Copied because the box's positions may be one reused mutable object.
                flower = pos.func_185334_h();
            }
        }
        return flower != null;
    }

    @Override
    public boolean func_75253_b() {
        // Gives up after 600 ticks, or once the bee has its nectar or the flower is gone.
        return flower != null && runTicks < 600 && !bee.hasNectar() && isFlower(flower);
    }

    @Override
    public void func_75249_e() {
        runTicks = 0;
        pollinatingTicks = 0;
        bee.func_70661_as().func_75492_a(flower.func_177958_n() + 0.5D, flower.func_177956_o(), flower.func_177952_p() + 0.5D, speed);
    }

    @Override
    public void func_75251_c() {
        flower = null;
        bee.func_70661_as().func_75499_g();
    }

    @Override
    public void func_75246_d() {
        runTicks++;
        // A squared distance, so 4.0 is 2 blocks. Only time spent this close counts toward nectar.
        if (bee.func_174831_c(flower) > 4.0D) {
            if (runTicks % 20 == 0) {
                bee.func_70661_as().func_75492_a(flower.func_177958_n() + 0.5D, flower.func_177956_o(), flower.func_177952_p() + 0.5D, speed);
            }
        } else if (++pollinatingTicks > 400) {
            bee.setHasNectar(true);
        }
    }

    private boolean isFlower(BlockPos pos) {
        Block block = bee.field_70170_p.func_180495_p(pos).func_177230_c();
        return block instanceof BlockFlower || BlockFutureFlower.isFlower(block);
    }
}
