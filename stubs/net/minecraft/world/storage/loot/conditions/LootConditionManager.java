// Stand-in for Minecraft 1.12.2's net.minecraft.world.storage.loot.conditions.LootConditionManager: the loot conditions by
// name, read from a loot table's "condition" members.
package net.minecraft.world.storage.loot.conditions;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import javax.annotation.Nullable;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.JsonSyntaxException;

import net.minecraft.util.JsonUtils;
import net.minecraft.util.ResourceLocation;
import net.minecraft.world.storage.loot.LootContext;

public class LootConditionManager {
    private static final Map<ResourceLocation, LootCondition.Serializer<?>> NAME_TO_SERIALIZER = new HashMap<>();
    private static final Map<Class<?>, LootCondition.Serializer<?>> CLASS_TO_SERIALIZER = new HashMap<>();

    static {
        // Only this serializer is registered here, while vanilla also registers random_chance,
        // entity_properties, killed_by_player and entity_scores, so those names fail as unknown
        // conditions in this stub.
        func_186639_a(new RandomChanceWithLooting.Serializer());
    }

    /**
     * Vanilla refuses any name already registered, even by the same serializer class; this stub
     * refuses only a different class under a taken name.
     */
    public static <T extends LootCondition> void func_186639_a(LootCondition.Serializer<? extends T> serializer) {
        // A second host start in the same JVM registers the same serializer class again; only a
        // different one under a taken name is refused.
        LootCondition.Serializer<?> existing = NAME_TO_SERIALIZER.get(serializer.func_186602_a());
        if (existing != null && existing.getClass() != serializer.getClass())
            throw new IllegalArgumentException("Can't re-register item condition name " + serializer.func_186602_a());
        NAME_TO_SERIALIZER.put(serializer.func_186602_a(), serializer);
        CLASS_TO_SERIALIZER.put(serializer.func_186604_b(), serializer);
    }

    public static LootCondition.Serializer<?> func_186641_a(ResourceLocation location) {
        LootCondition.Serializer<?> serializer = NAME_TO_SERIALIZER.get(location);
        if (serializer == null) throw new IllegalArgumentException("Unknown loot item condition '" + location + "'");
        return serializer;
    }

    public static boolean func_186638_a(@Nullable LootCondition[] conditions, Random rand, LootContext context) {
        if (conditions == null) return true;
        for (LootCondition condition : conditions) {
            if (!condition.func_186618_a(rand, context)) return false;
        }
        return true;
    }

    public static class Serializer implements JsonDeserializer<LootCondition>, JsonSerializer<LootCondition> {
        @Override
        public LootCondition deserialize(JsonElement element, Type type, JsonDeserializationContext context) {
            JsonObject json = element.getAsJsonObject();
            ResourceLocation location = new ResourceLocation(JsonUtils.func_151200_h(json, "condition"));
            try {
                // The try also wraps the serializer's own parsing, so an IllegalArgumentException
                // from it is reported as an unknown condition; vanilla's try covers only the name
                // lookup.
                return func_186641_a(location).func_186603_b(json, context);
            } catch (IllegalArgumentException exception) {
                throw new JsonSyntaxException("Unknown condition '" + location + "'");
            }
        }

        @Override
        @SuppressWarnings("unchecked")
        public JsonElement serialize(LootCondition condition, Type type, JsonSerializationContext context) {
            LootCondition.Serializer<LootCondition> serializer = (LootCondition.Serializer<LootCondition>) CLASS_TO_SERIALIZER.get(condition.getClass());
            if (serializer == null) throw new IllegalArgumentException("Don't know how to serialize " + condition);
            JsonObject json = new JsonObject();
            serializer.func_186605_a(json, condition, context);
            json.addProperty("condition", serializer.func_186602_a().toString());
            return json;
        }
    }
}
