// Stand-in for Minecraft 1.12.2's net.minecraft.world.storage.loot.conditions.LootCondition: only what the mod calls, doing the least that lets it run.
package net.minecraft.world.storage.loot.conditions;

public class LootCondition {
    public static class Serializer<T> {
    }
}
