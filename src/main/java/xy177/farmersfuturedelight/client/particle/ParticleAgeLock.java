/*
 * Shows a glint particle around a living entity's head, using the age_lock_glint sprite from the
 * block atlas. Whether it rises or sinks depends on locked. It keeps the base class's tick
 * behaviour.
 */
package xy177.farmersfuturedelight.client.particle;

import net.minecraft.client.Minecraft;
import net.minecraft.client.particle.Particle;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.util.ResourceLocation;

public final class ParticleAgeLock extends Particle {

    public ParticleAgeLock(EntityLivingBase entity, boolean locked) {
        // Each horizontal offset is (r*2-1) times the entity width, so it stays within plus or
        // minus the width. The height starts at the entity height plus up to 20% more, and is
        // lifted 0.2 further when locked.
        super(entity.field_70170_p, entity.field_70165_t + (entity.func_70681_au().nextDouble() * 2.0D - 1.0D) * entity.field_70130_N, entity.field_70163_u + entity.func_70681_au().nextDouble() * entity.field_70131_O * 0.2D + entity.field_70131_O + (locked ? 0.2D : 0.0D), entity.field_70161_v + (entity.func_70681_au().nextDouble() * 2.0D - 1.0D) * entity.field_70130_N);
        this.field_187129_i = 0.0D;
        // Locked glints sink and unlocked ones rise, both at 0.03.
        this.field_187130_j = locked ? -0.03D : 0.03D;
        this.field_187131_k = 0.0D;
        this.field_70545_g = 0.0F;
        this.field_70544_f *= this.field_187136_p.nextFloat() * 0.6F + 0.5F;
        this.field_70547_e = 8;
        func_187117_a(Minecraft.func_71410_x().func_147117_R().func_110572_b(new ResourceLocation("farmers_future_delight", "particle/age_lock_glint").toString()));
    }

    @Override
    public int func_70537_b() {
        return 1;
    }
}
