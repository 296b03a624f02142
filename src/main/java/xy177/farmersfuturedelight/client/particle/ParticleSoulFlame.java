/*
 * A small flame particle that barely drifts, shrinks over its life and brightens, drawn with a
 * sprite looked up by name on the texture map. The static create factory is the only way to build
 * one. The constructor damps the three motion amounts, jitters the start point and picks a random
 * lifetime. After that, func_189213_a advances and ends the particle each tick, while
 * func_180434_a and func_189214_a derive size and light from age.
 */
package xy177.farmersfuturedelight.client.particle;

import net.minecraft.client.Minecraft;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.renderer.BufferBuilder;
import net.minecraft.entity.Entity;
import net.minecraft.util.math.MathHelper;
import net.minecraft.world.World;

/**
 * Soul-flame variant of the vanilla flame particle, textured from a sprite on the
 * block texture atlas.
 */
public final class ParticleSoulFlame extends Particle {
    private final float flameScale;

    private ParticleSoulFlame(World world, double x, double y, double z) {
        super(world, x, y, z, 0, 0, 0);
        // Scaling to 1% keeps whatever starting values super set but makes them tiny, so the flame
        // hardly moves on its own.
        this.field_187129_i *= 0.01D;
        this.field_187130_j *= 0.01D;
        this.field_187131_k *= 0.01D;
        // The difference of two uniform floats lies in (-1, 1), so each coordinate shifts by less
        // than 0.05 either way.
        this.field_187126_f += (this.field_187136_p.nextFloat() - this.field_187136_p.nextFloat()) * 0.05F;
        this.field_187127_g += (this.field_187136_p.nextFloat() - this.field_187136_p.nextFloat()) * 0.05F;
        this.field_187128_h += (this.field_187136_p.nextFloat() - this.field_187136_p.nextFloat()) * 0.05F;
        // The starting value of field_70544_f is kept so render can shrink from it each frame
        // without compounding.
        this.flameScale = this.field_70544_f;
        // nextDouble is in [0, 1), so the divisor is in [0.2, 1.0): 8/0.2 gives 40 + 4 = 44 ticks
        // at most, and just over 8 truncates to 8 + 4 = 12 ticks at least.
        this.field_70547_e = (int) (8D / (this.field_187136_p.nextDouble() * 0.8D + 0.2D)) + 4;
        this.func_187117_a(Minecraft.func_71410_x().func_147117_R()
                .func_110572_b("farmers_future_delight:particle/soul_fire_flame"));
    }

    public static ParticleSoulFlame create(World world, double x, double y, double z) {
        return new ParticleSoulFlame(world, x, y, z);
    }

    @Override
    public int func_70537_b() {
        return 1;
    }

    @Override
    public void func_187110_a(double x, double y, double z) {
        // The box from func_187116_l is offset by the full amount with no clipping against
        // anything, then func_187118_j is called.
        this.func_187108_a(this.func_187116_l().func_72317_d(x, y, z));
        this.func_187118_j();
    }

    @Override
    public void func_180434_a(BufferBuilder buffer, Entity entity, float partialTicks, float rotationX,
                               float rotationZ, float rotationYZ, float rotationXY, float rotationXZ) {
        // Example: age 6, partialTicks 0.5 and lifetime 13 give percent 0.5, so size is 1 − 0.125
        // = 0.875 of the start. At the end of life it is half.
        float percent = ((float) this.field_70546_d + partialTicks) / (float) this.field_70547_e;
        this.field_70544_f = this.flameScale * (1.0F - percent * percent * 0.5F);
        super.func_180434_a(buffer, entity, partialTicks, rotationX, rotationZ, rotationYZ, rotationXY, rotationXZ);
    }

    @Override
    public int func_189214_a(float partialTick) {
        // Clamped to 0..1, so at percent 0.5 the low byte gains 120, and min caps the sum at 240
        // even late in life.
        float percent = MathHelper.func_76131_a(((float) this.field_70546_d + partialTick) / (float) this.field_70547_e, 0, 1);
        int base = super.func_189214_a(partialTick);
        int blockLight = Math.min(240, (base & 0xff) + (int) (percent * 240.0F));
        // Only bits 16 to 23 of the base value survive into the upper half; the lower half is the
        // raised value.
        return blockLight | (base & 0xff0000);
    }

    @Override
    public void func_189213_a() {
        // Copied before the move, so these hold last tick's position.
        this.field_187123_c = this.field_187126_f;
        this.field_187124_d = this.field_187127_g;
        this.field_187125_e = this.field_187128_h;

        // The post-increment compares the old age, so expiry is flagged one tick after age reaches
        // field_70547_e, and the particle still moves on that tick.
        if (this.field_70546_d++ >= this.field_70547_e) {
            this.func_187112_i();
        }

        this.func_187110_a(this.field_187129_i, this.field_187130_j, this.field_187131_k);
        // Each amount decays 4% per tick. When field_187132_l is set, the first and third amounts
        // (x and z in the func_187110_a call) are cut again, to 0.96 × 0.7 = 0.672.
        this.field_187129_i *= 0.96D;
        this.field_187130_j *= 0.96D;
        this.field_187131_k *= 0.96D;

        if (this.field_187132_l) {
            this.field_187129_i *= 0.7D;
            this.field_187131_k *= 0.7D;
        }
    }
}
