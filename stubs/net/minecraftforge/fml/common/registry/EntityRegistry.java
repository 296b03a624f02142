// Stand-in for Minecraft Forge 1.12.2's net.minecraftforge.fml.common.registry.EntityRegistry: the entities' network
// ids and tracking, and the biomes' natural spawns.
package net.minecraftforge.fml.common.registry;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLiving;
import net.minecraft.entity.EnumCreatureType;
import net.minecraft.world.biome.Biome;

public class EntityRegistry {
    private static final Map<Class<? extends Entity>, EntityRegistration> REGISTRATIONS = new HashMap<>();

    public static final class EntityRegistration {
        private final EntityEntry entry;
        private final int modEntityId;
        private final int trackingRange;
        private final int updateFrequency;
        private final boolean sendsVelocityUpdates;

        EntityRegistration(EntityEntry entry, int modEntityId, int trackingRange, int updateFrequency, boolean sendsVelocityUpdates) {
            this.entry = entry;
            this.modEntityId = modEntityId;
            this.trackingRange = trackingRange;
            this.updateFrequency = updateFrequency;
            this.sendsVelocityUpdates = sendsVelocityUpdates;
        }

        public int getModEntityId() {
            return modEntityId;
        }

        public int getTrackingRange() {
            return trackingRange;
        }

        public int getUpdateFrequency() {
            return updateFrequency;
        }

        public boolean sendsVelocityUpdates() {
            return sendsVelocityUpdates;
        }
    }

    static void register(EntityEntry entry, int id, int range, int frequency, boolean velocity) {
        REGISTRATIONS.put(entry.getEntityClass(), new EntityRegistration(entry, id, range, frequency, velocity));
    }

    public static EntityRegistration getEntry0(Class<? extends Entity> type) {
        return REGISTRATIONS.get(type);
    }

    public static EntityEntry getEntry(Class<? extends Entity> type) {
        EntityRegistration registration = REGISTRATIONS.get(type);
        return registration == null ? null : registration.entry;
    }

    public static void addSpawn(Class<? extends EntityLiving> entityClass, int weightedProb, int min, int max, EnumCreatureType typeOfCreature, Biome... biomes) {
        for (Biome biome : biomes) {
            // Forge updates an existing spawn entry for the same entity class in that list instead
            // of adding another; this stub always appends, so a second call leaves two entries.
            biome.func_76747_a(typeOfCreature).add(new Biome.SpawnListEntry(entityClass, weightedProb, min, max));
        }
    }
}
