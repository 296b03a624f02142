/*
 * Draws a falling drop of nectar with a fixed tint and the drip_fall sprite. The drop speeds
 * downward under gravity with 0.98 drag per tick. It is removed on touching ground or when its 16
 * to 80 tick lifetime ends, and it spawns nothing afterwards.
 */
package xy177.farmersfuturedelight.client.particle;

import net.minecraft.client.Minecraft;
import net.minecraft.client.particle.Particle;
import net.minecraft.util.ResourceLocation;
import net.minecraft.world.World;

public final class ParticleFallingNectar extends Particle {
    private static final ResourceLocation TEXTURE = new ResourceLocation("farmers_future_delight", "particle/drip_fall");

    private ParticleFallingNectar(World world, double x, double y, double z) {
        super(world, x, y, z);
        func_187115_a(0.01f, 0.01f);
        func_70538_b(0.92f, 0.782f, 0.72f);
        field_70544_f = 1.0f + field_187136_p.nextFloat();
        // 16 divided by a value from 0.2 to 1.0 gives 16 to 80 ticks.
        field_70547_e = (int) (16.0 / (field_187136_p.nextFloat() * 0.8f + 0.2f));
        field_70545_g = 0.007f;
        func_187117_a(Minecraft.func_71410_x().func_147117_R().func_110572_b(TEXTURE.toString()));
    }

    public static ParticleFallingNectar create(World world, double x, double y, double z) {
        return new ParticleFallingNectar(world, x, y, z);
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

        // Gravity is added before the move and drag after it. The drop falls 0.007 on the first
        // tick and 0.007 * 0.98 + 0.007, about 0.0139, on the second.
        field_187130_j -= field_70545_g;
        func_187110_a(field_187129_i, field_187130_j, field_187131_k);
        // The early return skips the drag step on the tick of contact.
        if (field_187132_l) {
            func_187112_i();
            return;
        }
        field_187129_i *= 0.98f;
        field_187130_j *= 0.98f;
        field_187131_k *= 0.98f;
    }

    @Override
    public int func_70537_b() {
        return 1;
    }
}
