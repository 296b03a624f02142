// Stand-in for Minecraft 1.12.2's net.minecraft.advancements.Advancement: only what the mod calls, doing the least that lets it run.
package net.minecraft.advancements;

import net.minecraft.util.ResourceLocation;

public class Advancement {
    private final ResourceLocation id;

    public Advancement(ResourceLocation id) {
        this.id = id;
    }

    public ResourceLocation func_192067_g() {
        return id;
    }

    /**
     * Keeps only the JSON; Minecraft's builder parses the parent, display, criteria and rewards.
     */
    public static class Builder {
        private final com.google.gson.JsonObject json;

        public Builder(com.google.gson.JsonObject json) {
            this.json = json;
        }
    }
}
