// Stand-in for Minecraft 1.12.2's net.minecraft.world.storage.loot.functions.LootFunctionManager: the loot functions by name,
// read from a loot table's "function" members.
package net.minecraft.world.storage.loot.functions;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.JsonSyntaxException;

import net.minecraft.util.JsonUtils;
import net.minecraft.util.ResourceLocation;
import net.minecraft.world.storage.loot.conditions.LootCondition;

public class LootFunctionManager {
    private static final Map<ResourceLocation, LootFunction.Serializer<?>> NAME_TO_SERIALIZER = new HashMap<>();
    private static final Map<Class<?>, LootFunction.Serializer<?>> CLASS_TO_SERIALIZER = new HashMap<>();

    static {
        // Only four functions are registered, while vanilla also registers enchant_with_levels,
        // enchant_randomly, furnace_smelt, set_damage and set_attributes, so those names fail as
        // unknown functions in this stub.
        func_186582_a(new SetCount.Serializer());
        func_186582_a(new SetMetadata.Serializer());
        func_186582_a(new SetNBT.Serializer());
        func_186582_a(new LootingEnchantBonus.Serializer());
    }

    public static <T extends LootFunction> void func_186582_a(LootFunction.Serializer<? extends T> serializer) {
        if (NAME_TO_SERIALIZER.containsKey(serializer.func_186529_a()))
            throw new IllegalArgumentException("Can't re-register item function name " + serializer.func_186529_a());
        NAME_TO_SERIALIZER.put(serializer.func_186529_a(), serializer);
        CLASS_TO_SERIALIZER.put(serializer.func_186531_b(), serializer);
    }

    public static LootFunction.Serializer<?> func_186583_a(ResourceLocation location) {
        LootFunction.Serializer<?> serializer = NAME_TO_SERIALIZER.get(location);
        if (serializer == null) throw new IllegalArgumentException("Unknown loot item function '" + location + "'");
        return serializer;
    }

    public static class Serializer implements JsonDeserializer<LootFunction>, JsonSerializer<LootFunction> {
        @Override
        public LootFunction deserialize(JsonElement element, Type type, JsonDeserializationContext context) {
            JsonObject json = element.getAsJsonObject();
            ResourceLocation location = new ResourceLocation(JsonUtils.func_151200_h(json, "function"));
            LootFunction.Serializer<?> serializer;
            try {
                serializer = func_186583_a(location);
            } catch (IllegalArgumentException exception) {
                throw new JsonSyntaxException("Unknown function '" + location + "'");
            }
            LootCondition[] conditions = json.has("conditions")
                ? context.deserialize(json.get("conditions"), LootCondition[].class) : new LootCondition[0];
            return serializer.func_186530_b(json, context, conditions);
        }

        @Override
        @SuppressWarnings("unchecked")
        public JsonElement serialize(LootFunction function, Type type, JsonSerializationContext context) {
            LootFunction.Serializer<LootFunction> serializer = (LootFunction.Serializer<LootFunction>) CLASS_TO_SERIALIZER.get(function.getClass());
            if (serializer == null) throw new IllegalArgumentException("Don't know how to serialize " + function);
            JsonObject json = new JsonObject();
            serializer.func_186532_a(json, function, context);
            json.addProperty("function", serializer.func_186529_a().toString());
            if (function.func_186554_a() != null && function.func_186554_a().length > 0)
                json.add("conditions", context.serialize(function.func_186554_a()));
            return json;
        }
    }
}
