// Stand-in for Minecraft 1.12.2's net.minecraft.util.JsonUtils: only what the mod calls, doing the least that lets it run.
package net.minecraft.util;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;

public class JsonUtils {

    public static String func_151200_h(JsonObject json, String memberName) {
        if (!json.has(memberName) || !json.get(memberName).isJsonPrimitive()) {
            throw new JsonSyntaxException("Missing " + memberName + ", expected to find a string");
        }
        return json.get(memberName).getAsString();
    }

    public static JsonObject func_152754_s(JsonObject json, String memberName) {
        if (!json.has(memberName)) throw new com.google.gson.JsonSyntaxException("Missing " + memberName + ", expected to find a JsonObject");
        return func_151210_l(json.get(memberName), memberName);
    }

    public static JsonObject func_151210_l(com.google.gson.JsonElement json, String memberName) {
        if (json.isJsonObject()) return json.getAsJsonObject();
        throw new com.google.gson.JsonSyntaxException("Expected " + memberName + " to be a JsonObject, was " + json);
    }

    public static com.google.gson.JsonArray func_151214_t(JsonObject json, String memberName) {
        if (!json.has(memberName) || !json.get(memberName).isJsonArray()) throw new com.google.gson.JsonSyntaxException("Missing " + memberName + ", expected to find a JsonArray");
        return json.get(memberName).getAsJsonArray();
    }

    public static int func_151203_m(JsonObject json, String memberName) {
        // Only primitiveness is checked, here and in the fallback overload, so a numeric string
        // such as "5" parses, where Minecraft throws JsonSyntaxException.
        if (!json.has(memberName) || !json.get(memberName).isJsonPrimitive()) throw new com.google.gson.JsonSyntaxException("Missing " + memberName + ", expected to find an Int");
        return json.get(memberName).getAsInt();
    }

    public static int func_151208_a(JsonObject json, String memberName, int fallback) {
        return json.has(memberName) ? json.get(memberName).getAsInt() : fallback;
    }

    public static JsonArray func_151213_a(JsonObject json, String memberName, JsonArray fallback) {
        // A member that is not an array throws ClassCastException here, where Minecraft throws
        // JsonSyntaxException.
        return json.has(memberName) ? json.getAsJsonArray(memberName) : fallback;
    }
}
