/*
 * Draws a crying obsidian drip in three stages. create always begins with the hanging stage. When
 * a hanging drip's age runs out, it spawns a falling drip at its position. A falling drip spawns a
 * landed drip when it touches ground. A landed drip simply expires. The stage sets gravity,
 * lifetime and sprite, while the tint is the same for all stages. The brightness override fixes
 * the low bits of the light value.
 */
package xy177.farmersfuturedelight.client.particle;

import net.minecraft.client.Minecraft;
import net.minecraft.client.particle.Particle;
import net.minecraft.util.ResourceLocation;
import net.minecraft.world.World;

public final class ParticleCryingObsidian extends Particle {
    private static final int HANGING = 0;
    private static final int FALLING = 1;
    private static final int LANDED = 2;

    private final int stage;

    private ParticleCryingObsidian(World world, double x, double y, double z, int stage) {
        super(world, x, y, z);
        this.stage = stage;
        func_187115_a(0.01f, 0.01f);
        // Gravity per stage: hanging 0.000012, falling 0.01, landed 0.06.
        field_70545_g = stage == HANGING ? 0.000012f : stage == FALLING ? 0.01f : 0.06f;
        // Hanging lasts exactly 100 ticks. Falling lasts 64 divided by a value from 0.2 to 1.0,
        // giving 64 to 320 ticks. Landed lasts 28 to 140 ticks.
        field_70547_e = stage == HANGING ? 100 : (int) ((stage == FALLING ? 64.0 : 28.0)
                / (field_187136_p.nextFloat() * 0.8 + 0.2));
        field_70544_f = (field_187136_p.nextFloat() * 0.5f + 0.5f) * 2.0f;
        field_187129_i = 0.0;
        field_187130_j = 0.0;
        field_187131_k = 0.0;
        func_70538_b(0.51171875f, 0.03125f, 0.890625f);
        ResourceLocation texture = new ResourceLocation("farmers_future_delight",
                "particle/" + (stage == HANGING ? "drip_hang" : stage == FALLING ? "drip_fall" : "drip_land"));
        func_187117_a(Minecraft.func_71410_x().func_147117_R().func_110572_b(texture.toString()));
    }

    public static ParticleCryingObsidian create(World world, double x, double y, double z) {
        return new ParticleCryingObsidian(world, x, y, z, HANGING);
    }

    @Override
    public void func_189213_a() {
        field_187123_c = field_187126_f;
        field_187124_d = field_187127_g;
        field_187125_e = field_187128_h;
        if (field_70546_d++ >= field_70547_e) {
            func_187112_i();
            // Only the hanging stage hands off on timeout. A falling drip that times out before
            // touching ground spawns nothing.
            if (stage == HANGING)
                spawnNextStage(FALLING);
            return;
        }

        field_187130_j -= field_70545_g;
        func_187110_a(field_187129_i, field_187130_j, field_187131_k);
        // This check runs after the move, so the landed drip spawns where the falling one stopped.
        if (stage == FALLING && field_187132_l) {
            func_187112_i();
            spawnNextStage(LANDED);
            return;
        }
        if (stage == HANGING) {
            // A hanging drip is multiplied by 0.02 and then by 0.98, keeping about 2% of its speed
            // per tick, so it barely moves.
            field_187129_i *= 0.02;
            field_187130_j *= 0.02;
            field_187131_k *= 0.02;
        }
        field_187129_i *= 0.98;
        field_187130_j *= 0.98;
        field_187131_k *= 0.98;
    }

    private void spawnNextStage(int nextStage) {
        Minecraft.func_71410_x().field_71452_i.func_78873_a(
                new ParticleCryingObsidian(field_187122_b, field_187126_f, field_187127_g, field_187128_h, nextStage));
    }

    @Override
    public int func_189214_a(float partialTicks) {
        // Keeps the upper 16 bits of the base value and replaces the lower 16 bits with 0x00F0.
        return super.func_189214_a(partialTicks) & 0xFFFF0000 | 0x00F0;
    }

    @Override
    public int func_70537_b() {
        return 1;
    }
}
