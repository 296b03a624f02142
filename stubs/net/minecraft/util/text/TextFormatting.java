// Stand-in for Minecraft 1.12.2's net.minecraft.util.text.TextFormatting: only what the mod calls, doing the least that lets it run.
package net.minecraft.util.text;

public enum TextFormatting {
    BLACK('0', 0), DARK_BLUE('1', 1), DARK_GREEN('2', 2), DARK_AQUA('3', 3), DARK_RED('4', 4), DARK_PURPLE('5', 5),
    GOLD('6', 6), GRAY('7', 7), DARK_GRAY('8', 8), BLUE('9', 9), GREEN('a', 10), AQUA('b', 11), RED('c', 12),
    LIGHT_PURPLE('d', 13), YELLOW('e', 14), WHITE('f', 15), OBFUSCATED('k', -1), BOLD('l', -1), STRIKETHROUGH('m', -1),
    UNDERLINE('n', -1), ITALIC('o', -1), RESET('r', -1);

    private final char code;
    private final int colorIndex;

    TextFormatting(char code, int colorIndex) {
        this.code = code;
        this.colorIndex = colorIndex;
    }

    public static String func_110646_a(String p0) { return p0 == null ? null : p0.replaceAll("(?i)\u00a7[0-9a-fk-or]", ""); }  // getTextWithoutFormattingCodes
    public int func_175746_b() { return colorIndex; }  // getColorIndex

    @Override
    public String toString() { return "\u00a7" + code; }
}
