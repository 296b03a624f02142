// Stand-in for Minecraft 1.12.2's net.minecraft.world.storage.MapData: only what the mod calls, doing the least that lets it run.
package net.minecraft.world.storage;

public class MapData extends WorldSavedData {
    public java.util.Map<String, MapDecoration> field_76203_h = new java.util.LinkedHashMap<>();  // mapDecorations
    public MapData(String name) {
        super(name);
    }
}
