/*
 * Builds a two-column options screen whose controls take their starting state from
 * FFDClientOptions and write each change back to it at once. The sliders report through their
 * callbacks. The three toggle buttons flip a flag in the action handler and are then relabelled by
 * the refresh method, which finds them by their position in the button list. Leaving, by the Done
 * button or key code 1, switches back to the screen passed in.
 */
package xy177.farmersfuturedelight.client.gui;

import java.io.IOException;

import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.resources.I18n;
import net.minecraftforge.fml.client.config.GuiSlider;

import xy177.farmersfuturedelight.client.FFDClientOptions;

/**
 * The accessibility settings: text background opacity and where it applies, toggle or hold for
 * sneak and sprint, and the menu background blur. Changes go to FFDClientOptions at once and are
 * written out when the screen closes.
 */
public final class FFDGuiAccessibility extends GuiScreen {
    /**
     * The screen switched back to by the Done button and by key code 1.
     */
    private final GuiScreen parent;

    public FFDGuiAccessibility(GuiScreen parent) {
        this.parent = parent;
    }

    @Override
    public void func_73866_w_() {
        this.field_146292_n.clear();
        // Two 150-wide columns with a 10-pixel gap, centred as a pair: on a 400-wide screen left
        // is 45 and right is 205, so the controls span 45 to 355.
        int left = this.field_146294_l / 2 - 155;
        int right = left + 160;
        int y = this.field_146295_m / 6;
        // The slider works in whole percent: a stored opacity of 0.5 starts it at 50, and dragging
        // it to 73 stores 0.73.
        this.func_189646_b(new GuiSlider(0, left, y, 150, 20, I18n.func_135052_a("ffd.options.text_background_opacity") + ": ", "%",
            0.0D, 100.0D, FFDClientOptions.textBackgroundOpacity() * 100.0D, false, true,
            slider -> FFDClientOptions.setTextBackgroundOpacity(slider.getValueInt() / 100.0F)));
        // Buttons 1 to 3 start blank because the refresh call at the end fills in their labels.
        // Each id equals the control's index in the list, and the refresh method relies on that
        // order, so inserting a control earlier would shift which button gets which label.
        this.func_189646_b(new GuiButton(1, right, y, 150, 20, ""));
        this.func_189646_b(new GuiButton(2, left, y + 24, 150, 20, ""));
        this.func_189646_b(new GuiButton(3, right, y + 24, 150, 20, ""));
        // Blur is stored as a whole number from 0 to 10, taken straight from the slider's integer
        // value.
        this.func_189646_b(new GuiSlider(4, left, y + 48, 150, 20, I18n.func_135052_a("ffd.options.menu_blur") + ": ", "",
            0.0D, 10.0D, FFDClientOptions.menuBackgroundBlur(), false, true,
            slider -> FFDClientOptions.setMenuBackgroundBlur(slider.getValueInt())));
        this.func_189646_b(new GuiButton(5, this.field_146294_l / 2 - 100, this.field_146295_m - 28, 200, 20, I18n.func_135052_a("gui.done")));
        this.func_73876_c();
    }

    @Override
    public void func_73876_c() {
        // Labels are looked up by list index, not by id, so this must run only after the build
        // method has added the controls in order.
        this.field_146292_n.get(1).field_146126_j = I18n.func_135052_a("ffd.options.text_background") + ": "
            + I18n.func_135052_a(FFDClientOptions.backgroundForChatOnly() ? "ffd.options.text_background.chat" : "ffd.options.text_background.everywhere");
        this.field_146292_n.get(2).field_146126_j = this.toggle("key.sneak", FFDClientOptions.toggleSneak());
        this.field_146292_n.get(3).field_146126_j = this.toggle("key.sprint", FFDClientOptions.toggleSprint());
    }

    private String toggle(String key, boolean toggled) {
        return I18n.func_135052_a(key) + ": " + I18n.func_135052_a(toggled ? "ffd.options.key.toggle" : "ffd.options.key.hold");
    }

    @Override
    protected void func_146284_a(GuiButton button) {
        // Ids 0 and 4 are the sliders, which act through their callbacks, so they fall to default
        // and skip the relabel; Done also returns early, because the screen is being left.
        switch (button.field_146127_k) {
            case 1: FFDClientOptions.setBackgroundForChatOnly(!FFDClientOptions.backgroundForChatOnly()); break;
            case 2: FFDClientOptions.setToggleSneak(!FFDClientOptions.toggleSneak()); break;
            case 3: FFDClientOptions.setToggleSprint(!FFDClientOptions.toggleSprint()); break;
            case 5: this.field_146297_k.func_147108_a(this.parent); return;
            default: return;
        }
        this.func_73876_c();
    }

    @Override
    protected void func_73869_a(char typedChar, int keyCode) throws IOException {
        // Key code 1 leaves the same way Done does; every other key goes to the base handling.
        if (keyCode == 1) {
            this.field_146297_k.func_147108_a(this.parent);
        } else {
            super.func_73869_a(typedChar, keyCode);
        }
    }

    @Override
    public void func_146281_b() {
        // Both exits pass through here, so moving a slider only changes the in-memory values until
        // the screen is left.
        FFDClientOptions.save();
    }

    @Override
    public void func_73863_a(int mouseX, int mouseY, float partialTicks) {
        // Called first, so the centred title at y 15 and the controls drawn by super are painted
        // over it.
        this.func_146276_q_();
        this.func_73732_a(this.field_146289_q, I18n.func_135052_a("ffd.options.accessibility"), this.field_146294_l / 2, 15, 16777215);
        super.func_73863_a(mouseX, mouseY, partialTicks);
    }
}
