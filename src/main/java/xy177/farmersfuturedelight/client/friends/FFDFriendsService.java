/*
 * Talks to the Minecraft Services friends API over HTTPS. Each public call first runs connect(),
 * which reads endpoint URIs from the discovery host and checks that the signed-in profile matches
 * expectedId; it does this only once after it succeeds. All traffic goes through request(), which
 * checks the host and the token and turns non-success statuses into Failure, and then through the
 * Transport, which is https() unless one is injected. ETags and the last parsed friends and
 * presence results are kept in fields, so a 304 reply reuses them. close() may run on another
 * thread: it clears the token and cuts any connection in progress.
 */
package xy177.farmersfuturedelight.client.friends;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.net.ssl.HttpsURLConnection;

/**
 * Client-only Minecraft Services friends client.
 */
public final class FFDFriendsService implements AutoCloseable {
    /**
     * Failure carries these codes; request() maps HTTP statuses onto UNAUTHORIZED through
     * UNAVAILABLE, and the parsers use INVALID_RESPONSE.
     */
    public enum Error {
        OFFLINE_SESSION,
        UNAUTHORIZED,
        FORBIDDEN,
        UNKNOWN_PROFILE,
        RATE_LIMITED,
        UNAVAILABLE,
        NETWORK,
        INVALID_RESPONSE,
        UNSAFE_ENDPOINT,
        PROFILE_MISMATCH
    }

    /**
     * retryMillis comes from the reply's Retry-After header and is 0 when the server sent none;
     * the exception message is the enum constant name.
     */
    public static final class Failure extends Exception {
        public final Error error;
        public final long retryMillis;

        public Failure(Error error) {
            this(error, 0L);
        }

        public Failure(Error error, long retryMillis) {
            super(error.name());
            this.error = error;
            this.retryMillis = retryMillis;
        }
    }

    public static final class Friend {
        public final UUID id;
        public final String name;

        public Friend(UUID id, String name) {
            this.id = id;
            this.name = name;
        }
    }

    /**
     * A snapshot: the constructor copies each list into an unmodifiable list, so later edits to
     * the caller's lists do not show here.
     */
    public static final class Data {
        public final List<Friend> friends;
        public final List<Friend> incoming;
        public final List<Friend> outgoing;
        public final boolean enabled;
        public final boolean allowRequests;

        public Data(List<Friend> friends, List<Friend> incoming, List<Friend> outgoing, boolean enabled, boolean allowRequests) {
            this.friends = Collections.unmodifiableList(new ArrayList<>(friends));
            this.incoming = Collections.unmodifiableList(new ArrayList<>(incoming));
            this.outgoing = Collections.unmodifiableList(new ArrayList<>(outgoing));
            this.enabled = enabled;
            this.allowRequests = allowRequests;
        }

        /**
         * Both flags are false, as if friends were disabled and requests refused.
         */
        public static Data empty() {
            return new Data(Collections.<Friend>emptyList(), Collections.<Friend>emptyList(),
                    Collections.<Friend>emptyList(), false, false);
        }
    }

    /**
     * A null bearer means no Authorization header, and a null etag means no If-None-Match. Error
     * statuses must come back as a Reply, because request() maps them; throw Failure only when no
     * reply was obtained.
     */
    interface Transport {
        Reply request(String method, URI uri, String bearer, JsonObject body, String etag) throws Failure;
    }

    /**
     * body is null for 204, for non-2xx statuses and for empty 2xx bodies; etag is null when the
     * header is absent.
     */
    static final class Reply {
        final int status;
        final JsonObject body;
        final String etag;
        final long retryMillis;

        Reply(int status, JsonObject body, String etag, long retryMillis) {
            this.status = status;
            this.body = body;
            this.etag = etag;
            this.retryMillis = retryMillis;
        }
    }

    /**
     * Filled by connect() with the five discovery names; every value has passed allowed() for the
     * bearer host.
     */
    private final Map<String, URI> endpoints = new HashMap<String, URI>();
    /**
     * Volatile because close() may clear it from another thread; request() reads it once into a
     * local so that a single call sees one value.
     */
    private volatile String token;
    /**
     * Published only while https() runs, so that close() can disconnect a blocked request.
     */
    private volatile HttpsURLConnection activeConnection;
    private final UUID expectedId;
    private final Proxy proxy;
    private final Transport transport;
    /**
     * Set only after discovery and the profile check both succeed, so a failure makes the next
     * call repeat the whole handshake.
     */
    private boolean identified;
    /**
     * Sent as If-None-Match on getFriends; change() clears it so the next read fetches the full
     * list.
     */
    private String friendEtag;
    private String presenceEtag;
    /**
     * Returned again with fresh flags when getFriends answers 304.
     */
    private Data data = Data.empty();
    private Map<UUID, String> presence = Collections.emptyMap();
    /**
     * Delay in milliseconds from the Retry-After header of the last getFriends reply, or 0.
     */
    private long pollMillis;
    private long presencePollMillis;

    public FFDFriendsService(String token, UUID expectedId, Proxy proxy) {
        this(token, expectedId, proxy, null);
    }

    FFDFriendsService(String token, UUID expectedId, Proxy proxy, Transport transport) {
        this.token = token;
        this.expectedId = expectedId;
        // A null proxy means a direct connection, and a null transport means the built-in https()
        // method.
        this.proxy = proxy == null ? Proxy.NO_PROXY : proxy;
        this.transport = transport == null ? this::https : transport;
    }

    /**
     * All dashes are removed first, so both dashed and compact forms are accepted; the result
     * needs exactly 32 hex digits, or the method returns null. Example:
     * "0123456789abcdef0123456789abcdef" becomes 01234567-89ab-cdef-0123-456789abcdef.
     */
    public static UUID profileId(String id) {
        if (id == null) return null;
        String compact = id.replace("-", "");
        if (!compact.matches("[0-9a-fA-F]{32}")) return null;
        return UUID.fromString(compact.substring(0, 8) + '-' + compact.substring(8, 12) + '-'
                + compact.substring(12, 16) + '-' + compact.substring(16, 20) + '-' + compact.substring(20));
    }

    static URI allowed(String value, boolean bearer) throws Failure {
        try {
            URI uri = URI.create(value);
            String host = bearer ? "api.minecraftservices.com" : "discovery.minecraftservices.com";
            if ("https".equals(uri.getScheme()) && host.equals(uri.getHost()) && (uri.getPort() == -1 || uri.getPort() == 443)
                    && uri.getUserInfo() == null && uri.getQuery() == null && uri.getFragment() == null) {
                return uri;
            }
        } catch (IllegalArgumentException ignored) {
        }
        throw new Failure(Error.UNSAFE_ENDPOINT);
    }

    private Reply request(String method, URI uri, boolean bearer, JsonObject body, String etag) throws Failure {
        // The check runs again on every call, so no URI reaches the transport without passing it,
        // even ones taken from the endpoints map.
        allowed(uri.toString(), bearer);
        String current = token;
        // Offline or placeholder tokens, and a missing expectedId, fail before any network
        // traffic, including the discovery call that needs no token.
        if (current == null || current.isEmpty() || current.equals("0") || current.equals("null") || expectedId == null) {
            throw new Failure(Error.OFFLINE_SESSION);
        }
        Reply reply = transport.request(method, uri, bearer ? current : null, body, etag);
        // Only 200, 204 and 304 count as success. Any other status, including other 2xx and
        // redirects, falls to UNAVAILABLE unless matched below; for example, 404 gives
        // UNKNOWN_PROFILE and 503 gives UNAVAILABLE with the server's retry delay.
        if (reply.status == HttpURLConnection.HTTP_OK || reply.status == HttpURLConnection.HTTP_NO_CONTENT
                || reply.status == HttpURLConnection.HTTP_NOT_MODIFIED) return reply;
        Error error;
        if (reply.status == HttpURLConnection.HTTP_UNAUTHORIZED) error = Error.UNAUTHORIZED;
        else if (reply.status == HttpURLConnection.HTTP_FORBIDDEN) error = Error.FORBIDDEN;
        else if (reply.status == HttpURLConnection.HTTP_BAD_REQUEST || reply.status == HttpURLConnection.HTTP_NOT_FOUND) error = Error.UNKNOWN_PROFILE;
        else if (reply.status == 429) error = Error.RATE_LIMITED;
        else error = Error.UNAVAILABLE;
        throw new Failure(error, reply.retryMillis);
    }

    private void connect() throws Failure {
        if (identified) return;
        // Discovery is requested without a bearer token, since allowed() with false points at the
        // discovery host.
        JsonObject discovery = object(request("GET", allowed("https://discovery.minecraftservices.com/minecraft/client", false), false, null, null));
        try {
            // A missing key makes getAsJsonObject return null, and the next call then throws a
            // NullPointerException; that and a wrong JSON type are both RuntimeExceptions and
            // become INVALID_RESPONSE.
            JsonObject discoveryEndpoints = discovery.getAsJsonObject("discovery")
                    .getAsJsonObject("player").getAsJsonObject("endpoints");
            String[] names = {"getAttributes", "updateAttributes", "getFriends", "updateFriends", "updatePresence"};
            for (String name : names) {
                endpoints.put(name, allowed(discoveryEndpoints.getAsJsonObject(name).get("uri").getAsString(), true));
            }
        } catch (RuntimeException invalid) {
            throw new Failure(Error.INVALID_RESPONSE);
        }
        JsonObject profile = object(request("GET", allowed("https://api.minecraftservices.com/minecraft/profile", true), true, null, null));
        // text() returns "" for a missing id, and profileId("") is null, so a missing id also
        // counts as a mismatch.
        if (!expectedId.equals(profileId(text(profile, "id")))) throw new Failure(Error.PROFILE_MISMATCH);
        identified = true;
    }

    public Data read() throws Failure {
        connect();
        // Attributes are fetched without an ETag on every read, so the two flags are always
        // current even when the friend list is not.
        JsonObject attributes = object(request("GET", endpoints.get("getAttributes"), true, null, null));
        boolean enabled;
        boolean accept;
        try {
            JsonObject preferences = attributes.getAsJsonObject("friendsPreferences");
            enabled = toggle(preferences, "friends");
            accept = toggle(preferences, "acceptInvites");
        } catch (RuntimeException invalid) {
            throw new Failure(Error.INVALID_RESPONSE);
        }
        Reply reply = request("GET", endpoints.get("getFriends"), true, null, friendEtag);
        // Stored even on 304, so callers can pace polling from every reply.
        pollMillis = reply.retryMillis;
        if (reply.status != HttpURLConnection.HTTP_NOT_MODIFIED) {
            data = parseData(object(reply), enabled, accept);
            friendEtag = reply.etag;
        } else {
            // On 304 the cached lists are kept and only the two preference flags are refreshed
            // from this call.
            data = new Data(data.friends, data.incoming, data.outgoing, enabled, accept);
        }
        return data;
    }

    /**
     * A non-null id wins and name is then ignored; otherwise name must be 1 to 16 letters, digits
     * or underscores, or the call fails after connect() but before any PUT.
     */
    public Data change(UUID id, String name, boolean add) throws Failure {
        connect();
        JsonObject body = new JsonObject();
        if (id != null) {
            body.addProperty("profileId", id.toString());
        } else {
            if (name == null || !name.matches("[A-Za-z0-9_]{1,16}")) throw new Failure(Error.UNKNOWN_PROFILE);
            body.addProperty("name", name);
        }
        body.addProperty("updateType", add ? "ADD" : "REMOVE");
        Reply reply = request("PUT", endpoints.get("updateFriends"), true, body, null);
        // Cleared so the next read() cannot get a 304 against the list as it was before this
        // change.
        friendEtag = null;
        // A reply with a body is parsed using the flags already held; a 204 or empty reply falls
        // back to a full read().
        if (reply.body != null) data = parseData(reply.body, data.enabled, data.allowRequests);
        else return read();
        return data;
    }

    public Data settings(boolean enabled, boolean accept) throws Failure {
        connect();
        JsonObject preferences = new JsonObject();
        preferences.addProperty("friends", enabled ? "ENABLED" : "DISABLED");
        // Accepting invites is forced off when friends are off: for example, enabled=false and
        // accept=true send DISABLED for both.
        preferences.addProperty("acceptInvites", enabled && accept ? "ENABLED" : "DISABLED");
        JsonObject body = new JsonObject();
        body.add("friendsPreferences", preferences);
        request("POST", endpoints.get("updateAttributes"), true, body, null);
        // The state is read back from the server rather than assumed from what was sent.
        return read();
    }

    public Map<UUID, String> presence(String status) throws Failure {
        connect();
        // The outgoing status is checked against the same six values that the reply parsing
        // accepts.
        if (!status.matches("ONLINE|OFFLINE|PLAYING_OFFLINE|PLAYING_SERVER|PLAYING_REALMS|PLAYING_HOSTED_SERVER")) {
            throw new Failure(Error.INVALID_RESPONSE);
        }
        JsonObject body = new JsonObject();
        body.addProperty("status", status);
        Reply reply = request("POST", endpoints.get("updatePresence"), true, body, presenceEtag);
        presencePollMillis = reply.retryMillis;
        // On 304 the previous map is returned; it starts as an empty map.
        if (reply.status == HttpURLConnection.HTTP_NOT_MODIFIED) return presence;
        JsonObject root = object(reply);
        Map<UUID, String> next = new HashMap<UUID, String>();
        try {
            // A missing or JSON-null "presence" key gives an empty result, not an error.
            JsonArray array = root.has("presence") && !root.get("presence").isJsonNull()
                    ? root.getAsJsonArray("presence") : new JsonArray();
            // More than 10,000 entries is treated as a malformed reply.
            if (array.size() > 10_000) throw new IllegalArgumentException();
            for (JsonElement element : array) {
                JsonObject item = element.getAsJsonObject();
                UUID id = profileId(text(item, "profileId"));
                // Status is upper-cased before matching, and unknown values become OFFLINE:
                // "playing_realms" gives PLAYING_REALMS, and "AWAY" gives OFFLINE. A repeated
                // profileId keeps the last entry.
                String itemStatus = text(item, "status").toUpperCase(Locale.ROOT);
                if (id == null) throw new IllegalArgumentException();
                if (!itemStatus.matches("ONLINE|OFFLINE|PLAYING_OFFLINE|PLAYING_SERVER|PLAYING_REALMS|PLAYING_HOSTED_SERVER")) {
                    itemStatus = "OFFLINE";
                }
                next.put(id, itemStatus);
            }
        } catch (RuntimeException invalid) {
            throw new Failure(Error.INVALID_RESPONSE);
        }
        // The ETag and the map are stored only after every entry has parsed, so a bad reply leaves
        // the previous state in place.
        presenceEtag = reply.etag;
        presence = Collections.unmodifiableMap(next);
        return presence;
    }

    public long pollMillis() {
        return pollMillis;
    }

    public long presencePollMillis() {
        return presencePollMillis;
    }

    /**
     * A missing key reads as "" and fails like any value other than ENABLED or DISABLED.
     */
    private static boolean toggle(JsonObject object, String name) throws Failure {
        String value = text(object, name);
        if ("ENABLED".equals(value)) return true;
        if ("DISABLED".equals(value)) return false;
        throw new Failure(Error.INVALID_RESPONSE);
    }

    /**
     * Used where a reply must carry JSON; a 204 or an empty body ends in INVALID_RESPONSE.
     */
    private static JsonObject object(Reply reply) throws Failure {
        if (reply.body == null) throw new Failure(Error.INVALID_RESPONSE);
        return reply.body;
    }

    private static String text(JsonObject object, String name) {
        JsonElement element = object.get(name);
        // A missing key, JSON null, object or array all give "", which the callers then reject or
        // treat as absent.
        return element != null && element.isJsonPrimitive() ? element.getAsString() : "";
    }

    static Data parseData(JsonObject root, boolean enabled, boolean accept) throws Failure {
        // At least one of the three keys must be present; the missing ones become empty lists.
        if (!root.has("friends") && !root.has("incomingRequests") && !root.has("outgoingRequests")) {
            throw new Failure(Error.INVALID_RESPONSE);
        }
        return new Data(friends(root, "friends"), friends(root, "incomingRequests"),
                friends(root, "outgoingRequests"), enabled, accept);
    }

    /**
     * A missing or null key gives an empty list. One entry with a bad id or name fails the whole
     * reply, and a repeated profileId keeps only its first occurrence.
     */
    private static List<Friend> friends(JsonObject root, String name) throws Failure {
        List<Friend> output = new ArrayList<Friend>();
        if (!root.has(name) || root.get(name).isJsonNull()) return output;
        Set<UUID> seen = new HashSet<UUID>();
        try {
            JsonArray array = root.getAsJsonArray(name);
            if (array.size() > 10_000) throw new IllegalArgumentException();
            for (JsonElement element : array) {
                JsonObject item = element.getAsJsonObject();
                UUID id = profileId(text(item, "profileId"));
                String value = text(item, "name");
                if (id == null || !value.matches("[A-Za-z0-9_]{1,16}")) {
                    throw new IllegalArgumentException();
                }
                if (seen.add(id)) output.add(new Friend(id, value));
            }
        } catch (RuntimeException invalid) {
            throw new Failure(Error.INVALID_RESPONSE);
        }
        return output;
    }

    /** Small bounded HTTPS transport using the JVM trust store and only the configured proxy. */
    private Reply https(String method, URI uri, String bearer, JsonObject body, String etag) throws Failure {
        // Redirects are not followed, so a 3xx status goes back to request() and becomes
        // UNAVAILABLE. Connect and read time out after 5 seconds each.
        HttpsURLConnection connection = null;
        try {
            // An interrupted caller gets NETWORK before any socket opens.
            if (Thread.currentThread().isInterrupted()) throw new Failure(Error.NETWORK);
            connection = (HttpsURLConnection) uri.toURL().openConnection(proxy);
            // Set before any I/O so that close() can disconnect while a write or read is blocked.
            activeConnection = connection;
            connection.setRequestMethod(method);
            connection.setInstanceFollowRedirects(false);
            connection.setConnectTimeout(5_000);
            connection.setReadTimeout(5_000);
            connection.setUseCaches(false);
            connection.setRequestProperty("User-Agent", "FarmerFutureDelight-Friends/1.4.7");
            connection.setRequestProperty("Accept", "application/json");
            if (bearer != null) connection.setRequestProperty("Authorization", "Bearer " + bearer);
            if (etag != null) connection.setRequestProperty("If-None-Match", etag);
            if (body != null) {
                byte[] encoded = body.toString().getBytes(StandardCharsets.UTF_8);
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                // The length is fixed from the encoded UTF-8 bytes, not from the character count
                // of the string.
                connection.setFixedLengthStreamingMode(encoded.length);
                try (OutputStream output = connection.getOutputStream()) {
                    output.write(encoded);
                }
            }
            int status = connection.getResponseCode();
            long retry = 0L;
            String retryHeader = connection.getHeaderField("Retry-After");
            try {
                // Only whole seconds are used, clamped to between 0 and 86,400 and then turned
                // into milliseconds: "120" gives 120,000, and "-5" gives 0. The date form of
                // Retry-After fails to parse and leaves 0.
                if (retryHeader != null) retry = Math.min(86_400L, Math.max(0L, Long.parseLong(retryHeader))) * 1000L;
            } catch (NumberFormatException ignored) {
            }
            JsonObject response = null;
            // The body is read only for 2xx other than 204; 304 and error statuses leave response
            // null.
            if (status >= 200 && status < 300 && status != HttpURLConnection.HTTP_NO_CONTENT) {
                ByteArrayOutputStream output = new ByteArrayOutputStream();
                try (InputStream input = connection.getInputStream()) {
                    byte[] buffer = new byte[4096];
                    int length;
                    while ((length = input.read(buffer)) != -1) {
                        // The size is checked before each write, so no more than 2 MiB is buffered
                        // before the reply is rejected.
                        if (output.size() + length > 2 * 1024 * 1024) throw new Failure(Error.INVALID_RESPONSE);
                        output.write(buffer, 0, length);
                    }
                }
                // An empty 2xx body gives a null response, which object() rejects wherever a body
                // is needed.
                if (output.size() > 0) {
                    JsonElement parsed = new JsonParser().parse(new String(output.toByteArray(), StandardCharsets.UTF_8));
                    if (!parsed.isJsonObject()) throw new Failure(Error.INVALID_RESPONSE);
                    response = parsed.getAsJsonObject();
                }
            }
            return new Reply(status, response, connection.getHeaderField("ETag"), retry);
        } catch (Failure failure) {
            throw failure;
        } catch (JsonParseException | IllegalStateException invalid) {
            throw new Failure(Error.INVALID_RESPONSE);
        } catch (Exception failure) {
            throw new Failure(Error.NETWORK);
        } finally {
            // Cleared before the disconnect, so that a later close() does not touch a finished
            // connection.
            activeConnection = null;
            if (connection != null) connection.disconnect();
        }
    }

    /** Requests immediate transport termination and best-effort bearer erasure. */
    @Override
    public void close() {
        // Once the token is null, request() fails with OFFLINE_SESSION. The field is copied to a
        // local so that the null check and the disconnect act on the same connection.
        token = null;
        HttpsURLConnection active = activeConnection;
        if (active != null) active.disconnect();
    }
}
