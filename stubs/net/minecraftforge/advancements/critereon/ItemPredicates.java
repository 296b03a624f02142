// Stand-in for Minecraft Forge 1.12.2's net.minecraftforge.advancements.critereon.ItemPredicates: only what the mod calls, doing the least that lets it run.
package net.minecraftforge.advancements.critereon;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

import com.google.gson.JsonObject;

import net.minecraft.advancements.critereon.ItemPredicate;
import net.minecraft.util.ResourceLocation;

public class ItemPredicates {
    private static final Map<ResourceLocation, Function<JsonObject, ItemPredicate>> predicates = new HashMap<>();

    public static void register(ResourceLocation rl, Function<JsonObject, ItemPredicate> jsonToPredicate) {
        predicates.put(rl, jsonToPredicate);
    }

    public static Function<JsonObject, ItemPredicate> get(ResourceLocation rl) {
        return predicates.get(rl);
    }
}
