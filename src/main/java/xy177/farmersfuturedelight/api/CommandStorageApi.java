/*
 * Stores named NBT compounds, keyed by the string form of a ResourceLocation, in one
 * WorldSavedData entry on the per-world storage of server.field_71305_c[0]. get, set, merge,
 * remove and getIds all reach that entry through getData, which creates and registers it on first
 * use. Mutating calls flag the entry through func_76185_a after changing it. When saved or loaded,
 * the data sits under a "Values" compound.
 */
package xy177.farmersfuturedelight.api;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.ResourceLocation;
import net.minecraft.world.WorldServer;
import net.minecraft.world.storage.MapStorage;
import net.minecraft.world.storage.WorldSavedData;

public final class CommandStorageApi {
    private static final String DATA_NAME = "ffd_command_storage";

    private CommandStorageApi() {}

    public static NBTTagCompound get(MinecraftServer server, ResourceLocation id) {
        // Entries live under id.toString(), so two ids with the same string form share one entry.
        return getData(server.field_71305_c[0]).values.func_74775_l(id.toString()).func_74737_b();
    }

    public static void set(MinecraftServer server, ResourceLocation id, NBTTagCompound value) {
        StorageData data = getData(server.field_71305_c[0]);
        data.values.func_74782_a(id.toString(), value.func_74737_b());
        data.func_76185_a();
    }

    public static void merge(MinecraftServer server, ResourceLocation id, NBTTagCompound value) {
        // Reads through get, combines value into the result, and writes back through set, so the
        // entry is looked up twice and flagged by set.
        NBTTagCompound current = get(server, id);
        current.func_179237_a(value);
        set(server, id, current);
    }

    public static boolean remove(MinecraftServer server, ResourceLocation id) {
        StorageData data = getData(server.field_71305_c[0]);
        // Returns false without touching the data when the key is absent, so only a real removal
        // flags the entry.
        if (!data.values.func_74764_b(id.toString())) return false;
        data.values.func_82580_o(id.toString());
        data.func_76185_a();
        return true;
    }

    public static Set<String> getIds(MinecraftServer server) {
        return Collections.unmodifiableSet(new HashSet<>(getData(server.field_71305_c[0]).values.func_150296_c()));
    }

    private static StorageData getData(WorldServer world) {
        MapStorage storage = world.getPerWorldStorage();
        // The lookup may find nothing under DATA_NAME; the new entry is then registered so later
        // calls reuse the same instance.
        StorageData data = (StorageData) storage.func_75742_a(StorageData.class, DATA_NAME);
        if (data == null) {
            data = new StorageData(DATA_NAME);
            storage.func_75745_a(DATA_NAME, data);
        }
        return data;
    }

    public static final class StorageData extends WorldSavedData {
        /**
         * Starts empty, so a freshly created entry reports no ids until something is written or
         * loaded.
         */
        private NBTTagCompound values = new NBTTagCompound();

        public StorageData(String name) {
            super(name);
        }

        @Override
        public void func_76184_a(NBTTagCompound compound) {
            values = compound.func_74775_l("Values").func_74737_b();
        }

        @Override
        public NBTTagCompound func_189551_b(NBTTagCompound compound) {
            compound.func_74782_a("Values", values.func_74737_b());
            return compound;
        }
    }
}
