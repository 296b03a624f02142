// Stand-in for Minecraft 1.12.2's net.minecraft.util.ChatAllowedCharacters: only what the mod calls, doing the least that lets it run.
package net.minecraft.util;

public class ChatAllowedCharacters {
    public static boolean func_71566_a(char p0) { return p0 != 167 && p0 >= ' ' && p0 != 127; }  // isAllowedCharacter
}
