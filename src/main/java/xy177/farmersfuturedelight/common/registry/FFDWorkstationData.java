/*
 * Keeps per-world saved data that maps block positions to owner UUIDs. It is created under two
 * names, one for workstations and one for villager homes, giving two independent instances. Each
 * claim is also indexed by its 16-block section, so radius queries read only nearby buckets. Every
 * change marks the data dirty. Claims are written to NBT as a "Claims" list of X/Y/Z and UUID
 * halves, and reading rebuilds the section index.
 */
package xy177.farmersfuturedelight.common.registry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.WorldServer;
import net.minecraft.world.storage.MapStorage;
import net.minecraft.world.storage.WorldSavedData;

public final class FFDWorkstationData extends WorldSavedData {
    private static final String DATA_NAME = "farmers_future_delight_workstations";
    /**
     * `claims` is the primary record; `sections` must hold exactly its keys, so every add or
     * remove updates both maps.
     */
    private final Map<BlockPos, UUID> claims = new HashMap<>();
    private final Map<BlockPos, Set<BlockPos>> sections = new HashMap<>();

    public FFDWorkstationData(String name) {
        super(name);
    }

    public static FFDWorkstationData get(WorldServer world) {
        return get(world, DATA_NAME);
    }

    public static FFDWorkstationData getHomes(WorldServer world) {
        return get(world, "farmers_future_delight_villager_homes");
    }

    /**
     * Returns the instance stored under `name` in per-world storage, creating and registering an
     * empty one on first use.
     */
    private static FFDWorkstationData get(WorldServer world, String name) {
        MapStorage storage = world.getPerWorldStorage();
        FFDWorkstationData data = (FFDWorkstationData) storage.func_75742_a(FFDWorkstationData.class, name);
        if (data == null) {
            data = new FFDWorkstationData(name);
            storage.func_75745_a(name, data);
        }
        return data;
    }

    public synchronized boolean isClaimedByOther(BlockPos position, UUID owner) {
        UUID current = claims.get(position);
        return current != null && !current.equals(owner);
    }

    public synchronized boolean isClaimed(BlockPos position) {
        return claims.containsKey(position);
    }

    /**
     * Returns every claim in the cube of (2r+1)³ sections around the center's section; r = 1 reads
     * 27 sections. Results are not filtered by exact distance and come in no fixed order.
     */
    public synchronized List<BlockPos> getClaimedPositions(BlockPos center, int radiusSections) {
        if (radiusSections < 0 || radiusSections > 6) {
            throw new IllegalArgumentException("Section radius must be between zero and six");
        }
        List<BlockPos> result = new ArrayList<>();
        BlockPos origin = section(center);
        for (int dx = -radiusSections; dx <= radiusSections; dx++) {
            for (int dy = -radiusSections; dy <= radiusSections; dy++) {
                for (int dz = -radiusSections; dz <= radiusSections; dz++) {
                    Set<BlockPos> positions = sections.get(origin.func_177982_a(dx, dy, dz));
                    if (positions != null) {
                        result.addAll(positions);
                    }
                }
            }
        }
        return result;
    }

    private static BlockPos section(BlockPos position) {
        // The arithmetic shift rounds down for negatives as well: x = 15 gives 0, x = 16 gives 1,
        // x = −1 gives −1.
        return new BlockPos(position.func_177958_n() >> 4, position.func_177956_o() >> 4, position.func_177952_p() >> 4);
    }

    private void index(BlockPos position) {
        sections.computeIfAbsent(section(position), ignored -> new HashSet<>()).add(position);
    }

    private void unindex(BlockPos position) {
        BlockPos sectionPosition = section(position);
        Set<BlockPos> positions = sections.get(sectionPosition);
        if (positions == null) {
            return;
        }
        positions.remove(position);
        // Empty buckets are removed so the index holds no empty sets.
        if (positions.isEmpty()) {
            sections.remove(sectionPosition);
        }
    }

    public synchronized boolean claim(BlockPos position, UUID owner) {
        BlockPos key = position.func_185334_h();
        UUID current = claims.get(key);
        // Fails only when another owner holds the position; a repeat claim by the same owner
        // returns true without marking the data dirty.
        if (current != null && !current.equals(owner)) {
            return false;
        }
        if (current == null) {
            claims.put(key, owner);
            index(key);
            func_76185_a();
        }
        return true;
    }

    public synchronized void release(BlockPos position, UUID owner) {
        UUID current = claims.get(position);
        // Only the current owner can release; an unclaimed position is left as is.
        if (owner.equals(current)) {
            claims.remove(position);
            unindex(position);
            func_76185_a();
        }
    }

    /**
     * Removes a claim whatever its owner.
     */
    public synchronized void releaseAt(BlockPos position) {
        if (claims.remove(position) != null) {
            unindex(position);
            func_76185_a();
        }
    }

    @Override
    public synchronized void func_76184_a(NBTTagCompound nbt) {
        claims.clear();
        sections.clear();
        // Type 10 selects compound entries.
        NBTTagList list = nbt.func_150295_c("Claims", 10);
        for (int i = 0; i < list.func_74745_c(); i++) {
            NBTTagCompound tag = list.func_150305_b(i);
            try {
                BlockPos position = new BlockPos(tag.func_74762_e("X"), tag.func_74762_e("Y"), tag.func_74762_e("Z"));
                // The UUID is rebuilt from the same two longs that the write method stores.
                UUID owner = new UUID(tag.func_74763_f("Most"), tag.func_74763_f("Least"));
                claims.put(position, owner);
                index(position);
            } catch (RuntimeException ignored) {
                // Invalid historical records must not prevent the world or any villager from loading.
            }
        }
    }

    @Override
    public synchronized NBTTagCompound func_189551_b(NBTTagCompound nbt) {
        NBTTagList list = new NBTTagList();
        for (Map.Entry<BlockPos, UUID> entry : claims.entrySet()) {
            NBTTagCompound tag = new NBTTagCompound();
            BlockPos position = entry.getKey();
            UUID owner = entry.getValue();
            tag.func_74768_a("X", position.func_177958_n());
            tag.func_74768_a("Y", position.func_177956_o());
            tag.func_74768_a("Z", position.func_177952_p());
            tag.func_74772_a("Most", owner.getMostSignificantBits());
            tag.func_74772_a("Least", owner.getLeastSignificantBits());
            list.func_74742_a(tag);
        }
        nbt.func_74782_a("Claims", list);
        return nbt;
    }
}
