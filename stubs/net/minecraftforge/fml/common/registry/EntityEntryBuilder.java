// Stand-in for Minecraft Forge 1.12.2's net.minecraftforge.fml.common.registry.EntityEntryBuilder: builds an entity's
// registry entry with its network id, tracking, spawn egg and natural spawns.
package net.minecraftforge.fml.common.registry;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityList;
import net.minecraft.entity.EntityLiving;
import net.minecraft.entity.EnumCreatureType;
import net.minecraft.util.ResourceLocation;
import net.minecraft.world.biome.Biome;

public final class EntityEntryBuilder<E extends Entity> {
    private Class<? extends E> entity;
    private ResourceLocation id;
    private int network = -1;
    private String name;
    private int trackingRange;
    private int trackingUpdateFrequency;
    private boolean trackingVelocityUpdates;
    private EntityList.EntityEggInfo egg;
    private final List<Runnable> spawns = new ArrayList<>();

    public static <E extends Entity> EntityEntryBuilder<E> create() {
        return new EntityEntryBuilder<>();
    }

    @SuppressWarnings("unchecked")
    public <T extends E> EntityEntryBuilder<T> entity(Class<T> entity) {
        this.entity = entity;
        return (EntityEntryBuilder<T>) this;
    }

    public EntityEntryBuilder<E> id(ResourceLocation id, int network) {
        this.id = id;
        this.network = network;
        return this;
    }

    public EntityEntryBuilder<E> name(String name) {
        this.name = name;
        return this;
    }

    public EntityEntryBuilder<E> tracker(int range, int updateFrequency, boolean sendVelocityUpdates) {
        this.trackingRange = range;
        this.trackingUpdateFrequency = updateFrequency;
        this.trackingVelocityUpdates = sendVelocityUpdates;
        return this;
    }

    public EntityEntryBuilder<E> egg(int primary, int secondary) {
        this.egg = new EntityList.EntityEggInfo(id, primary, secondary);
        return this;
    }

    @SuppressWarnings("unchecked")
    public EntityEntryBuilder<E> spawn(EnumCreatureType type, int weight, int min, int max, Iterable<Biome> biomes) {
        spawns.add(() -> {
            for (Biome biome : biomes) {
                EntityRegistry.addSpawn((Class<? extends EntityLiving>) entity, weight, min, max, type, biome);
            }
        });
        return this;
    }

    public EntityEntry build() {
        EntityEntry entry = new EntityEntry(entity, name);
        entry.setRegistryName(id);
        entry.setEgg(egg);
        // Forge defers the tracking registration and the natural spawns until the built entry is
        // added to the entity registry; here build() applies them at once, so building twice adds
        // each spawn twice.
        EntityRegistry.register(entry, network, trackingRange, trackingUpdateFrequency, trackingVelocityUpdates);
        spawns.forEach(Runnable::run);
        return entry;
    }
}
