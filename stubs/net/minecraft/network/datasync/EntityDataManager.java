// Stand-in for Minecraft 1.12.2's net.minecraft.network.datasync.EntityDataManager: an entity's synced values, kept by
// parameter id.
package net.minecraft.network.datasync;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import net.minecraft.entity.Entity;

public class EntityDataManager {
    private static final Map<Class<? extends Entity>, Integer> NEXT_ID_MAP = new HashMap<>();
    private final Entity entity;
    private final Map<Integer, DataEntry<?>> entries = new LinkedHashMap<>();

    public EntityDataManager(Entity entity) {
        this.entity = entity;
    }

    public static <T> DataParameter<T> func_187226_a(Class<? extends Entity> clazz, DataSerializer<T> serializer) {
        int id;
        if (NEXT_ID_MAP.containsKey(clazz)) {
            id = NEXT_ID_MAP.get(clazz) + 1;
        } else {
            id = 0;
            for (Class<?> type = clazz.getSuperclass(); type != null; type = type.getSuperclass()) {
                if (NEXT_ID_MAP.containsKey(type)) {
                    id = NEXT_ID_MAP.get(type) + 1;
                    break;
                }
            }
        }
        // Minecraft throws IllegalArgumentException when the id would exceed 254, while this stub
        // has no cap.
        NEXT_ID_MAP.put(clazz, id);
        return serializer.func_187161_a(id);
    }

    public <T> void func_187214_a(DataParameter<T> key, T value) {
        if (entries.containsKey(key.func_187155_a())) throw new IllegalArgumentException("Duplicate id value for " + key.func_187155_a() + "!");
        entries.put(key.func_187155_a(), new DataEntry<>(key, value));
    }

    @SuppressWarnings("unchecked")
    private <T> DataEntry<T> entry(DataParameter<T> key) {
        DataEntry<T> entry = (DataEntry<T>) entries.get(key.func_187155_a());
        if (entry == null) throw new IllegalArgumentException("Unknown data parameter " + key.func_187155_a() + " for " + entity);
        return entry;
    }

    public <T> T func_187225_a(DataParameter<T> key) {
        return entry(key).value;
    }

    public <T> void func_187227_b(DataParameter<T> key, T value) {
        DataEntry<T> entry = entry(key);
        if (!Objects.equals(value, entry.value)) {
            entry.value = value;
            entity.func_184206_a(key);
        }
    }

    /**
     * Minecraft only marks the entry and the manager dirty here and does not notify the entity,
     * while this stub notifies instead and keeps no dirty flags.
     */
    public <T> void func_187217_b(DataParameter<T> key) {
        entity.func_184206_a(key);
    }

    public List<DataEntry<?>> func_187231_c() {
        return new ArrayList<>(entries.values());
    }

    public static class DataEntry<T> {
        private final DataParameter<T> key;
        private T value;

        public DataEntry(DataParameter<T> key, T value) {
            this.key = key;
            this.value = value;
        }

        public DataParameter<T> func_187205_a() {
            return key;
        }

        public T func_187206_b() {
            return value;
        }
    }
}
