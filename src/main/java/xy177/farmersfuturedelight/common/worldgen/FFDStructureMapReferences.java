/*
 * Keeps, for each world, a set of claimed structure-start chunk positions per structure name, with
 * each position packed into one long from chunk X and Z. get returns the instance held in
 * per-world storage, creating and registering one on first use. contains and claim read and add to
 * the sets, and the two NBT methods save and reload them.
 */
package xy177.farmersfuturedelight.common.worldgen;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.nbt.NBTTagLong;
import net.minecraft.util.math.ChunkPos;
import net.minecraft.world.World;
import net.minecraft.world.gen.structure.StructureStart;
import net.minecraft.world.storage.MapStorage;
import net.minecraft.world.storage.WorldSavedData;

/**
 * Tracks, per structure name, the chunk positions of structure starts that
 * have already been claimed.
 */
public final class FFDStructureMapReferences extends WorldSavedData {
    private static final String DATA_NAME = "ffd_structure_map_references";
    private final Map<String, Set<Long>> references = new HashMap<>();

    public FFDStructureMapReferences() {
        this(DATA_NAME);
    }

    public FFDStructureMapReferences(String name) {
        super(name);
    }

    static FFDStructureMapReferences get(World world) {
        MapStorage storage = world.getPerWorldStorage();
        // A null result means nothing is stored under this name yet, so a fresh instance is
        // registered for later lookups and saving.
        FFDStructureMapReferences data = (FFDStructureMapReferences) storage.func_75742_a(FFDStructureMapReferences.class,
                DATA_NAME);
        if (data == null) {
            data = new FFDStructureMapReferences();
            storage.func_75745_a(DATA_NAME, data);
        }
        return data;
    }

    boolean contains(String structure, int chunkX, int chunkZ) {
        Set<Long> claimed = references.get(structure);
        // A structure with no set counts as unclaimed. The key must be packed the same way as in
        // claim, or lookups miss.
        return claimed != null && claimed.contains(ChunkPos.func_77272_a(chunkX, chunkZ));
    }

    void claim(String structure, StructureStart start) {
        // Set.add returns false for a duplicate, so the data is marked dirty only when a position
        // is new.
        if (references.computeIfAbsent(structure, ignored -> new HashSet<>())
                .add(ChunkPos.func_77272_a(start.func_143019_e(), start.func_143018_f()))) {
            func_76185_a();
        }
    }

    @Override
    public void func_76184_a(NBTTagCompound tag) {
        // Clearing first stops stale entries from surviving a reload.
        references.clear();
        // Every key in the compound is read back as a structure name, mirroring how they are
        // written.
        for (String name : tag.func_150296_c()) {
            Set<Long> claimed = new HashSet<>();
            NBTTagList positions = tag.func_150295_c(name, 4);
            for (int index = 0; index < positions.func_74745_c(); index++) {
                claimed.add(((NBTTagLong) positions.func_179238_g(index)).func_150291_c());
            }
            references.put(name, claimed);
        }
    }

    @Override
    public NBTTagCompound func_189551_b(NBTTagCompound tag) {
        for (Map.Entry<String, Set<Long>> entry : references.entrySet()) {
            NBTTagList positions = new NBTTagList();
            for (long position : entry.getValue()) {
                positions.func_74742_a(new NBTTagLong(position));
            }
            tag.func_74782_a(entry.getKey(), positions);
        }
        return tag;
    }
}
