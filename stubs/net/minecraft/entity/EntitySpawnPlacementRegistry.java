// Stand-in for Minecraft 1.12.2's net.minecraft.entity.EntitySpawnPlacementRegistry, with Forge's setPlacementType: the
// placement type of each mob class.
package net.minecraft.entity;

import java.util.HashMap;
import java.util.Map;

public class EntitySpawnPlacementRegistry {
    /**
     * Starts empty; the game prefills vanilla mobs.
     */
    private static final Map<Class<?>, EntityLiving.SpawnPlacementType> ENTITY_PLACEMENTS = new HashMap<>();

    public static EntityLiving.SpawnPlacementType func_180109_a(Class<?> entityClass) {
        return ENTITY_PLACEMENTS.get(entityClass);
    }

    public static void setPlacementType(Class<? extends Entity> entityClass, EntityLiving.SpawnPlacementType placementType) {
        ENTITY_PLACEMENTS.put(entityClass, placementType);
    }
}
