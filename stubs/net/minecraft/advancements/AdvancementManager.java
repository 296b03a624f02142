// Stand-in for Minecraft 1.12.2's net.minecraft.advancements.AdvancementManager: only what the mod calls, doing the least that lets it run.
package net.minecraft.advancements;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializer;

public class AdvancementManager {
    /**
     * Only Builder has an adapter here, while Minecraft's Gson also handles rewards, text and
     * style.
     */
    public static final Gson field_192783_b = new GsonBuilder()
        .registerTypeHierarchyAdapter(Advancement.Builder.class,
            (JsonDeserializer<Advancement.Builder>) (json, type, context) -> new Advancement.Builder(json.getAsJsonObject()))
        .create();
}
