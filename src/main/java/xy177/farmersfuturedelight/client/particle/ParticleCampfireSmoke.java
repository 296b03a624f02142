/*
 * Makes campfire smoke, with create choosing the signal or regular variant. A signal puff lives
 * 280 to 329 ticks and starts more opaque; a regular puff lives 80 to 129 ticks. Each tick adds
 * tiny random horizontal drift and a slight downward pull to a slow rise. In the last 60 ticks the
 * puff fades. It is removed when its age runs out or its alpha reaches zero.
 */
package xy177.farmersfuturedelight.client.particle;

import net.minecraft.client.Minecraft;
import net.minecraft.client.particle.Particle;
import net.minecraft.world.World;

public final class ParticleCampfireSmoke extends Particle {

    private ParticleCampfireSmoke(World world, double x, double y, double z, boolean signal) {
        super(world, x, y, z);
        func_187115_a(0.25f, 0.25f);
        field_70544_f *= 3.0f;
        field_70547_e = (signal ? 280 : 80) + field_187136_p.nextInt(50);
        field_82339_as = signal ? 0.95f : 0.9f;
        field_187129_i = 0.0;
        // The rise is 0.07 plus at most 0.002 per tick.
        field_187130_j = 0.07 + field_187136_p.nextFloat() / 500.0f;
        field_187131_k = 0.0;
        func_187117_a(Minecraft.func_71410_x().func_147117_R()
                .func_110572_b("farmers_future_delight:particle/big_smoke_" + field_187136_p.nextInt(12)));
    }

    public static ParticleCampfireSmoke create(World world, double x, double y, double z, boolean signal) {
        return new ParticleCampfireSmoke(world, x, y, z, signal);
    }

    @Override
    public void func_189213_a() {
        field_187123_c = field_187126_f;
        field_187124_d = field_187127_g;
        field_187125_e = field_187128_h;
        if (field_70546_d++ >= field_70547_e || field_82339_as <= 0.0f) {
            func_187112_i();
            return;
        }
        field_187129_i += field_187136_p.nextFloat() / 5000.0f * (field_187136_p.nextBoolean() ? 1 : -1);
        field_187131_k += field_187136_p.nextFloat() / 5000.0f * (field_187136_p.nextBoolean() ? 1 : -1);
        field_187130_j -= 3.0E-6f;
        func_187110_a(field_187129_i, field_187130_j, field_187131_k);
        // Over the last 60 ticks alpha drops by 0.015 per tick. A regular puff starting at 0.9
        // loses 60 * 0.015 = 0.9 and ends near zero. A signal puff starting at 0.95 ends near 0.05
        // and then expires by age.
        if (field_70546_d >= field_70547_e - 60 && field_82339_as > 0.01f)
            field_82339_as -= 0.015f;
    }

    @Override
    public int func_70537_b() {
        return 1;
    }
}
