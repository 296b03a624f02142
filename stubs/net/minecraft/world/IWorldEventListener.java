// Stand-in for Minecraft 1.12.2's net.minecraft.world.IWorldEventListener: only what the mod calls, doing the least that lets it run.
package net.minecraft.world;

public interface IWorldEventListener {
    default void func_147585_a(int p0, int p1, int p2, int p3, int p4, int p5) { }  // markBlockRangeForRenderUpdate
}
