package xy177.farmersfuturedelight.core;

import net.minecraft.entity.passive.EntitySquid;

/**
 * The age of a vanilla squid, which the game does not keep: held in the squid's entity data, so a
 * baby squid grows up like a baby glow squid does, counting from -24000 up to 0 on the server.
 */
public final class FFDSquidAgeHooks {
    private static final String AGE = "ffdSquidAge";
    /** FFDAgeLock's flag: a locked baby does not grow. */
    private static final String LOCKED = "ffdAgeLocked";

    private FFDSquidAgeHooks() {
    }

    public static void setAge(EntitySquid squid, int age) {
        squid.getEntityData().func_74768_a(AGE, age);
    }

    public static boolean isChild(EntitySquid squid) {
        return squid.getEntityData().func_74762_e(AGE) < 0;
    }

    public static void tick(EntitySquid squid) {
        int age = squid.getEntityData().func_74762_e(AGE);
        // Only the server counts, and only while a baby's lock flag is clear. An adult at 0 stays
        // at 0.
        if (squid.field_70170_p.field_72995_K || age == 0 || age < 0 && squid.getEntityData().func_74767_n(LOCKED)) return;
        // Steps one toward 0 from either side. For example, -24000 reaches 0 after 24000 server
        // ticks.
        setAge(squid, age + (age < 0 ? 1 : -1));
    }
}
