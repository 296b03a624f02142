// Stand-in for Minecraft 1.12.2's net.minecraft.util.text.Style: a text component's colour, formatting and events.
package net.minecraft.util.text;

import net.minecraft.util.text.event.ClickEvent;
import net.minecraft.util.text.event.HoverEvent;

public class Style {
    private TextFormatting color;
    private Boolean bold;
    private Boolean underlined;
    private ClickEvent clickEvent;
    private HoverEvent hoverEvent;
    private String insertion;

    public TextFormatting func_150215_a() {
        return color;
    }

    public ClickEvent func_150235_h() {
        return clickEvent;
    }

    public Style func_150238_a(TextFormatting color) {
        this.color = color;
        return this;
    }

    public Style func_150227_a(Boolean bold) {
        this.bold = bold;
        return this;
    }

    public Style func_150228_d(Boolean underlined) {
        this.underlined = underlined;
        return this;
    }

    public Style func_150241_a(ClickEvent event) {
        this.clickEvent = event;
        return this;
    }

    public Style func_150209_a(HoverEvent event) {
        this.hoverEvent = event;
        return this;
    }

    public Style func_179989_a(String insertion) {
        this.insertion = insertion;
        return this;
    }

    public Style func_150232_l() {
        Style copy = new Style();
        copy.color = color;
        copy.bold = bold;
        copy.underlined = underlined;
        copy.clickEvent = clickEvent;
        copy.hoverEvent = hoverEvent;
        copy.insertion = insertion;
        return copy;
    }

    /**
     * This stub always gives null, while Minecraft builds the style's § formatting codes as a
     * string, which is empty for an empty style.
     */
    public String func_150218_j() { return null; }  // getFormattingCode
}
