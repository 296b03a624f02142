/*
 * A client world listener that reacts to world event 1500 and ignores every other event. For that
 * event it reads the composter's fill level at the position and spawns ten composter particles at
 * random points inside the block, above the compost surface. The world's own random drives both
 * position and drift. All other interface callbacks are empty.
 */
package xy177.farmersfuturedelight.client;

import java.util.Random;

import net.minecraft.block.state.IBlockState;
import net.minecraft.client.Minecraft;
import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.util.SoundCategory;
import net.minecraft.util.SoundEvent;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.IWorldEventListener;
import net.minecraft.world.World;

import xy177.farmersfuturedelight.client.particle.ParticleComposter;
import xy177.farmersfuturedelight.common.block.BlockComposter;

/**
 * Listens to a client world for the mod's own world events, which the game's renderer does not
 * know: 1500, an item going into a composter, shows the composter's particles over the compost.
 */
public final class FFDClientWorldEvents implements IWorldEventListener {
    /**
     * The world whose block states are read and whose random places the particles.
     */
    private final World world;

    public FFDClientWorldEvents(World world) {
        this.world = world;
    }

    /**
     * Player and data are not used; only the event type and position matter.
     */
    @Override
    public void func_180439_a(EntityPlayer player, int type, BlockPos position, int data) {
        if (type != 1500) return;
        IBlockState state = world.func_180495_p(position);
        // A position that no longer holds a composter counts as level 0. Example: level 3 gives
        // 3*2+1=7, so the surface is 7/16+0.03125=0.46875. Level 0 is raised to the floor of 2
        // (0.15625), and any level whose 2n+1 exceeds 15 is capped at 0.96875.
        int level = state.func_177230_c() instanceof BlockComposter ? state.func_177229_b(BlockComposter.LEVEL) : 0;
        // The particles rise from just above the compost surface, which climbs with the level.
        double surface = Math.max(2, Math.min(15, level * 2 + 1)) / 16.0D + 0.03125D;
        Random random = world.field_73012_v;
        for (int i = 0; i < 10; i++) {
            // X and z fall within 0.13125 to 0.86875 of the block, so they stay off its edges. Y
            // runs from the surface up to the block top. Each axis gets a small Gaussian drift
            // with a spread of 0.02.
            Minecraft.func_71410_x().field_71452_i.func_78873_a(ParticleComposter.create(world,
                    position.func_177958_n() + 0.13125D + 0.7375D * random.nextFloat(),
                    position.func_177956_o() + surface + random.nextFloat() * (1.0D - surface),
                    position.func_177952_p() + 0.13125D + 0.7375D * random.nextFloat(),
                    random.nextGaussian() * 0.02D, random.nextGaussian() * 0.02D, random.nextGaussian() * 0.02D));
        }
    }

    /**
     * The remaining callbacks do nothing for this listener.
     */
    @Override public void func_184376_a(World world, BlockPos position, IBlockState oldState, IBlockState newState, int flags) {}
    @Override public void func_174959_b(BlockPos position) {}
    @Override public void func_147585_a(int minX, int minY, int minZ, int maxX, int maxY, int maxZ) {}
    @Override public void func_184375_a(EntityPlayer player, SoundEvent sound, SoundCategory category,
            double positionX, double positionY, double positionZ, float volume, float pitch) {}
    @Override public void func_184377_a(SoundEvent sound, BlockPos position) {}
    @Override public void func_180442_a(int particle, boolean ignoreRange, double positionX, double positionY,
            double positionZ, double speedX, double speedY, double speedZ, int... parameters) {}
    @Override public void func_190570_a(int particle, boolean ignoreRange, boolean minimiseParticleLevel,
            double positionX, double positionY, double positionZ, double speedX, double speedY, double speedZ,
            int... parameters) {}
    @Override public void func_72703_a(Entity entity) {}
    @Override public void func_72709_b(Entity entity) {}
    @Override public void func_180440_a(int sound, BlockPos position, int data) {}
    @Override public void func_180441_b(int breaker, BlockPos position, int progress) {}
}
