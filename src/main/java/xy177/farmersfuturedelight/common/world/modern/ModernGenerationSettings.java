/*
 * Reads the scheduler's worker count, prefetch lookahead and task capacity from a world's JSON
 * generator options, where the ffdGenerator key picks the engine. withDefaultEngine adds that key
 * when it is missing, and read turns the options into settings, or null for legacy and keyless
 * worlds. Both share parseOptions, which throws only when unparseable text mentions the key.
 */
package xy177.farmersfuturedelight.common.world.modern;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

public final class ModernGenerationSettings {
    public static final String ENGINE = "modern_v1";
    private static final String ENGINE_KEY = "ffdGenerator";
    public final int workers;
    public final int lookahead;
    public final int capacity;

    private ModernGenerationSettings(int workers, int lookahead, int capacity) {
        this.workers = workers;
        this.lookahead = lookahead;
        this.capacity = capacity;
    }

    static ModernGenerationSettings deepCavesDefaults() {
        // One worker on machines with three or fewer processors and two on four or more; lookahead
        // matches workers, and capacity is fixed at 8.
        int workers = Math.max(1, Math.min(2, Runtime.getRuntime().availableProcessors() - 2));
        return new ModernGenerationSettings(workers, workers, 8);
    }

    public static String withDefaultEngine(String options) {
        // Options without a generator key get the modern engine; other options stay unchanged.
        JsonObject json = options == null || options.trim().isEmpty()
                ? new JsonObject() : parseOptions(options);
        if (json != null && !json.has(ENGINE_KEY)) {
            json.addProperty(ENGINE_KEY, ENGINE);
            return json.toString();
        }
        return options;
    }

    /** Returns settings for modern worlds, or null when legacy or no generator was chosen. */
    public static ModernGenerationSettings read(String options) {
        JsonObject json = parseOptions(options);
        if (json == null || !json.has(ENGINE_KEY)) return null;
        String engine = json.get(ENGINE_KEY).getAsString();
        if ("legacy".equals(engine)) return null;
        if (!ENGINE.equals(engine)) {
            throw new IllegalArgumentException("Unsupported FFD world generator: " + engine);
        }
        int available = Runtime.getRuntime().availableProcessors();
        // Defaults scale with processors: with 8, workers is min(4, 6) = 4, lookahead is 4 and
        // capacity is max(16, 8) = 16.
        int workers = integer(json, "ffdGenerationWorkers",
                Math.max(1, Math.min(4, available - 2)), 0, 8);
        int lookahead = integer(json, "ffdGenerationLookahead",
                Math.max(1, workers), 0, 32);
        int capacity = integer(json, "ffdGenerationCapacity",
                Math.max(16, lookahead * 2), 2, 64);
        // Values are also checked against each other, because each range alone would allow, for
        // example, 8 workers with a capacity of 4.
        if (capacity <= workers) {
            throw new IllegalArgumentException(
                    "ffdGenerationCapacity must be greater than ffdGenerationWorkers");
        }
        if (lookahead >= capacity) {
            throw new IllegalArgumentException(
                    "ffdGenerationLookahead must be smaller than ffdGenerationCapacity");
        }
        return new ModernGenerationSettings(workers, lookahead, capacity);
    }

    private static JsonObject parseOptions(String options) {
        // Blank text and non-object JSON yield null, which read treats as no modern generator.
        if (options == null || options.trim().isEmpty()) return null;
        try {
            JsonElement parsed = new JsonParser().parse(options);
            return parsed.isJsonObject() ? parsed.getAsJsonObject() : null;
        } catch (JsonParseException exception) {
            if (options.contains(ENGINE_KEY)) {
                throw new IllegalArgumentException(
                        "Invalid FFD world generator settings", exception);
            }
            return null;
        }
    }

    private static int integer(JsonObject json, String key, int fallback, int minimum, int maximum) {
        if (!json.has(key)) return fallback;
        JsonElement element = json.get(key);
        // Only JSON numbers pass: the string "3" is rejected, while 3.0 is accepted as 3 and 2.5
        // fails the whole-number test.
        if (!element.isJsonPrimitive() || !element.getAsJsonPrimitive().isNumber()) {
            throw new IllegalArgumentException(key + " must be an integer");
        }
        double value = element.getAsDouble();
        // Non-finite, fractional and out-of-range values all get the same range message.
        if (!Double.isFinite(value) || value != Math.rint(value)
                || value < minimum || value > maximum) {
            throw new IllegalArgumentException(key + " must be in " + minimum + ".." + maximum);
        }
        return (int) value;
    }
}
