/*
 * A hoglin variant that reports isZoglin() as true and sets field_70178_ae on creation.
 */
package xy177.farmersfuturedelight.common.entity;

import net.minecraft.world.World;

public final class EntityZoglin extends EntityHoglin {
    public EntityZoglin(World world) {
        super(world);
        field_70178_ae = true;
    }

    @Override
    public boolean isZoglin() {
        return true;
    }
}
