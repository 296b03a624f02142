// Stand-in for Minecraft Forge 1.12.2's net.minecraftforge.common.BiomeDictionary: only what the mod calls, doing the least that lets it run.
package net.minecraftforge.common;

public class BiomeDictionary {
    public static enum Type {
    }
}
