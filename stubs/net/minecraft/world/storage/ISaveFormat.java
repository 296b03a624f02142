// Stand-in for Minecraft 1.12.2's net.minecraft.world.storage.ISaveFormat: only what the mod calls, doing the least that lets it run.
package net.minecraft.world.storage;

public interface ISaveFormat {
    /**
     * Always null; the game's save formats resolve it under the saves folder.
     */
    default java.io.File func_186352_b(String p0, String p1) { return null; }  // getFile
}
