// Stand-in for Minecraft 1.12.2's net.minecraft.world.GameRules: only what the mod calls, doing the least that lets it run.
package net.minecraft.world;

import java.util.TreeMap;

public class GameRules {
    private final TreeMap<String, String> rules = new TreeMap<>();

    public GameRules() {
        // The vanilla rules that the mod reads, at their vanilla defaults.
        for (String rule : new String[] {"doMobSpawning", "doMobLoot", "doEntityDrops", "mobGriefing"}) {
            func_180262_a(rule, "true", ValueType.BOOLEAN_VALUE);
        }
    }

    public void func_180262_a(String key, String value, ValueType type) {
        rules.put(key, value);
    }

    public void func_82764_b(String key, String value) {
        rules.put(key, value);
    }

    public String func_82767_a(String name) {
        return rules.getOrDefault(name, "");
    }

    public boolean func_82766_b(String name) {
        // Only an exact lowercase "true" counts, unlike the game, which parses it ignoring case.
        return "true".equals(rules.get(name));
    }

    public boolean func_82765_e(String name) {
        return rules.containsKey(name);
    }

    public String[] func_82763_b() {
        return rules.keySet().toArray(new String[0]);
    }

    public static enum ValueType {
        ANY_VALUE, BOOLEAN_VALUE, NUMERICAL_VALUE;
    }

    public boolean func_180264_a(String p0, net.minecraft.world.GameRules.ValueType p1) { return false; }  // areSameType
    public void func_82768_a(net.minecraft.nbt.NBTTagCompound p0) { }  // readFromNBT
    public net.minecraft.nbt.NBTTagCompound func_82770_a() { return null; }  // writeToNBT
}
