// Stand-in for Minecraft 1.12.2's net.minecraft.world.storage.loot.LootTableList: the ids of the known loot tables.
package net.minecraft.world.storage.loot;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

import net.minecraft.util.ResourceLocation;

public class LootTableList {
    private static final Set<ResourceLocation> LOOT_TABLES = new LinkedHashSet<>();
    public static final ResourceLocation field_186387_al = func_186375_a(new ResourceLocation("gameplay/fishing"));
    public static final ResourceLocation field_186388_am = func_186375_a(new ResourceLocation("gameplay/fishing/junk"));
    public static final ResourceLocation field_186389_an = func_186375_a(new ResourceLocation("gameplay/fishing/treasure"));

    public static ResourceLocation func_186375_a(ResourceLocation id) {
        if (!LOOT_TABLES.add(id)) throw new IllegalArgumentException(id + " is already a registered built-in loot table");
        return id;
    }

    /**
     * This holds only the three ids registered here, not Minecraft's full list of built-in tables.
     */
    public static Set<ResourceLocation> func_186374_a() {
        return Collections.unmodifiableSet(LOOT_TABLES);
    }
}
