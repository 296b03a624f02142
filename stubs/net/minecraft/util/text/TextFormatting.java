// Stand-in for Minecraft 1.12.2's net.minecraft.util.text.TextFormatting: only what the mod calls, doing the least that lets it run.
package net.minecraft.util.text;

public enum TextFormatting {
    BLACK, DARK_BLUE, DARK_GREEN, DARK_AQUA, DARK_RED, DARK_PURPLE, GOLD, GRAY, DARK_GRAY, BLUE, GREEN, AQUA, RED,
    LIGHT_PURPLE, YELLOW, WHITE, OBFUSCATED, BOLD, STRIKETHROUGH, UNDERLINE, ITALIC, RESET;

    public static String func_110646_a(String p0) { return null; }  // getTextWithoutFormattingCodes
    public int func_175746_b() { return 0; }  // getColorIndex
}
