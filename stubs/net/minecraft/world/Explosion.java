// Stand-in for Minecraft 1.12.2's net.minecraft.world.Explosion: only what the mod calls, doing the least that lets it run.
package net.minecraft.world;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.block.Block;
import net.minecraft.block.material.Material;
import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.Vec3d;

public class Explosion {
    private final World world;
    private final Entity exploder;
    private final Vec3d position;
    private final float size;
    private final boolean damagesTerrain;
    private final List<BlockPos> affectedBlockPositions = new ArrayList<>();

    /**
     * The flaming argument is ignored, so no fires follow; the game's Explosion keeps it and
     * lights some affected blocks.
     */
    public Explosion(World world, Entity exploder, double x, double y, double z, float size, boolean flaming, boolean damagesTerrain) {
        this.world = world;
        this.exploder = exploder;
        this.position = new Vec3d(x, y, z);
        this.size = size;
        this.damagesTerrain = damagesTerrain;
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

    /** doExplosionB: as the game's, each affected block but air drops its items (chance 1 / size) if it can drop from an explosion, then is exploded. */
    public void func_77279_a(boolean spawnParticles) {
        // No sound or particles are made here; the game's version plays the explosion sound first
        // and spawns particles.
        if (!damagesTerrain) return;
        for (BlockPos pos : affectedBlockPositions) {
            IBlockState state = world.func_180495_p(pos);
            Block block = state.func_177230_c();
            if (state.func_185904_a() != Material.field_151579_a) {
                if (block.canDropFromExplosion(this)) block.func_180653_a(world, pos, world.func_180495_p(pos), 1.0F / size, 0);
                block.onBlockExploded(world, pos, this);
            }
        }
    }
}
