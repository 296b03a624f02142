/*
 * Keeps a capped set of force-loaded chunks per server world using Forge chunk-loading tickets,
 * and records each ticket's chunks as X/Z entries in the ticket's mod data so they can be restored
 * after a restart. add and remove edit the per-world ticket list cached in TICKETS. ticketsLoaded
 * rebuilds that list when Forge hands back saved tickets, and a world unload drops it. Chunks are
 * identified by a long that packs chunk X and Z. register must run first, because it installs the
 * callback that receives the saved tickets.
 */
package xy177.farmersfuturedelight.common.command;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.ChunkPos;
import net.minecraft.world.World;
import net.minecraft.world.WorldServer;
import net.minecraftforge.common.ForgeChunkManager;
import net.minecraftforge.event.world.WorldEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;

import xy177.farmersfuturedelight.FarmerFutureDelight;

/**
 * The annotation puts the static onWorldUnload on the Forge event bus.
 */
@Mod.EventBusSubscriber(modid = "farmers_future_delight")
public final class FFDForcedChunks implements ForgeChunkManager.LoadingCallback {
    private static final String CHUNKS_KEY = "ForcedChunks";
    /**
     * The cap counts chunks across all tickets of one world, and both add and ticketsLoaded
     * enforce it.
     */
    private static final int MAX_CHUNKS = 256;
    /**
     * Keys are weak, so a cached entry does not keep an unloaded World reachable.
     */
    private static final Map<World, List<ForgeChunkManager.Ticket>> TICKETS = new WeakHashMap<>();

    private FFDForcedChunks() {}

    public static void register() {
        ForgeChunkManager.setForcedChunkLoadingCallback(FarmerFutureDelight.instance, new FFDForcedChunks());
    }

    /**
     * Returns how many requested chunks were not already forced, and returns 0 if there are none.
     * Example: with 250 forced and 10 requested, 3 of them already forced, 7 are new; 257 exceeds
     * 256, so it throws with reason max_chunks.
     */
    public static int add(WorldServer world, Set<Long> requested) throws CapacityException {
        List<ForgeChunkManager.Ticket> tickets = tickets(world);
        Set<Long> current = getChunks(tickets);
        List<Long> added = new ArrayList<>();
        for (Long chunk : requested) {
            if (!current.contains(chunk)) {
                added.add(chunk);
            }
        }
        if (added.isEmpty()) {
            return 0;
        }
        if (current.size() + added.size() > MAX_CHUNKS) {
            throw new CapacityException("max_chunks");
        }
        List<ForgeChunkManager.Ticket> spare = new ArrayList<>();
        int available = 0;
        for (ForgeChunkManager.Ticket ticket : tickets) {
            // A ticket's free room is its chunk-list depth minus its recorded entries, clamped so
            // that an overfull ticket counts as zero.
            available += Math.max(0, ticket.getChunkListDepth() - ticket.getModData().func_150295_c(CHUNKS_KEY, 10).func_74745_c());
        }
        // Example: 7 new chunks and 2 free slots give a shortage of 5, and one new ticket of depth
        // 25 drives it to -20, which ends the loop.
        int shortage = Math.max(0, added.size() - available);
        while (shortage > 0) {
            ForgeChunkManager.Ticket ticket = ForgeChunkManager.requestTicket(FarmerFutureDelight.instance, world, ForgeChunkManager.Type.NORMAL);
            // Only tickets requested during this call are released, so a failed add leaves the
            // earlier tickets and their chunks untouched.
            if (ticket == null) {
                for (ForgeChunkManager.Ticket spareTicket : spare) {
                    ForgeChunkManager.releaseTicket(spareTicket);
                    tickets.remove(spareTicket);
                }
                throw new CapacityException("tickets");
            }
            // A ticket that holds no chunks would never reduce the shortage, and the loop would
            // never end.
            if (ticket.getChunkListDepth() <= 0) {
                ForgeChunkManager.releaseTicket(ticket);
                for (ForgeChunkManager.Ticket spareTicket : spare) {
                    ForgeChunkManager.releaseTicket(spareTicket);
                    tickets.remove(spareTicket);
                }
                throw new CapacityException("tickets");
            }
            spare.add(ticket);
            tickets.add(ticket);
            shortage -= ticket.getChunkListDepth();
        }

        // index is not reset between keys, so tickets fill first-fit from the front, and every
        // ticket before index is known to be full.
        int index = 0;
        for (Long key : added) {
            while (index < tickets.size()) {
                ForgeChunkManager.Ticket ticket = tickets.get(index);
                if (ticket.getModData().func_150295_c(CHUNKS_KEY, 10).func_74745_c() < ticket.getChunkListDepth()) {
                    break;
                }
                index++;
            }
            if (index >= tickets.size()) {
                break;
            }
            ForgeChunkManager.Ticket ticket = tickets.get(index);
            ChunkPos chunk = unpack(key);
            // The chunk is forced and also recorded, so ticketsLoaded can force it again after a
            // reload.
            ForgeChunkManager.forceChunk(ticket, chunk);
            NBTTagCompound entry = new NBTTagCompound();
            entry.func_74768_a("X", chunk.field_77276_a);
            entry.func_74768_a("Z", chunk.field_77275_b);
            NBTTagList data = ticket.getModData().func_150295_c(CHUNKS_KEY, 10);
            data.func_74742_a(entry);
            // The list is written back because getTagList returns a detached new list when the key
            // is absent.
            ticket.getModData().func_74782_a(CHUNKS_KEY, data);
        }
        return added.size();
    }

    /**
     * Iterates over a copy because emptied tickets are removed from the live list. Requested
     * chunks that are not forced are ignored and are not counted.
     */
    public static int remove(WorldServer world, Set<Long> requested) {
        List<ForgeChunkManager.Ticket> tickets = tickets(world);
        int removed = 0;
        for (ForgeChunkManager.Ticket ticket : new ArrayList<>(tickets)) {
            NBTTagList data = ticket.getModData().func_150295_c(CHUNKS_KEY, 10);
            NBTTagList kept = new NBTTagList();
            for (int i = 0; i < data.func_74745_c(); i++) {
                NBTTagCompound entry = data.func_150305_b(i);
                long key = pack(entry.func_74762_e("X"), entry.func_74762_e("Z"));
                if (requested.contains(key)) {
                    ForgeChunkManager.unforceChunk(ticket, new ChunkPos(entry.func_74762_e("X"), entry.func_74762_e("Z")));
                    removed++;
                } else {
                    kept.func_74742_a(entry.func_74737_b());
                }
            }
            // This also releases a ticket that held no entries before the call.
            if (kept.func_74745_c() == 0) {
                ForgeChunkManager.releaseTicket(ticket);
                tickets.remove(ticket);
            } else {
                ticket.getModData().func_74782_a(CHUNKS_KEY, kept);
            }
        }
        return removed;
    }

    public static Set<Long> getChunks(WorldServer world) {
        return getChunks(tickets(world));
    }

    public static boolean isForced(WorldServer world, BlockPos pos) {
        // An arithmetic shift by 4 turns block coordinates into chunk coordinates and rounds
        // negatives down, so block x -1 falls in chunk -1.
        long key = pack(pos.func_177958_n() >> 4, pos.func_177952_p() >> 4);
        return getChunks(world).contains(key);
    }

    @Override
    public void ticketsLoaded(List<ForgeChunkManager.Ticket> tickets, World world) {
        List<ForgeChunkManager.Ticket> accepted = new ArrayList<>();
        int remaining = MAX_CHUNKS;
        for (ForgeChunkManager.Ticket ticket : tickets) {
            NBTTagList data = ticket.getModData().func_150295_c(CHUNKS_KEY, 10);
            if (data.func_74745_c() == 0 || data.func_74745_c() > remaining) {
                ForgeChunkManager.releaseTicket(ticket);
                continue;
            }
            for (int i = 0; i < data.func_74745_c(); i++) {
                NBTTagCompound entry = data.func_150305_b(i);
                ForgeChunkManager.forceChunk(ticket, new ChunkPos(entry.func_74762_e("X"), entry.func_74762_e("Z")));
            }
            remaining -= data.func_74745_c();
            accepted.add(ticket);
        }
        // Replaces any list already cached for this world.
        TICKETS.put(world, accepted);
    }

    @SubscribeEvent
    public static void onWorldUnload(WorldEvent.Unload event) {
        TICKETS.remove(event.getWorld());
    }

    /**
     * Returns the live cached list and creates it empty on first use, and callers mutate it
     * directly.
     */
    private static List<ForgeChunkManager.Ticket> tickets(World world) {
        List<ForgeChunkManager.Ticket> list = TICKETS.get(world);
        if (list == null) {
            list = new ArrayList<>();
            TICKETS.put(world, list);
        }
        return list;
    }

    private static Set<Long> getChunks(List<ForgeChunkManager.Ticket> tickets) {
        // The same chunk recorded on two tickets appears once, and the set keeps the order in
        // which entries are read.
        Set<Long> result = new LinkedHashSet<>();
        for (ForgeChunkManager.Ticket ticket : tickets) {
            NBTTagList data = ticket.getModData().func_150295_c(CHUNKS_KEY, 10);
            for (int i = 0; i < data.func_74745_c(); i++) {
                NBTTagCompound entry = data.func_150305_b(i);
                result.add(pack(entry.func_74762_e("X"), entry.func_74762_e("Z")));
            }
        }
        return result;
    }

    // Chunk X in the high 32 bits, chunk Z in the low 32 bits.
    private static long pack(int x, int z) {
        // The mask stops a negative Z from sign-extending into the X bits: x=1 and z=-1 give
        // 0x00000001FFFFFFFF.
        return ((long) x << 32) | (z & 0xFFFFFFFFL);
    }

    private static ChunkPos unpack(long key) {
        // The signed shift restores a negative X, and the int cast keeps the low 32 bits as Z.
        return new ChunkPos((int) (key >> 32), (int) key);
    }

    /**
     * A checked exception whose reason is max_chunks when the cap would be exceeded, or tickets
     * when Forge cannot supply a usable ticket.
     */
    public static final class CapacityException extends Exception {
        private final String reason;

        private CapacityException(String reason) {
            this.reason = reason;
        }

        public String getReason() {
            return this.reason;
        }
    }
}
