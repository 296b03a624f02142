/*
 * Picks a skin texture for each friend, showing a fixed default chosen from the UUID until a real
 * skin arrives. The first call for a friend, and later calls after a 60-second back-off, send a
 * profile lookup to a small daemon pool. The result comes back through the client callbacks into a
 * shared cache entry, and later skin() calls return that entry's texture. The cache holds at most
 * 256 entries in access order.
 */
package xy177.farmersfuturedelight.client.friends;

import com.mojang.authlib.GameProfile;
import com.mojang.authlib.minecraft.MinecraftProfileTexture;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import net.minecraft.client.Minecraft;
import net.minecraft.util.ResourceLocation;

/** Client skin lookup with a background fetch and a deterministic default fallback. */
public final class FFDFriendsSkins {
    private static final String[] DEFAULTS = {"alex", "ari", "efe", "kai", "makena", "noor", "steve", "sunny", "zuri"};
    /**
     * An access-ordered LinkedHashMap, so each get moves an entry to the end; the least recently
     * used entry is evicted once the size passes 256. The map is not synchronized, and only skin()
     * touches it.
     */
    private static final Map<UUID, Entry> CACHE = new LinkedHashMap<UUID, Entry>(32, 0.75F, true) {
        @Override
        protected boolean removeEldestEntry(Map.Entry<UUID, Entry> eldest) {
            return size() > 256;
        }
    };
    /**
     * With no core threads, idle workers end after 30 seconds. There are at most 2 threads, and a
     * queue of 64 tasks; once it is full, execute throws the RejectedExecutionException handled
     * below.
     */
    private static final ThreadPoolExecutor WORKER = new ThreadPoolExecutor(0, 2, 30L, TimeUnit.SECONDS,
            new ArrayBlockingQueue<Runnable>(64), runnable -> {
        Thread thread = new Thread(runnable, "FFD Friend Skins");
        thread.setDaemon(true);
        return thread;
    });

    private FFDFriendsSkins() {
    }

    public static ResourceLocation skin(FFDFriendsService.Friend friend) {
        Minecraft mc = Minecraft.func_71410_x();
        Entry entry = CACHE.computeIfAbsent(friend.id, ignored -> new Entry());
        // Only one lookup per friend runs at a time, and none starts while a skin is cached or
        // retryAt is still in the future.
        if (entry.skin == null && !entry.pending && System.currentTimeMillis() >= entry.retryAt) {
            entry.pending = true;
            // retryAt is set before the task is submitted, so a failed or rejected lookup waits a
            // full minute before the next try.
            entry.retryAt = System.currentTimeMillis() + 60_000L;
            try {
                WORKER.execute(() -> {
                    try {
                        GameProfile profile = mc.func_152347_ac()
                                .fillProfileProperties(new GameProfile(friend.id, friend.name), false);
                        mc.func_152344_a(() -> {
                            entry.pending = false;
                            // A null profile or a different id leaves skin null, so a retry may
                            // follow after the back-off.
                            if (profile == null || !friend.id.equals(profile.getId())) return;
                            mc.func_152342_ad().func_152790_a(profile, (type, location, texture) -> {
                                if (type == MinecraftProfileTexture.Type.SKIN) {
                                    mc.func_152343_a(() -> entry.skin = location);
                                }
                            }, false);
                        });
                    } catch (Exception ignored) {
                        mc.func_152343_a(() -> entry.pending = false);
                    }
                });
            } catch (RejectedExecutionException ignored) {
                // Clearing pending here lets the friend retry after retryAt, since the task never
                // ran.
                entry.pending = false;
            }
        }
        return entry.skin == null ? defaultSkin(friend.id) : entry.skin;
    }

    public static ResourceLocation defaultSkin(UUID id) {
        // floorMod over 18 gives 0 to 17: 0 to 8 choose slim and 9 to 17 wide, and index % 9 picks
        // the name. For example, index 11 gives wide/efe.
        int index = Math.floorMod(id.hashCode(), DEFAULTS.length * 2);
        return new ResourceLocation("farmers_future_delight",
                "textures/gui/friends/skins/" + (index < DEFAULTS.length ? "slim/" : "wide/") + DEFAULTS[index % DEFAULTS.length] + ".png");
    }

    /**
     * skin stays null until a lookup succeeds; pending marks a lookup in flight, and retryAt is
     * the earliest time another lookup may start.
     */
    private static final class Entry {
        ResourceLocation skin;
        boolean pending;
        long retryAt;
    }
}
