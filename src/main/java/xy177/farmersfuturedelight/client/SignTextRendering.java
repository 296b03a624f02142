package xy177.farmersfuturedelight.client;

import net.minecraft.client.gui.FontRenderer;

/**
 * Sign text in the modern style: plain text is drawn in a darkened dye colour; glowing text is
 * drawn in the dye colour inside an outline of the darkened colour.
 */
public final class SignTextRendering {
    /** The outline of glowing black text, which would otherwise vanish against the dark outline. */
    private static final int GLOWING_BLACK_OUTLINE = 0xF0EBCC;

    private SignTextRendering() {
    }

    /** Each channel scaled to 40%, as signs darken their dye colour; glowing black gets a light outline instead. */
    public static int darkColor(int color, boolean glowing) {
        // Only the colour bits are tested, so black with any alpha byte counts.
        if (glowing && (color & 0xFFFFFF) == 0) {
            return GLOWING_BLACK_OUTLINE;
        }
        // For example, 0xFF8000 becomes 102, 51 and 0, which is 0x663300. The casts truncate, and
        // alpha is dropped.
        int red = (int) (((color >> 16) & 0xFF) * 0.4D);
        int green = (int) (((color >> 8) & 0xFF) * 0.4D);
        int blue = (int) ((color & 0xFF) * 0.4D);
        return red << 16 | green << 8 | blue;
    }

    /** Draws one line; with outline set, glowing text gets its eight-way outline first. */
    public static void draw(FontRenderer font, String text, int x, int y, int dyeColor, boolean glowing, boolean outline) {
        if (!glowing) {
            font.func_78276_b(text, x, y, darkColor(dyeColor, false));
            return;
        }
        // Without the outline, glowing text is drawn in the plain dye colour alone, not darkened.
        if (outline) {
            int outlineColor = darkColor(dyeColor, true);
            // The eight offset copies are drawn before the centre copy, so the text sits on top of
            // its outline.
            for (int dx = -1; dx <= 1; dx++) {
                for (int dy = -1; dy <= 1; dy++) {
                    if (dx != 0 || dy != 0) {
                        font.func_78276_b(text, x + dx, y + dy, outlineColor);
                    }
                }
            }
        }
        font.func_78276_b(text, x, y, dyeColor);
    }
}
