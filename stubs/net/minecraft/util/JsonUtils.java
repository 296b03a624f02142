// Stand-in for Minecraft 1.12.2's net.minecraft.util.JsonUtils: only what the mod calls, doing the least that lets it run.
package net.minecraft.util;

import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;

public class JsonUtils {

    public static String func_151200_h(JsonObject json, String memberName) {
        if (!json.has(memberName) || !json.get(memberName).isJsonPrimitive()) {
            throw new JsonSyntaxException("Missing " + memberName + ", expected to find a string");
        }
        return json.get(memberName).getAsString();
    }
}
