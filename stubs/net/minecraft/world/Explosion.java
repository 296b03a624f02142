// Stand-in for Minecraft 1.12.2's net.minecraft.world.Explosion: only what the mod calls, doing the least that lets it run.
package net.minecraft.world;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.Vec3d;

public class Explosion {
    private final World world;
    private final Entity exploder;
    private final Vec3d position;
    private final float size;
    private final List<BlockPos> affectedBlockPositions = new ArrayList<>();

    public Explosion(World world, Entity exploder, double x, double y, double z, float size, boolean flaming, boolean damagesTerrain) {
        this.world = world;
        this.exploder = exploder;
        this.position = new Vec3d(x, y, z);
        this.size = size;
    }

    public Explosion(World world, Entity exploder, double x, double y, double z, float size, List<BlockPos> affectedPositions) {
        this(world, exploder, x, y, z, size, false, true, affectedPositions);
    }

    public Explosion(World world, Entity exploder, double x, double y, double z, float size, boolean flaming, boolean damagesTerrain, List<BlockPos> affectedPositions) {
        this(world, exploder, x, y, z, size, flaming, damagesTerrain);
        affectedBlockPositions.addAll(affectedPositions);
    }

    public Vec3d getPosition() {
        return position;
    }

    public List<BlockPos> func_180343_e() {
        return affectedBlockPositions;
    }

    public EntityLivingBase func_94613_c() {
        return exploder instanceof EntityLivingBase ? (EntityLivingBase) exploder : null;
    }
}
