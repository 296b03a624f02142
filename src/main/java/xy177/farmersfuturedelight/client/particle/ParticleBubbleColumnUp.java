/*
 * Makes a rising bubble for bubble columns, built through create, which cuts the given motion and
 * adds jitter. Each tick it first copies the current position into the previous-position fields.
 * It then checks its age, applies a negative gravity term so the bubble speeds upward, moves, and
 * damps its motion. It is removed as soon as the block at its position holds neither water
 * material nor water reported by WaterloggedBlockApi.
 */
package xy177.farmersfuturedelight.client.particle;

import net.minecraft.block.material.Material;
import net.minecraft.block.state.IBlockState;
import net.minecraft.client.Minecraft;
import net.minecraft.client.particle.Particle;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;

import xy177.farmersfuturedelight.api.WaterloggedBlockApi;

public final class ParticleBubbleColumnUp extends Particle {
    private static final ResourceLocation TEXTURE = new ResourceLocation("farmers_future_delight", "particle/bubble");

    private ParticleBubbleColumnUp(World world, double x, double y, double z, double motionX, double motionY,
            double motionZ) {
        super(world, x, y, z);
        // A negative value turns the tick's subtraction of 0.04 * field_70545_g into an upward
        // push of 0.005 per tick.
        this.field_70545_g = -0.125F;
        func_187115_a(0.02F, 0.02F);
        this.field_70544_f *= this.field_187136_p.nextFloat() * 0.6F + 0.2F;
        // The caller's motion keeps 20% of its value, plus a random offset of up to plus or minus
        // 0.02 on each axis.
        this.field_187129_i = motionX * 0.2D + (this.field_187136_p.nextFloat() * 2.0F - 1.0F) * 0.02F;
        this.field_187130_j = motionY * 0.2D + (this.field_187136_p.nextFloat() * 2.0F - 1.0F) * 0.02F;
        this.field_187131_k = motionZ * 0.2D + (this.field_187136_p.nextFloat() * 2.0F - 1.0F) * 0.02F;
        // The divisor lies between 0.2 and 1.0, so the lifetime falls between 40 and 200 ticks.
        this.field_70547_e = (int) (40.0D / (this.field_187136_p.nextFloat() * 0.8D + 0.2D));
        func_187117_a(Minecraft.func_71410_x().func_147117_R().func_110572_b(TEXTURE.toString()));
    }

    public static ParticleBubbleColumnUp create(World world, double x, double y, double z, double motionX, double motionY,
            double motionZ) {
        return new ParticleBubbleColumnUp(world, x, y, z, motionX, motionY, motionZ);
    }

    @Override
    public void func_189213_a() {
        this.field_187123_c = this.field_187126_f;
        this.field_187124_d = this.field_187127_g;
        this.field_187125_e = this.field_187128_h;
        // The post-increment compares the age before this tick counts. The particle therefore
        // moves for field_70547_e ticks and is removed on the tick after.
        if (this.field_70546_d++ >= this.field_70547_e) {
            func_187112_i();
            return;
        }
        this.field_187130_j -= 0.04D * this.field_70545_g;
        func_187110_a(this.field_187129_i, this.field_187130_j, this.field_187131_k);
        this.field_187129_i *= 0.85D;
        this.field_187130_j *= 0.85D;
        this.field_187131_k *= 0.85D;
        // When field_187132_l is set after the move, horizontal motion is damped again, to 0.85 *
        // 0.7 = 0.595 of its value per tick.
        if (this.field_187132_l) {
            this.field_187129_i *= 0.7D;
            this.field_187131_k *= 0.7D;
        }
        // The water test runs after the move, so a bubble that leaves the water is removed in the
        // same tick.
        if (!isInWater())
            func_187112_i();
    }

    private boolean isInWater() {
        IBlockState state = this.field_187122_b
                .func_180495_p(new BlockPos(this.field_187126_f, this.field_187127_g, this.field_187128_h));
        return state.func_185904_a() == Material.field_151586_h || WaterloggedBlockApi.containsWater(state);
    }

    @Override
    public int func_70537_b() {
        return 1;
    }
}
