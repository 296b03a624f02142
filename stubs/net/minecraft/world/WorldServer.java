// Stand-in for Minecraft 1.12.2's net.minecraft.world.WorldServer: a server world with its save folder, saved data and
// clock; tasks for its thread run at once.
package net.minecraft.world;

import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;

import net.minecraft.advancements.FunctionManager;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.storage.ISaveHandler;
import net.minecraft.world.storage.WorldInfo;

public class WorldServer extends World {
    private final MinecraftServer server;

    public WorldServer(MinecraftServer server, ISaveHandler saveHandler, WorldInfo info, int dimensionId) {
        this.server = server;
        this.field_73019_z = saveHandler;
        this.field_72986_A = info;
        this.field_73011_w = net.minecraftforge.common.DimensionManager.createProviderFor(dimensionId);
        this.field_73011_w.setDimension(dimensionId);
        this.field_184151_B = new net.minecraft.world.storage.loot.LootTableManager(new java.io.File(saveHandler.func_75765_b(), "data/loot_tables"));
        this.field_73011_w.func_76558_a(this);
    }

    private net.minecraft.world.gen.ChunkProviderServer chunkProvider;

    /** The chunk provider, made with the provider's generator on first use. */
    @Override
    public net.minecraft.world.gen.ChunkProviderServer func_72863_F() {
        if (chunkProvider == null) {
            chunkProvider = new net.minecraft.world.gen.ChunkProviderServer(this, field_73011_w.func_186060_c());
        }
        return chunkProvider;
    }

    @Override
    public MinecraftServer func_73046_m() {
        return server;
    }

    public FunctionManager func_193037_A() {
        return server.func_193030_aL();
    }

    public ListenableFuture<Object> func_152344_a(Runnable task) {
        return server.func_152344_a(task);
    }

    /**
     * Always true in this stub, unlike vanilla, which is true only on the server thread, so
     * callers never take the path that queues work for that thread.
     */
    public boolean func_152345_ab() {
        return true;
    }

    public net.minecraft.entity.Entity func_175733_a(java.util.UUID uuid) {
        for (net.minecraft.entity.Entity entity : field_72996_f) {
            if (entity.func_110124_au().equals(uuid)) return entity;
        }
        return null;
    }

    /**
     * Spawns nothing in this stub, unlike vanilla, which sends particle packets to nearby players.
     */
    public void func_175739_a(net.minecraft.util.EnumParticleTypes type, double x, double y, double z, int count, double xOffset, double yOffset, double zOffset, double speed, int... arguments) {
    }

    /** One tick of the world's clock; each loaded chunk ticks. */
    public void func_72835_b() {
        // Only the two clocks advance and loaded chunks tick here, unlike vanilla's tick, which
        // also runs weather, mob spawning and scheduled block updates.
        totalWorldTime++;
        worldTime++;
        if (chunkProvider != null) {
            for (net.minecraft.world.chunk.Chunk chunk : new java.util.ArrayList<>(chunkProvider.func_189548_a())) chunk.func_150804_b(false);
        }
    }

    private final net.minecraft.server.management.PlayerChunkMap playerChunkMap = new net.minecraft.server.management.PlayerChunkMap();

    public net.minecraft.server.management.PlayerChunkMap func_184164_w() {
        return playerChunkMap;
    }
}
