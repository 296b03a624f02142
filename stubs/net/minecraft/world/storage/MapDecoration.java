// Stand-in for Minecraft 1.12.2's net.minecraft.world.storage.MapDecoration: only what the mod calls, doing the least that lets it run.
package net.minecraft.world.storage;

public class MapDecoration {
    public static enum Type {
    }

    public byte func_176111_d() { return 0; }  // getRotation
    public byte func_176112_b() { return 0; }  // getX
    public byte func_176113_c() { return 0; }  // getY
    public net.minecraft.world.storage.MapDecoration.Type func_191179_b() { return null; }  // getType
    public boolean func_191180_f() { return false; }  // renderOnFrame
}
