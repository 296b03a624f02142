// Stand-in for Minecraft 1.12.2's net.minecraft.entity.EntityCreature: only what the mod calls, doing the least that lets it run.
package net.minecraft.entity;

import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;
public class EntityCreature extends EntityLiving {
    public EntityCreature(World world) {
        super(world);
    }

    private BlockPos homePosition = BlockPos.field_177992_a;
    private float maximumHomeDistance = -1.0F;

    public float func_180484_a(BlockPos pos) {
        return 0.0F;
    }

    public void func_175449_a(BlockPos pos, int distance) {
        homePosition = pos;
        maximumHomeDistance = distance;
    }

    public BlockPos func_180486_cf() {
        return homePosition;
    }

    public float func_110174_bM() {
        return maximumHomeDistance;
    }

    public boolean func_110175_bL() {
        return maximumHomeDistance != -1.0F;
    }

    public void func_110177_bN() {
        maximumHomeDistance = -1.0F;
    }
}
