// Stand-in for Minecraft 1.12.2's net.minecraft.world.gen.layer.IntCache: only what the mod calls, doing the least that lets it run.
package net.minecraft.world.gen.layer;

public class IntCache {
    /** A fresh array each time: the stand-in keeps no pool. */
    public static synchronized int[] func_76445_a(int size) {
        return new int[size];
    }
}
