// Stand-in for Minecraft 1.12.2's net.minecraft.client.gui.MapItemRenderer: only what the mod calls, doing the least that lets it run.
package net.minecraft.client.gui;

public class MapItemRenderer {
    public void func_148250_a(net.minecraft.world.storage.MapData p0, boolean p1) { }  // renderMap
}
