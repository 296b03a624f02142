/*
 * Keeps a world-saved set of locked map numbers under "ffd_locked_maps", plus a flag on item
 * stacks, so callers can tell whether a map should stop updating. lockCopy moves a map stack onto
 * a new map number holding a copy of the original data and decorations, then records that number
 * and flags the stack. isLocked and shouldSkipUpdate check the flag or the set. get caches one
 * instance per MapStorage, loading or creating it on first use.
 */
package xy177.farmersfuturedelight.common.item;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import net.minecraft.item.ItemMap;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagInt;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.world.World;
import net.minecraft.world.storage.MapData;
import net.minecraft.world.storage.MapStorage;
import net.minecraft.world.storage.WorldSavedData;

public final class FFDMapLockData extends WorldSavedData {

    private static final String DATA_NAME = "ffd_locked_maps";
    private static final String STACK_LOCK_KEY = "FFDLockedMap";
    /**
     * Weak keys keep the cache from holding on to a MapStorage that nothing else references.
     */
    private static final Map<MapStorage, FFDMapLockData> CACHE = new WeakHashMap<>();

    private final Set<Integer> lockedMaps = new HashSet<>();

    public FFDMapLockData() {
        this(DATA_NAME);
    }

    public FFDMapLockData(String name) {
        super(name);
    }

    /**
     * Always false on the client or with null input. The number is parsed from the data's name, so
     * data not named "map_<n>" never counts as locked.
     */
    public static boolean isLocked(World world, MapData mapData) {
        if (world == null || world.field_72995_K || mapData == null) {
            return false;
        }

        int mapId = mapId(mapData.field_76190_i);
        FFDMapLockData data = get(world);
        return mapId >= 0 && data != null && data.lockedMaps.contains(mapId);
    }

    /**
     * The stack flag is checked first and holds even on the client, where the saved set is never
     * consulted.
     */
    public static boolean isLocked(World world, ItemStack stack, MapData mapData) {
        NBTTagCompound tag = stack.func_77978_p();
        if (tag != null && tag.func_74767_n(STACK_LOCK_KEY)) {
            return true;
        }

        return isLocked(world, mapData);
    }

    /**
     * Returns false without changes on the client, for an empty stack, for a non-map item, or when
     * there is no map data.
     */
    public static boolean lockCopy(World world, ItemStack result) {
        if (world == null || world.field_72995_K || result.func_190926_b() || !(result.func_77973_b() instanceof ItemMap)) {
            return false;
        }

        MapData original = ((ItemMap) result.func_77973_b()).func_77873_a(result, world);
        if (original == null) {
            return false;
        }

        // The copy gets a newly allocated number and is filled by writing the original to NBT and
        // reading it back. Decorations are then copied over separately after clearing whatever the
        // read produced.
        int mapId = world.func_72841_b("map");
        MapData lockedCopy = new MapData("map_" + mapId);
        lockedCopy.func_76184_a(original.func_189551_b(new NBTTagCompound()).func_74737_b());
        lockedCopy.field_76203_h.clear();
        lockedCopy.field_76203_h.putAll(original.field_76203_h);
        lockedCopy.func_76185_a();
        world.func_72823_a(lockedCopy.field_76190_i, lockedCopy);
        // The stack now points at the copy; the original map data is left as it was.
        result.func_77964_b(mapId);

        FFDMapLockData data = get(world);
        if (data != null && data.lockedMaps.add(mapId)) {
            data.func_76185_a();
        }

        // Any existing tag is reused so the stack's other data is kept.
        NBTTagCompound stackTag = result.func_77978_p();
        if (stackTag == null) {
            stackTag = new NBTTagCompound();
        }
        stackTag.func_74757_a(STACK_LOCK_KEY, true);
        result.func_77982_d(stackTag);
        return true;
    }

    public static boolean shouldSkipUpdate(World world, MapData mapData) {
        return isLocked(world, mapData);
    }

    /**
     * Example: "map_12" gives 12, while "map_x" or any other prefix gives -1.
     */
    private static int mapId(String name) {
        if (name == null || !name.startsWith("map_")) {
            return -1;
        }
        try {
            return Integer.parseInt(name.substring(4));
        } catch (NumberFormatException ignored) {
            return -1;
        }
    }

    /**
     * Synchronized to guard the shared cache. It loads the saved instance, or creates and
     * registers a new one when none exists.
     */
    private static synchronized FFDMapLockData get(World world) {
        MapStorage storage = world.func_175693_T();
        if (storage == null) {
            return null;
        }

        FFDMapLockData data = CACHE.get(storage);
        if (data == null) {
            data = (FFDMapLockData) storage.func_75742_a(FFDMapLockData.class, DATA_NAME);
            if (data == null) {
                data = new FFDMapLockData();
                storage.func_75745_a(DATA_NAME, data);
            }
            CACHE.put(storage, data);
        }
        return data;
    }

    @Override
    public void func_76184_a(NBTTagCompound tag) {
        this.lockedMaps.clear();
        NBTTagList maps = tag.func_150295_c("maps", 3);
        for (int i = 0; i < maps.func_74745_c(); i++) {
            this.lockedMaps.add(maps.func_186858_c(i));
        }
    }

    @Override
    public NBTTagCompound func_189551_b(NBTTagCompound tag) {
        NBTTagList maps = new NBTTagList();
        for (int mapId : this.lockedMaps) {
            maps.func_74742_a(new NBTTagInt(mapId));
        }
        tag.func_74782_a("maps", maps);
        return tag;
    }
}
