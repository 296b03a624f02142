// Stand-in for Minecraft 1.12.2's net.minecraft.util.text.ChatType: only what the mod calls, doing the least that lets it run.
package net.minecraft.util.text;

public enum ChatType {
    CHAT, SYSTEM, GAME_INFO;
}
