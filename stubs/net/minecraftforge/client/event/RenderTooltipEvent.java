// Stand-in for Minecraft Forge 1.12.2's net.minecraftforge.client.event.RenderTooltipEvent: only what the mod calls, doing the least that lets it run.
package net.minecraftforge.client.event;

import java.util.List;

import net.minecraft.client.gui.FontRenderer;
import net.minecraft.item.ItemStack;
import net.minecraftforge.fml.common.eventhandler.Event;

public class RenderTooltipEvent extends Event {
    protected final ItemStack stack;
    protected final List<String> lines;
    protected int x;
    protected int y;
    protected FontRenderer fr;

    public RenderTooltipEvent(ItemStack stack, List<String> lines, int x, int y, FontRenderer fr) {
        this.stack = stack;
        this.lines = lines;
        this.x = x;
        this.y = y;
        this.fr = fr;
    }

    public ItemStack getStack() { return stack; }
    public List<String> getLines() { return lines; }
    public int getX() { return x; }
    public int getY() { return y; }
    public FontRenderer getFontRenderer() { return fr; }

    public static class Color extends RenderTooltipEvent {
        private int background;
        private int borderStart;
        private int borderEnd;

        public Color(ItemStack stack, List<String> lines, int x, int y, FontRenderer fr, int background, int borderStart, int borderEnd) {
            super(stack, lines, x, y, fr);
            this.background = background;
            this.borderStart = borderStart;
            this.borderEnd = borderEnd;
        }

        /**
         * The set colours are only stored, as this stub has no getters for them, while Forge's
         * Color has getBackground, getBorderStart and getBorderEnd, which its tooltip drawing
         * reads.
         */
        public void setBackground(int background) { this.background = background; }
        public void setBorderStart(int borderStart) { this.borderStart = borderStart; }
        public void setBorderEnd(int borderEnd) { this.borderEnd = borderEnd; }
    }

    public static class PostText extends RenderTooltipEvent {
        private final int width;
        private final int height;

        public PostText(ItemStack stack, List<String> lines, int x, int y, FontRenderer fr, int width, int height) {
            super(stack, lines, x, y, fr);
            this.width = width;
            this.height = height;
        }

        public int getWidth() { return width; }
        public int getHeight() { return height; }
    }
}
