package xy177.farmersfuturedelight.common.entity;

import net.minecraft.entity.passive.EntityOcelot;

public final class FFDOcelotTrust {
    /**
     * Stored in the entity's persistent data tag so trust survives save and reload; an absent key
     * reads as false.
     */
    private static final String TRUSTING = "FFDTrusting";

    private FFDOcelotTrust() {}

    public static boolean isTrusting(EntityOcelot ocelot) {
        return ocelot.getEntityData().func_74767_n(TRUSTING);
    }

    public static void setTrusting(EntityOcelot ocelot, boolean trusting) {
        ocelot.getEntityData().func_74757_a(TRUSTING, trusting);
    }
}
