// Stand-in for Minecraft 1.12.2's net.minecraft.advancements.AdvancementList: only what the mod calls, doing the least that lets it run.
package net.minecraft.advancements;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.util.ResourceLocation;

public class AdvancementList {
    private final Map<ResourceLocation, Advancement> advancements = new LinkedHashMap<>();

    /**
     * Makes one advancement per builder, while Minecraft drops any whose parent is missing.
     */
    public void func_192083_a(Map<ResourceLocation, Advancement.Builder> builders) {
        for (Map.Entry<ResourceLocation, Advancement.Builder> entry : builders.entrySet()) {
            advancements.put(entry.getKey(), new Advancement(entry.getKey()));
        }
    }

    public Advancement func_192084_a(ResourceLocation id) {
        return advancements.get(id);
    }

    public Iterable<Advancement> func_192089_c() {
        return advancements.values();
    }
}
