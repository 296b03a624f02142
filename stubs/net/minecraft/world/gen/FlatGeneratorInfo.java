// Stand-in for Minecraft 1.12.2's net.minecraft.world.gen.FlatGeneratorInfo: only what the mod calls, doing the least that lets it run.
package net.minecraft.world.gen;

public class FlatGeneratorInfo {
    private final java.util.Map<String, java.util.Map<String, String>> field_82653_b = new java.util.HashMap<>();

    public java.util.Map<String, java.util.Map<String, String>> func_82644_b() {  // getWorldFeatures
        // Always empty here, since no preset is parsed.
        return field_82653_b;
    }
}
