/*
 * Piglin variant that always reports itself as a brute and is made persistent when constructed.
 */
package xy177.farmersfuturedelight.common.entity;

import net.minecraft.world.World;

public final class EntityPiglinBrute extends EntityPiglin {
    public EntityPiglinBrute(World world) {
        super(world);
        this.func_110163_bv();
    }

    @Override
    public boolean isBrute() {
        return true;
    }
}
