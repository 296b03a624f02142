/*
 * A particle drawn with the powder snow block sprite, plus a helper that bursts 64 of them out of
 * a broken block.
 */
package xy177.farmersfuturedelight.client.particle;

import net.minecraft.block.state.IBlockState;
import net.minecraft.client.Minecraft;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleManager;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;

/** The bits of powder snow that scatter when the block is broken. */
public final class ParticlePowderSnow extends Particle {
    private static final String SPRITE = "farmers_future_delight:blocks/powder_snow";

    /**
     * The sprite is looked up by SPRITE through the client instance, so a particle can only be
     * built where that instance exists; field_70544_f is halved from the value super chose.
     */
    private ParticlePowderSnow(World world, double x, double y, double z, double xSpeed, double ySpeed, double zSpeed) {
        super(world, x, y, z, xSpeed, ySpeed, zSpeed);
        this.func_187117_a(Minecraft.func_71410_x().func_147117_R().func_110572_b(SPRITE));
        this.field_70545_g = 1.0F;
        this.field_70544_f /= 2.0F;
    }

    @Override
    public int func_70537_b() {
        return 1;
    }

    /**
     * As vanilla's block break: a 4x4x4 grid of particles inside the block, each thrown outward from
     * the block's centre.
     */
    public static void addDestroyEffects(World world, BlockPos pos, IBlockState state, ParticleManager manager) {
        // Each axis takes the cell centres 0.125, 0.375, 0.625 and 0.875, and the speed is that
        // offset minus 0.5: cell i=0 starts 0.125 into the block moving at -0.375, and i=3 moves
        // at +0.375, so every particle flies away from the centre.
        for (int i = 0; i < 4; ++i) {
            for (int j = 0; j < 4; ++j) {
                for (int k = 0; k < 4; ++k) {
                    double x = (i + 0.5D) / 4.0D;
                    double y = (j + 0.5D) / 4.0D;
                    double z = (k + 0.5D) / 4.0D;
                    manager.func_78873_a(new ParticlePowderSnow(world, pos.func_177958_n() + x, pos.func_177956_o() + y,
                            pos.func_177952_p() + z, x - 0.5D, y - 0.5D, z - 0.5D));
                }
            }
        }
    }
}
