/*
 * Holds the client's friends state in one shared instance and runs every network call through a
 * single background worker, so at most one call is in flight, guarded by busy. Most entry points
 * first call session(), which compares the signed-in id and token with the stored ones and, on any
 * change, bumps generation, drops the old service and resets all state. The tick handler, every 20
 * end-phase ticks, starts a full read once nextRefresh has passed and otherwise a presence report;
 * refresh() and presenceChanged() only zero those deadlines. Outcomes from an older generation or
 * service are discarded, and revision is bumped on each visible change.
 */
package xy177.farmersfuturedelight.client.friends;

import java.lang.management.ManagementFactory;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.gui.GuiYesNo;
import net.minecraft.client.resources.I18n;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;

import xy177.farmersfuturedelight.client.gui.FFDGuiFriends;

public final class FFDFriendsClient {
	public static final FFDFriendsClient INSTANCE = new FFDFriendsClient();

	/**
	 * One worker thread with a queue of four; the default abort policy makes execute throw
	 * RejectedExecutionException when the queue is full, which both submit and disconnect catch.
	 */
	private final ThreadPoolExecutor executor = new ThreadPoolExecutor(
			1,
			1,
			30,
			TimeUnit.SECONDS,
			new ArrayBlockingQueue<>(4),
			runnable -> {
				Thread thread = new Thread(runnable, "FFD Friends");
				// A daemon thread does not keep the JVM running on exit.
				thread.setDaemon(true);
				return thread;
			});
	private UUID account;
	private String sessionToken;
	/**
	 * Volatile because the shutdown hook reads it from its own thread.
	 */
	private volatile FFDFriendsService service;
	private FFDFriendsService.Data data = FFDFriendsService.Data.empty();
	private Map<UUID, String> presence = Collections.emptyMap();
	private FFDFriendsService.Error error;
	private FFDFriendsService.Error actionError;
	private boolean ready;
	private boolean busy;
	private boolean installed;
	/**
	 * Bumped on every session change and on disconnect; scheduled callbacks compare it with the
	 * value they captured to drop stale outcomes.
	 */
	private int generation;
	private int revision;
	private int tick;
	private int failures;
	private long lastRefresh;
	private long nextRefresh;
	private long nextPresence;
	private long retryNotBefore;
	private String lastPresence;
	/**
	 * True once a non-OFFLINE presence has been sent; the shutdown hook reads it to decide whether
	 * OFFLINE must be reported.
	 */
	private volatile boolean reportOffline;

	private FFDFriendsClient() {
		executor.allowCoreThreadTimeOut(true);
	}

	public void install() {
		// The guard keeps the bus registration and the shutdown hook to a single instance, however
		// often install is called.
		if (installed)
			return;
		installed = true;
		MinecraftForge.EVENT_BUS.register(this);
		// On exit the hook stops the worker, sends OFFLINE only if a visible presence was
		// reported, ignores a failure of that report and closes the service in every case.
		Runtime.getRuntime().addShutdownHook(new Thread(() -> {
			FFDFriendsService current = service;
			executor.shutdownNow();
			if (current != null) {
				try {
					if (reportOffline)
						current.presence("OFFLINE");
				} catch (FFDFriendsService.Failure ignored) {
				} finally {
					current.close();
				}
			}
		}, "FFD Friends Shutdown"));
	}

	public FFDFriendsService.Data data() {
		return data;
	}

	public Map<UUID, String> presence() {
		return presence;
	}

	public FFDFriendsService.Error error() {
		return error;
	}

	public FFDFriendsService.Error actionError() {
		return actionError;
	}

	public boolean canAct() {
		// After a RATE_LIMITED failure, retryNotBefore holds the backoff deadline, so this stays
		// false until that time even if nothing else blocks.
		return ready && !busy && error == null && System.currentTimeMillis() >= retryNotBefore;
	}

	public boolean ready() {
		return ready;
	}

	public boolean busy() {
		return busy;
	}

	public int revision() {
		return revision;
	}

	public UUID account() {
		session();
		return account;
	}

	private boolean customAuthentication() {
		// Checks each JVM argument, lowercased, for any of several substrings; one match marks the
		// session as using a custom authentication setup.
		for (String arg : ManagementFactory.getRuntimeMXBean().getInputArguments()) {
			String value = arg.toLowerCase(Locale.ROOT);
			if (value.contains("authlib-injector") || value.contains("authlibinjector")
					|| value.contains("yggdrasil") || value.contains("littleskin")
					|| value.contains("ely.by"))
				return true;
		}
		return false;
	}

	private void session() {
		Minecraft mc = Minecraft.func_71410_x();
		String token = mc.func_110432_I().func_148254_d();
		UUID id = FFDFriendsService.profileId(mc.func_110432_I().func_148255_b());
		// Objects.equals treats two nulls as equal, so a still-missing id and token also count as
		// unchanged and skip the reset.
		if (Objects.equals(account, id) && Objects.equals(sessionToken, token))
			return;
		// Bumping generation before the service is closed makes the callback of any call still
		// running fail its generation check.
		generation++;
		FFDFriendsService old = service;
		service = null;
		if (old != null)
			old.close();
		// Only queued tasks are removed; a task already running finishes, and its outcome is
		// discarded.
		executor.getQueue().clear();
		account = id;
		sessionToken = token;
		data = FFDFriendsService.Data.empty();
		presence = Collections.emptyMap();
		busy = false;
		ready = false;
		actionError = null;
		failures = 0;
		retryNotBefore = 0;
		nextPresence = 0;
		nextRefresh = 0;
		lastRefresh = 0;
		lastPresence = null;
		reportOffline = false;
		// The session counts as offline when the token is null, empty or "0", the id is null, or
		// custom authentication is detected; that error blocks refresh, ticking and canAct.
		error = token == null || token.isEmpty() || "0".equals(token) || id == null
				|| customAuthentication()
				? FFDFriendsService.Error.OFFLINE_SESSION
				: null;
		revision++;
	}

	public void open(GuiScreen parent) {
		session();
		Minecraft mc = Minecraft.func_71410_x();
		// An offline session opens the screen at once, as does an account that has already given
		// consent; any other account is asked first.
		if (error == FFDFriendsService.Error.OFFLINE_SESSION || FFDFriendsPreferences.allowed(account)) {
			mc.func_147108_a(new FFDGuiFriends(parent));
			refresh();
			return;
		}
		// The account is captured so that consent is stored only if the same account is still
		// signed in when the dialog is answered.
		UUID selected = account;
		mc.func_147108_a(new GuiYesNo((accepted, id) -> {
			session();
			if (accepted && selected != null && selected.equals(account)) {
				FFDFriendsPreferences.allow(account, true);
				mc.func_147108_a(new FFDGuiFriends(parent));
				refresh();
			} else
				mc.func_147108_a(parent);
		}, I18n.func_135052_a("ffd.friends.connect.title"),
				I18n.func_135052_a("ffd.friends.connect.message"),
				I18n.func_135052_a("ffd.friends.connect.proceed"),
				I18n.func_135052_a("gui.cancel"), 0));
	}

	/**
	 * No network call is made here; clearing nextRefresh lets the next qualifying tick start a
	 * read, ignored while busy, before retryNotBefore or within 10,000 ms of the last read start.
	 */
	public void refresh() {
		session();
		if (error == FFDFriendsService.Error.OFFLINE_SESSION || !FFDFriendsPreferences.allowed(account))
			return;
		long now = System.currentTimeMillis();
		if (busy || now < retryNotBefore || now - lastRefresh < 10_000)
			return;
		nextRefresh = 0;
	}

	/**
	 * Built lazily from the current token and account; session() and disconnect null it, so the
	 * next use builds a fresh one.
	 */
	private FFDFriendsService service() {
		if (service == null)
			service = new FFDFriendsService(sessionToken, account,
					Minecraft.func_71410_x().func_110437_J());
		return service;
	}

	@SubscribeEvent
	public void tick(TickEvent.ClientTickEvent event) {
		// Short-circuiting means tick only counts END phases, so the work below runs on every
		// twentieth one.
		if (event.phase != TickEvent.Phase.END || ++tick % 20 != 0)
			return;
		session();
		if (error == FFDFriendsService.Error.OFFLINE_SESSION || !FFDFriendsPreferences.allowed(account) || busy)
			return;
		long now = System.currentTimeMillis();
		// A due read takes priority over presence; lastRefresh records the start time that
		// refresh() throttles on.
		if (now >= nextRefresh) {
			lastRefresh = now;
			submit(FFDFriendsService::read, this::apply, true);
			return;
		}
		// Presence is sent only after a successful read, with sharing enabled in the data and at
		// least one friend.
		if (!ready || !data.enabled || data.friends.isEmpty() || now < nextPresence)
			return;
		String state = publicPresence();
		submit(current -> current.presence(state), value -> {
			presence = value;
			lastPresence = state;
			reportOffline = !state.equals("OFFLINE");
			// The next report comes after at least 60,000 ms, or later if the service asks for a
			// longer interval.
			nextPresence = System.currentTimeMillis()
					+ Math.max(60_000, service().presencePollMillis());
			revision++;
		});
	}

	/**
	 * Sharing 0 gives OFFLINE, 1 gives ONLINE, and any other value derives one of the PLAYING_
	 * states from the current game, falling back to ONLINE.
	 */
	private String publicPresence() {
		int sharing = FFDFriendsPreferences.sharing();
		if (sharing == 0)
			return "OFFLINE";
		if (sharing == 1)
			return "ONLINE";
		Minecraft mc = Minecraft.func_71410_x();
		if (mc.func_71401_C() != null)
			return mc.func_71401_C().func_71344_c()
					? "PLAYING_HOSTED_SERVER" : "PLAYING_OFFLINE";
		if (mc.field_71441_e != null && mc.func_181540_al())
			return "PLAYING_REALMS";
		if (mc.field_71441_e != null && mc.func_147104_D() != null)
			return "PLAYING_SERVER";
		return "ONLINE";
	}

	public void presenceChanged() {
		nextPresence = 0;
	}

	private void apply(FFDFriendsService.Data updated) {
		// Toasts appear only once an earlier read has succeeded, so the first load raises none.
		if (ready && FFDFriendsPreferences.notifications()) {
			notifyAdded(data.friends, updated.friends, "gui.friends.toast.friend_added.message");
			notifyAdded(data.incoming, updated.incoming,
					"gui.friends.toast.request_received.message");
		}
		// Both flags are computed before data is replaced, since they compare the old data with
		// the new.
		boolean newlyEnabled = !data.enabled && updated.enabled;
		boolean firstFriends = data.friends.isEmpty() && !updated.friends.isEmpty();
		data = updated;
		ready = true;
		failures = 0;
		error = null;
		actionError = null;
		retryNotBefore = 0;
		// Example: the friends screen is open and pollMillis is 120,000, so max(60,000, 120,000)
		// schedules the next read in 120,000 ms.
		long interval = Minecraft.func_71410_x().field_71462_r instanceof FFDGuiFriends
				? 60_000 : 300_000;
		nextRefresh = System.currentTimeMillis() + Math.max(interval, service().pollMillis());
		if (!data.enabled) {
			presence = Collections.emptyMap();
			// Long.MAX_VALUE stops presence reports until a later read shows sharing enabled.
			nextPresence = Long.MAX_VALUE;
			reportOffline = false;
		} else if (newlyEnabled || firstFriends || lastPresence == null)
			nextPresence = 0;
		revision++;
	}

	private void notifyAdded(List<FFDFriendsService.Friend> previous,
			List<FFDFriendsService.Friend> next, String key) {
		Set<UUID> ids = new HashSet<>();
		for (FFDFriendsService.Friend friend : previous)
			ids.add(friend.id);
		int shown = 0;
		for (FFDFriendsService.Friend friend : next) {
			// shown only grows for new ids because of short-circuiting, so only the first three
			// new entries raise a toast.
			if (!ids.contains(friend.id) && shown++ < 3)
				Minecraft.func_71410_x().func_193033_an().func_192988_a(
						new FFDFriendToast(key, friend.name));
		}
	}

	/**
	 * Returns without calling completed when actions are blocked or sharing is off; completed is
	 * only ever given true, after a success.
	 */
	public void change(UUID id, String name, boolean add, Consumer<Boolean> completed) {
		session();
		if (!canAct() || !data.enabled)
			return;
		submit(current -> current.change(id, name, add), result -> {
			apply(result);
			if (completed != null)
				completed.accept(true);
		});
	}

	public void settings(boolean enabled, boolean allowRequests) {
		session();
		if (!canAct())
			return;
		boolean wasEnabled = data.enabled;
		submit(current -> {
			// When sharing is switched off while friends exist, OFFLINE is sent first on a
			// best-effort basis, and its failure does not stop the settings call.
			if (wasEnabled && !enabled && !data.friends.isEmpty()) {
				try {
					current.presence("OFFLINE");
				} catch (FFDFriendsService.Failure ignored) {
				}
			}
			return current.settings(enabled, allowRequests);
		}, result -> {
			// Clearing lastPresence makes apply schedule an immediate presence report if sharing
			// stays enabled.
			lastPresence = null;
			apply(result);
		});
	}

	public void disconnect() {
		FFDFriendsPreferences.allow(account, false);
		FFDFriendsService current = service;
		// Computed before the reset below, because it reads ready and data.
		boolean offline = ready && data.enabled && !data.friends.isEmpty();
		generation++;
		service = null;
		reportOffline = false;
		ready = false;
		busy = false;
		data = FFDFriendsService.Data.empty();
		presence = Collections.emptyMap();
		error = null;
		actionError = null;
		revision++;
		executor.getQueue().clear();
		if (current != null) {
			try {
				// The old service is handed to the worker to report OFFLINE if needed and then
				// close; if the queue rejects the task it is closed right away.
				executor.execute(() -> {
					try {
						if (offline)
							current.presence("OFFLINE");
					} catch (FFDFriendsService.Failure ignored) {
					} finally {
						current.close();
					}
				});
			} catch (RejectedExecutionException ignored) {
				current.close();
			}
		}
	}

	private <T> void submit(Operation<T> task, Consumer<T> complete) {
		submit(task, complete, false);
	}

	private <T> void submit(Operation<T> task, Consumer<T> complete, boolean reading) {
		// A call made while another is in flight is dropped, not queued.
		if (busy)
			return;
		FFDFriendsService selected = service();
		int expected = generation;
		busy = true;
		try {
			executor.execute(() -> {
				T result = null;
				FFDFriendsService.Failure failure = null;
				try {
					result = task.run(selected);
				} catch (FFDFriendsService.Failure problem) {
					failure = problem;
				} catch (RuntimeException problem) {
					failure = new FFDFriendsService.Failure(
							FFDFriendsService.Error.INVALID_RESPONSE);
				}
				T value = result;
				FFDFriendsService.Failure problem = failure;
				Minecraft.func_71410_x().func_152344_a(() -> {
					session();
					// session() runs first, so an account switch since submit also shows up here
					// as a generation mismatch.
					if (generation != expected || service != selected)
						return;
					busy = false;
					if (problem == null) {
						error = null;
						actionError = null;
						complete.accept(value);
					} else {
						// Read failures and the auth, profile and endpoint errors set error, which
						// blocks canAct; other action failures only set actionError.
						if (reading || problem.error == FFDFriendsService.Error.UNAUTHORIZED
								|| problem.error == FFDFriendsService.Error.PROFILE_MISMATCH
								|| problem.error == FFDFriendsService.Error.UNSAFE_ENDPOINT)
							error = problem.error;
						else
							actionError = problem.error;
						// failures is read before it is incremented: the first four failures wait
						// 30,000, 60,000, 120,000 and 240,000 ms, and later ones hit the 300,000
						// cap; retryMillis of 90,000 on a first failure gives 90,000.
						long backoff = Math.max(problem.retryMillis, Math.min(300_000,
								30_000L << Math.min(4, failures++)));
						nextRefresh = nextPresence = System.currentTimeMillis() + backoff;
						if (problem.error == FFDFriendsService.Error.RATE_LIMITED)
							retryNotBefore = nextRefresh;
						// These two errors stop automatic retries; only refresh() or a session
						// reset schedules another read.
						if (problem.error == FFDFriendsService.Error.UNAUTHORIZED
								|| problem.error == FFDFriendsService.Error.PROFILE_MISMATCH)
							nextRefresh = nextPresence = Long.MAX_VALUE;
						revision++;
					}
				});
			});
		} catch (RejectedExecutionException rejected) {
			// A full queue reports UNAVAILABLE and tries again after 60,000 ms.
			busy = false;
			error = FFDFriendsService.Error.UNAVAILABLE;
			nextRefresh = nextPresence = System.currentTimeMillis() + 60_000;
			revision++;
		}
	}

	private interface Operation<T> {
		T run(FFDFriendsService service) throws FFDFriendsService.Failure;
	}
}
