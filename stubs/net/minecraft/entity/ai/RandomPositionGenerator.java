// Stand-in for Minecraft 1.12.2's net.minecraft.entity.ai.RandomPositionGenerator: only what the mod calls, doing the least that lets it run.
package net.minecraft.entity.ai;

import net.minecraft.entity.EntityCreature;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.Vec3d;

public class RandomPositionGenerator {
    public static Vec3d func_75463_a(EntityCreature entity, int xz, int y) {
        return find(entity, xz, y, null, false);
    }

    public static Vec3d func_191377_b(EntityCreature entity, int xz, int y) {
        return find(entity, xz, y, null, false);
    }

    public static Vec3d func_75464_a(EntityCreature entity, int xz, int y, Vec3d target) {
        return find(entity, xz, y, target, true);
    }

    public static Vec3d func_75461_b(EntityCreature entity, int xz, int y, Vec3d target) {
        return find(entity, xz, y, target, false);
    }

    /**
     * Returns the first of ten random offsets on the wanted side; the game's search also scores
     * each by path cost and home range and keeps the best.
     */
    private static Vec3d find(EntityCreature entity, int xz, int y, Vec3d target, boolean towards) {
        java.util.Random random = entity.func_70681_au();
        for (int i = 0; i < 10; i++) {
            int dx = random.nextInt(2 * xz + 1) - xz;
            int dy = random.nextInt(2 * y + 1) - y;
            int dz = random.nextInt(2 * xz + 1) - xz;
            if (target != null && (dx * (target.field_72450_a - entity.field_70165_t) + dz * (target.field_72449_c - entity.field_70161_v) >= 0) != towards) continue;
            BlockPos pos = new BlockPos(entity.field_70165_t + dx, entity.field_70163_u + dy, entity.field_70161_v + dz);
            return new Vec3d(pos.func_177958_n(), pos.func_177956_o(), pos.func_177952_p());
        }
        return null;
    }
}
