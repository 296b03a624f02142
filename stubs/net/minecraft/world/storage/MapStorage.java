// Stand-in for Minecraft 1.12.2's net.minecraft.world.storage.MapStorage: a world's saved data by name, kept in memory
// for the life of the server.
package net.minecraft.world.storage;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

public class MapStorage {
    private final Map<String, WorldSavedData> loadedDataMap = new HashMap<>();

    public MapStorage(@Nullable ISaveHandler saveHandler) {
    }

    @Nullable
    public WorldSavedData func_75742_a(Class<? extends WorldSavedData> clazz, String dataIdentifier) {
        WorldSavedData data = loadedDataMap.get(dataIdentifier);
        return data != null && clazz.isInstance(data) ? data : null;
    }

    public void func_75745_a(String dataIdentifier, WorldSavedData data) {
        loadedDataMap.put(dataIdentifier, data);
    }

    public void func_75744_a() {
        // Only clears dirty flags; vanilla writes dirty data to disk first.
        for (WorldSavedData data : loadedDataMap.values()) data.func_76186_a(false);
    }
}
