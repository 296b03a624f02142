/*
 * Draws a sinking bubble for downward currents. Its vertical speed starts at -0.05. Each tick it
 * is pushed horizontally along a turning angle and then strongly damped, so it spirals downward.
 * It is removed when it leaves water, when field_187132_l is set after moving, or when its 30 to
 * 89 tick lifetime ends.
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

public final class ParticleCurrentDown extends Particle {
    private static final ResourceLocation TEXTURE = new ResourceLocation("farmers_future_delight", "particle/bubble");

    private float angle;

    private ParticleCurrentDown(World world, double x, double y, double z) {
        super(world, x, y, z);
        // nextFloat()*60 truncates to 0 to 59, so the lifetime is 30 to 89 ticks.
        field_70547_e = (int) (field_187136_p.nextFloat() * 60.0f) + 30;
        field_190017_n = false;
        field_187129_i = 0.0;
        field_187130_j = -0.05;
        field_187131_k = 0.0;
        func_187115_a(0.02f, 0.02f);
        field_70544_f *= field_187136_p.nextFloat() * 0.6f + 0.2f;
        field_70545_g = 0.002f;
        func_187117_a(Minecraft.func_71410_x().func_147117_R().func_110572_b(TEXTURE.toString()));
    }

    public static ParticleCurrentDown create(World world, double x, double y, double z) {
        return new ParticleCurrentDown(world, x, y, z);
    }

    @Override
    public void func_189213_a() {
        field_187123_c = field_187126_f;
        field_187124_d = field_187127_g;
        field_187125_e = field_187128_h;
        if (field_70546_d++ >= field_70547_e) {
            func_187112_i();
            return;
        }

        // Each tick adds 0.6 along the angle and then keeps 7%. Starting from rest at angle 0, x
        // motion becomes 0.042. Repeated ticks settle near v = 0.07(v+0.6), which gives about
        // 0.045.
        field_187129_i += 0.6 * Math.cos(angle);
        field_187131_k += 0.6 * Math.sin(angle);
        field_187129_i *= 0.07;
        field_187131_k *= 0.07;
        func_187110_a(field_187129_i, field_187130_j, field_187131_k);
        // This check runs after the move, so the same water test as the rising bubble removes the
        // particle in the tick it leaves.
        if (!isInWater() || field_187132_l)
            func_187112_i();
        // angle starts at 0 for every particle and grows by 0.08 radians per tick, so one turn
        // takes about 79 ticks.
        angle += 0.08f;
    }

    private boolean isInWater() {
        IBlockState state = field_187122_b
                .func_180495_p(new BlockPos(field_187126_f, field_187127_g, field_187128_h));
        return state.func_185904_a() == Material.field_151586_h || WaterloggedBlockApi.containsWater(state);
    }

    @Override
    public int func_70537_b() {
        return 1;
    }
}
