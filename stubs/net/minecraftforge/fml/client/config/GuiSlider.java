// Stand-in for Minecraft Forge 1.12.2's net.minecraftforge.fml.client.config.GuiSlider: only what the mod calls, doing the least that lets it run.
package net.minecraftforge.fml.client.config;

import net.minecraft.client.gui.GuiButton;

public class GuiSlider extends GuiButton {
    public double sliderValue;
    public String dispString;
    public String suffix;
    public double minValue;
    public double maxValue;
    public boolean showDecimal;
    public boolean drawString;
    public ISlider parent;

    public GuiSlider(int id, int xPos, int yPos, int width, int height, String prefix, String suf, double minVal, double maxVal, double currentVal, boolean showDec, boolean drawStr, ISlider par) {
        // The label is the bare prefix here; Forge appends the current value and suffix, or blanks
        // it when drawString is false.
        super(id, xPos, yPos, width, height, prefix);
        this.minValue = minVal;
        this.maxValue = maxVal;
        this.sliderValue = (currentVal - minVal) / (maxVal - minVal);
        this.dispString = prefix;
        this.suffix = suf;
        this.showDecimal = showDec;
        this.drawString = drawStr;
        this.parent = par;
    }

    public double getValue() {
        return sliderValue * (maxValue - minValue) + minValue;
    }

    public int getValueInt() {
        return (int) Math.round(getValue());
    }

    public void setValue(double value) {
        this.sliderValue = (value - minValue) / (maxValue - minValue);
    }

    public interface ISlider {
        void onChangeSliderValue(GuiSlider slider);
    }
}
