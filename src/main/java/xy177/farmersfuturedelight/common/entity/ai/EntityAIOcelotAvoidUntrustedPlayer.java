/*
 * Runs the standard flee-from-players task for an ocelot with range 16 and speeds 0.8 and 1.33,
 * but turns it off while FFDOcelotTrust reports the ocelot as trusting. Trust is tested first in
 * both checks, so a trusting ocelot stops fleeing at once, even mid-flight.
 */
package xy177.farmersfuturedelight.common.entity.ai;

import net.minecraft.entity.ai.EntityAIAvoidEntity;
import net.minecraft.entity.passive.EntityOcelot;
import net.minecraft.entity.player.EntityPlayer;

import xy177.farmersfuturedelight.common.entity.FFDOcelotTrust;

public class EntityAIOcelotAvoidUntrustedPlayer extends EntityAIAvoidEntity<EntityPlayer> {
    public EntityAIOcelotAvoidUntrustedPlayer(EntityOcelot ocelot) {
        super(ocelot, EntityPlayer.class, 16.0F, 0.8D, 1.33D);
    }

    @Override
    public boolean func_75250_a() {
        return !FFDOcelotTrust.isTrusting((EntityOcelot) field_75380_a) && super.func_75250_a();
    }

    @Override
    public boolean func_75253_b() {
        return !FFDOcelotTrust.isTrusting((EntityOcelot) field_75380_a) && super.func_75253_b();
    }
}
