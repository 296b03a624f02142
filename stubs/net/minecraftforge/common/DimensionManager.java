// Stand-in for Forge's net.minecraftforge.common.DimensionManager: only what the mod calls, doing the least that lets it run.
package net.minecraftforge.common;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.DimensionType;

public class DimensionManager {
    private static final Map<Integer, DimensionType> DIMENSIONS = new HashMap<>();

    static {
        // Only the overworld and nether are bound here, while Forge also registers the end as
        // dimension 1, so isDimensionRegistered(1) is false in this stub.
        registerDimension(0, DimensionType.OVERWORLD);
        registerDimension(-1, DimensionType.NETHER);
    }

    public static void registerDimension(int id, DimensionType type) {
        if (DIMENSIONS.containsKey(id)) {
            throw new IllegalArgumentException("Failed to register dimension for id " + id + ", One is already registered");
        }
        DIMENSIONS.put(id, type);
    }

    public static boolean isDimensionRegistered(int id) {
        return DIMENSIONS.containsKey(id);
    }

    public static net.minecraft.world.WorldProvider createProviderFor(int id) {
        DimensionType type = DIMENSIONS.get(id);
        if (type == null) {
            throw new RuntimeException("No WorldProvider bound for dimension " + id);
        }
        return type.func_186070_d();
    }

    public static DimensionType getProviderType(int id) {
        return DIMENSIONS.get(id);
    }
}
