// Stand-in for Minecraft 1.12.2's net.minecraft.util.ITickable: only what the mod calls, doing the least that lets it run.
package net.minecraft.util;

public interface ITickable {
    /**
     * Empty default here; Minecraft leaves update abstract.
     */
    default void func_73660_a() { }  // update
}
