/*
 * Shows a brief glint over the composter. create passes the motion to the base constructor, which
 * is then cut to 2%. The glint lives 3 to 7 ticks and drifts with 0.99 damping. It overrides
 * func_187110_a so that it moves by offsetting its bounding box directly instead of through the
 * base movement. Nothing here sets field_187132_l, so ground contact never affects it.
 */
package xy177.farmersfuturedelight.client.particle;

import net.minecraft.client.Minecraft;
import net.minecraft.client.particle.Particle;
import net.minecraft.util.ResourceLocation;
import net.minecraft.world.World;

public final class ParticleComposter extends Particle {
    private static final ResourceLocation TEXTURE = new ResourceLocation("farmers_future_delight", "particle/glint");

    private ParticleComposter(World world, double x, double y, double z, double motionX, double motionY, double motionZ) {
        super(world, x, y, z, motionX, motionY, motionZ);
        func_187115_a(0.02f, 0.02f);
        // Whatever motion the base constructor set keeps 2% of its value.
        field_187129_i *= 0.02;
        field_187130_j *= 0.02;
        field_187131_k *= 0.02;
        field_70544_f *= field_187136_p.nextFloat() * 0.6f + 0.5f;
        // nextInt(5) returns 0 to 4, so the lifetime is 3 to 7 ticks.
        field_70547_e = 3 + field_187136_p.nextInt(5);
        // White leaves the texture's own colours unchanged.
        func_70538_b(1.0f, 1.0f, 1.0f);
        func_187117_a(Minecraft.func_71410_x().func_147117_R().func_110572_b(TEXTURE.toString()));
    }

    public static ParticleComposter create(World world, double x, double y, double z, double motionX, double motionY,
            double motionZ) {
        return new ParticleComposter(world, x, y, z, motionX, motionY, motionZ);
    }

    @Override
    public void func_187110_a(double x, double y, double z) {
        // The box is shifted by the full delta with no block checks. func_187118_j then brings the
        // position back in line with the shifted box.
        func_187108_a(func_187116_l().func_72317_d(x, y, z));
        func_187118_j();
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
        func_187110_a(field_187129_i, field_187130_j, field_187131_k);
        field_187129_i *= 0.99;
        field_187130_j *= 0.99;
        field_187131_k *= 0.99;
    }

    @Override
    public int func_70537_b() {
        return 1;
    }
}
