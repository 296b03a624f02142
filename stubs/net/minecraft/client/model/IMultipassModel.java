// Stand-in for Minecraft 1.12.2's net.minecraft.client.model.IMultipassModel: only what the mod calls, doing the least that lets it run.
package net.minecraft.client.model;

public interface IMultipassModel {
    default void func_187054_b(net.minecraft.entity.Entity p0, float p1, float p2, float p3, float p4, float p5, float p6) { }  // renderMultipass
}
