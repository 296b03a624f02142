// Stand-in for Minecraft 1.12.2's net.minecraft.world.storage.loot.functions.LootFunction: only what the mod calls, doing the least that lets it run.
package net.minecraft.world.storage.loot.functions;

public class LootFunction {
    public static class Serializer<T> {
    }
}
