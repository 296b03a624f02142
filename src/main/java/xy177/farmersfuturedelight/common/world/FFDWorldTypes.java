package xy177.farmersfuturedelight.common.world;

import net.minecraft.world.WorldType;

public final class FFDWorldTypes {
    public static final WorldType EXTENDED = new WorldType("ffd_extended");

    private FFDWorldTypes() {
    }

    /** Loading this class lists the extended type among the world types. */
    public static void register() {
    }
}
