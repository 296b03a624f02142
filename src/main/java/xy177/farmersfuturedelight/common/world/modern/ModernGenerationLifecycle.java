/*
 * Routes chunk loading, player chunk ordering and fluid ticks either to a world's modern
 * generation scheduler or to the NetherGeneration fallback. schedulerFor finds the scheduler
 * through a ScheduledGenerator stored in the provider's field_186029_c and treats a closed one as
 * absent, so every method falls back after unload. beginPlayerTick opens the scheduler's time
 * budget and orders entries nearest player first, then providePlayerChunk spends that budget. The
 * unload handler logs statistics and closes the scheduler and related caches.
 */
package xy177.farmersfuturedelight.common.world.modern;

import java.util.Comparator;
import java.util.List;

import net.minecraft.block.Block;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.server.management.PlayerChunkMapEntry;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.ChunkPos;
import net.minecraft.util.math.MathHelper;
import net.minecraft.world.World;
import net.minecraft.world.WorldServer;
import net.minecraft.world.chunk.Chunk;
import net.minecraft.world.gen.ChunkProviderServer;
import net.minecraftforge.event.world.WorldEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;

import org.apache.logging.log4j.LogManager;

import xy177.farmersfuturedelight.common.world.nether.NetherGeneration;

@Mod.EventBusSubscriber(modid = "farmers_future_delight")
public final class ModernGenerationLifecycle {
    private ModernGenerationLifecycle() {}

    public static boolean isActive(World world) {
        return schedulerFor(world) != null;
    }

    public static ModernGenerationScheduler schedulerFor(World world) {
        return world instanceof WorldServer ? schedulerFor(((WorldServer) world).func_72863_F()) : null;
    }

    private static ModernGenerationScheduler schedulerFor(ChunkProviderServer provider) {
        if (provider == null || !(provider.field_186029_c instanceof ScheduledGenerator)) {
            return null;
        }
        ModernGenerationScheduler scheduler =
                ((ScheduledGenerator) provider.field_186029_c).generationScheduler();
        // Hiding a closed scheduler keeps callers away from its checkOwner, which throws once the
        // scheduler is closed.
        return scheduler.isClosed() ? null : scheduler;
    }

    public static void beginPlayerTick(WorldServer world, List<PlayerChunkMapEntry> missing,
                                       List<PlayerChunkMapEntry> sending) {
        ModernGenerationScheduler scheduler = schedulerFor(world);
        if (scheduler == null) {
            NetherGeneration.beginPlayerTick(world);
            return;
        }
        scheduler.beginPlayerTick();
        // Ties on ring distance fall back to func_187270_g, so chunks nearest to any player go
        // first.
        Comparator<PlayerChunkMapEntry> closest = Comparator
                .comparingLong((PlayerChunkMapEntry entry) -> nearestPlayerRing(world, entry.func_187264_a()))
                .thenComparingDouble(PlayerChunkMapEntry::func_187270_g);
        missing.sort(closest);
        sending.sort(closest);
    }

    /**
     * Chebyshev ring distance in chunks to the closest player: a player at block x 37, z 5 sits in
     * chunk (2, 0), so chunk (5, -1) is ring max(3, 1) = 3. With no players the result stays
     * Long.MAX_VALUE.
     */
    private static long nearestPlayerRing(WorldServer world, ChunkPos position) {
        long nearest = Long.MAX_VALUE;
        for (EntityPlayer player : world.field_73010_i) {
            int playerX = MathHelper.func_76128_c(player.field_70165_t) >> 4;
            int playerZ = MathHelper.func_76128_c(player.field_70161_v) >> 4;
            nearest = Math.min(nearest, Math.max(Math.abs((long) position.field_77276_a - playerX),
                    Math.abs((long) position.field_77275_b - playerZ)));
        }
        return nearest;
    }

    public static Chunk providePlayerChunk(ChunkProviderServer provider, int chunkX, int chunkZ) {
        ModernGenerationScheduler scheduler = schedulerFor(provider);
        if (scheduler == null) {
            return NetherGeneration.canPreparePlayerChunk(provider.field_73251_h)
                    ? provider.func_186025_d(chunkX, chunkZ) : provider.func_186026_b(chunkX, chunkZ);
        }
        Chunk chunk = provider.func_186026_b(chunkX, chunkZ);
        if (chunk == null) {
            // Once this tick's budget is spent, the chunk is left unprepared and null is returned.
            if (!scheduler.canPreparePlayerChunk()) {
                return null;
            }
            // Chunks not yet on disk wait until their proto chunk is ready on a worker.
            if (!provider.func_191062_e(chunkX, chunkZ) && !scheduler.requestReady(chunkX, chunkZ)) {
                return null;
            }
            // The depth counter stops prefetch from queuing speculative work while func_186025_d
            // runs; finally keeps the counter balanced if generation throws.
            scheduler.beginExplicitGeneration();
            try {
                chunk = provider.func_186025_d(chunkX, chunkZ);
            } finally {
                scheduler.endExplicitGeneration();
            }
        }
        FFDChunkLoadProgress progress = scheduler.loadingProgress();
        if (progress != null) {
            progress.recordLoadedChunk(chunk);
        }
        return chunk;
    }

    public static boolean deferFluidTick(World world, BlockPos pos, Block block) {
        // False leaves the tick to the caller: either no scheduler is active, or func_175707_a
        // accepts the 3 by 3 column around pos.
        if (!isActive(world) || world.func_175707_a(pos.func_177982_a(-1, 0, -1), pos.func_177982_a(1, 0, 1))) {
            return false;
        }
        // The tick is rescheduled at least one tick ahead, even if func_149738_a returns 0 or
        // less.
        world.func_175684_a(pos, block, Math.max(1, block.func_149738_a(world)));
        return true;
    }

    public static Chunk cachedChunk(World world, int chunkX, int chunkZ) {
        return isActive(world)
                ? ((WorldServer) world).func_72863_F().func_186026_b(chunkX, chunkZ)
                : world.func_72964_e(chunkX, chunkZ);
    }

    public static void requestChunk(WorldServer world, int chunkX, int chunkZ) {
        ModernGenerationScheduler scheduler = schedulerFor(world);
        // Nothing is returned, but the request stays queued at priority 0.
        if (scheduler != null && !world.func_72863_F().func_191062_e(chunkX, chunkZ)) {
            scheduler.requestReady(chunkX, chunkZ);
        }
    }

    @SubscribeEvent
    public static void unload(WorldEvent.Unload event) {
        ModernGenerationScheduler scheduler = schedulerFor(event.getWorld());
        if (scheduler == null) {
            return;
        }
        // statistics() throws on a non-owner thread, so cleanup sits in finally and still runs.
        try {
            LogManager.getLogger("FFD Modern Worldgen").info(
                    "World generation statistics: {}", scheduler.statistics());
        } finally {
            scheduler.close();
            ModernStructurePreparation.close(event.getWorld());
            ModernChunkLighting.clearCache();
        }
    }

    /**
     * Chunk generators that own a scheduler implement this; only such generators activate the
     * modern path.
     */
    public interface ScheduledGenerator {
        ModernGenerationScheduler generationScheduler();
    }
}
