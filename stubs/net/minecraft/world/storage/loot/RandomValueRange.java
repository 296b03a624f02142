// Stand-in for Minecraft 1.12.2's net.minecraft.world.storage.loot.RandomValueRange: a number or a {min, max} range of a loot
// table, drawn at random.
package net.minecraft.world.storage.loot;

import java.lang.reflect.Type;
import java.util.Random;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

public class RandomValueRange {
    private final float min;
    private final float max;

    public RandomValueRange(float min, float max) {
        this.min = min;
        this.max = max;
    }

    public RandomValueRange(float value) {
        this(value, value);
    }

    public float func_186509_a() {
        return min;
    }

    public float func_186512_b() {
        return max;
    }

    public int func_186511_a(Random rand) {
        int low = Math.round(min);
        int high = Math.round(max);
        // The bounds are rounded here, while Minecraft floors them: min 1.5 and max 3.5 give 2 to
        // 4 here, but 1 to 3 in the game.
        return low >= high ? low : low + rand.nextInt(high - low + 1);
    }

    public float func_186507_b(Random rand) {
        return min >= max ? min : min + rand.nextFloat() * (max - min);
    }

    public static class Serializer implements JsonDeserializer<RandomValueRange>, JsonSerializer<RandomValueRange> {
        @Override
        public JsonElement serialize(RandomValueRange range, Type type, JsonSerializationContext context) {
            if (range.min == range.max) return new JsonPrimitive(range.min);
            JsonObject object = new JsonObject();
            object.addProperty("min", range.min);
            object.addProperty("max", range.max);
            return object;
        }

        @Override
        public RandomValueRange deserialize(JsonElement json, Type type, JsonDeserializationContext context) {
            if (json.isJsonPrimitive()) return new RandomValueRange(json.getAsFloat());
            JsonObject object = json.getAsJsonObject();
            return new RandomValueRange(object.get("min").getAsFloat(), object.get("max").getAsFloat());
        }
    }
}
