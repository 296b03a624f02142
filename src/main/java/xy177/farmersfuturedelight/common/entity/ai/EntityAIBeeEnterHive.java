/*
 * Drives a bee carrying nectar back to its hive. On start it paths toward the centre of the hive
 * block. Each tick it checks that the hive's tile entity is still there, re-paths every 20 ticks
 * while the bee is far, and asks the hive to take the bee once it is close. With no continue check
 * of its own, the goal keeps running as long as its start condition holds.
 */
package xy177.farmersfuturedelight.common.entity.ai;

import net.minecraft.entity.ai.EntityAIBase;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.math.BlockPos;

import xy177.farmersfuturedelight.common.entity.EntityBee;
import xy177.farmersfuturedelight.common.tile.TileEntityBeehive;

/**
 * Brings a bee carrying nectar back to its hive and puts it in once it is within 2 blocks; a bee
 * whose hive is gone forgets it.
 */
public class EntityAIBeeEnterHive extends EntityAIBase {
    private final EntityBee bee;
    private final double speed;
    private int runTicks;

    public EntityAIBeeEnterHive(EntityBee bee, double speed) {
        this.bee = bee;
        this.speed = speed;
        func_75248_a(1);
    }

    @Override
    public boolean func_75250_a() {
        return bee.hasNectar() && bee.getHivePos() != null;
    }

    @Override
    public void func_75249_e() {
        runTicks = 0;
        BlockPos hive = bee.getHivePos();
        bee.func_70661_as().func_75492_a(hive.func_177958_n() + 0.5D, hive.func_177956_o(), hive.func_177952_p() + 0.5D, speed);
    }

    @Override
    public void func_75251_c() {
        bee.func_70661_as().func_75499_g();
    }

    @Override
    public void func_75246_d() {
        BlockPos pos = bee.getHivePos();
        TileEntity tile = bee.field_70170_p.func_175625_s(pos);
        if (!(tile instanceof TileEntityBeehive)) {
            bee.setHivePos(null);
            return;
        }
        // 4.0 is a squared distance, so this means within 2 blocks. tryEnter is called again on
        // each tick while the bee stays this close.
        if (bee.func_174831_c(pos) <= 4.0D) {
            ((TileEntityBeehive) tile).tryEnter(bee, bee.hasNectar());
        } else if (++runTicks % 20 == 0) {
            bee.func_70661_as().func_75492_a(pos.func_177958_n() + 0.5D, pos.func_177956_o(), pos.func_177952_p() + 0.5D, speed);
        }
    }
}
