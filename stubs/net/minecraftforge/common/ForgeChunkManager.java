// Stand-in for Minecraft Forge 1.12.2's net.minecraftforge.common.ForgeChunkManager: chunk-loading tickets of mods that set
// a loading callback (Forge's defaults: 200 tickets a mod, 25 chunks a ticket). The stand-in world keeps every chunk, so
// forcing a chunk only records it.
package net.minecraftforge.common;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nullable;

import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.math.ChunkPos;
import net.minecraft.world.World;

public class ForgeChunkManager {
    private static final Map<Object, LoadingCallback> CALLBACKS = new HashMap<>();
    private static final Map<Object, Integer> TICKET_COUNTS = new HashMap<>();

    public static void setForcedChunkLoadingCallback(Object mod, LoadingCallback callback) {
        CALLBACKS.put(mod, callback);
    }

    /** Null when the mod set no callback or holds all its tickets. */
    @Nullable
    public static Ticket requestTicket(Object mod, World world, Type type) {
        if (!CALLBACKS.containsKey(mod) || TICKET_COUNTS.getOrDefault(mod, 0) >= 200) return null;
        TICKET_COUNTS.merge(mod, 1, Integer::sum);
        return new Ticket(mod, world, type);
    }

    public static void releaseTicket(Ticket ticket) {
        if (ticket.released) return;
        ticket.released = true;
        ticket.requestedChunks.clear();
        TICKET_COUNTS.merge(ticket.mod, -1, Integer::sum);
    }

    public static void forceChunk(Ticket ticket, ChunkPos chunk) {
        // No cap here; Forge drops the oldest chunk once a ticket holds more than its depth.
        if (!ticket.released) ticket.requestedChunks.add(chunk);
    }

    public static void unforceChunk(Ticket ticket, ChunkPos chunk) {
        ticket.requestedChunks.remove(chunk);
    }

    public interface LoadingCallback {
        void ticketsLoaded(List<Ticket> tickets, World world);
    }

    public static class Ticket {
        private final Object mod;
        private final NBTTagCompound modData = new NBTTagCompound();
        private final Set<ChunkPos> requestedChunks = new LinkedHashSet<>();
        private boolean released;

        Ticket(Object mod, World world, Type type) {
            this.mod = mod;
        }

        public NBTTagCompound getModData() {
            return modData;
        }

        public int getChunkListDepth() {
            // Fixed here; Forge reads the depth from its config.
            return 25;
        }

        public Set<ChunkPos> getChunkList() {
            return requestedChunks;
        }
    }

    public static enum Type {
        NORMAL, ENTITY;
    }
}
