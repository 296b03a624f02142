/*
 * Sends raid phase events to registered listeners and queues actions to run at the start of the
 * next server tick. Both lists are locked on the class and copied before use, so listeners may
 * register more listeners or queue actions while a dispatch is running. A depth counter tracks
 * whether a dispatch is in progress.
 */
package xy177.farmersfuturedelight.common.raid;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.WorldServer;
import net.minecraftforge.fml.common.FMLCommonHandler;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;

import xy177.farmersfuturedelight.api.raid.RaidEventContext;

@Mod.EventBusSubscriber(modid = "farmers_future_delight")
public final class RaidScriptEvents {
    private static final List<Listener> LISTENERS = new ArrayList<Listener>();
    private static final List<Deferred> DEFERRED = new ArrayList<Deferred>();
    /**
     * Counts the post calls now on the stack. A nested post from inside a listener keeps it above
     * zero.
     */
    private static int dispatchDepth;

    private RaidScriptEvents() {
    }

    public interface Listener {
        void accept(EntityPlayerMP owner, RaidEventContext context,
                    String phase, int wave, String result);
    }

    private static final class Deferred {
        private final WorldServer world;
        private final Runnable action;

        private Deferred(WorldServer world, Runnable action) {
            this.world = world;
            this.action = action;
        }
    }

    public static synchronized void listen(Listener listener) {
        LISTENERS.add(listener);
    }

    public static boolean isDispatching() {
        return dispatchDepth > 0;
    }

    synchronized static void defer(WorldServer world, Runnable action) {
        DEFERRED.add(new Deferred(world, action));
    }

    @SubscribeEvent
    public static void tick(TickEvent.ServerTickEvent event) {
        // Deferred actions run once per tick, in the START phase only.
        if (event.phase != TickEvent.Phase.START) return;
        List<Deferred> pending;
        synchronized (RaidScriptEvents.class) {
            if (DEFERRED.isEmpty()) return;
            // The queue is copied and cleared under the lock. Actions queued while these run wait
            // for the next tick.
            pending = new ArrayList<Deferred>(DEFERRED);
            DEFERRED.clear();
        }
        MinecraftServer server = FMLCommonHandler.instance().getMinecraftServerInstance();
        for (Deferred deferred : pending) {
            // Only run actions whose world is still the one loaded on the running server.
            if (server != null && deferred.world.func_73046_m() == server
                    && server.func_71218_a(deferred.world.field_73011_w.getDimension()) == deferred.world)
                try {
                    deferred.action.run();
                } catch (RuntimeException exception) {
                    FFDRaidManager.LOGGER.error("Deferred raid script operation failed",
                            exception);
                }
        }
    }

    static void post(EntityPlayerMP owner, RaidEventContext context,
                     String phase, int wave, String result) {
        List<Listener> listeners;
        synchronized (RaidScriptEvents.class) {
            // Listeners added during this dispatch do not receive the current event.
            listeners = new ArrayList<Listener>(LISTENERS);
        }
        dispatchDepth++;
        try {
            for (Listener listener : listeners) {
                try {
                    listener.accept(owner, context, phase, wave, result);
                } catch (RuntimeException exception) {
                    // The exception goes after the three placeholder values, so the logger prints
                    // its stack trace.
                    FFDRaidManager.LOGGER.error(
                            "Raid script callback failed for {} / {} / {}",
                            context.getEventId(), context.getInstanceId(), phase,
                            exception);
                }
            }
        } finally {
            // Decrementing in finally keeps the depth correct even when something escapes the
            // loop.
            dispatchDepth--;
        }
    }
}
