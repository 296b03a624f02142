/*
 * Adds a command suggestion popup from FFDChatAutocomplete to the chat screen. The popup is built
 * in the init override, fed candidates through func_184072_a and drawn over the base screen. It
 * gets first chance at each left click, wheel step and key press, and only input it leaves
 * unconsumed reaches the chat handling. Edits to the field call requestUpdate so the suggestions
 * follow the text.
 */
package xy177.farmersfuturedelight.client.chat;

import java.io.IOException;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiChat;
import net.minecraftforge.fml.relauncher.ReflectionHelper;

import org.lwjgl.input.Mouse;

// 带命令补全弹窗的聊天屏幕。
public final class FFDChatScreen extends GuiChat {

    /**
     * Null until the init override runs, so handlers check it before use.
     */
    private FFDChatAutocomplete autocomplete;

    public FFDChatScreen(final GuiChat source) {
        super(getInitialText(source));
    }

    @Override
    public void func_73866_w_() {
        super.func_73866_w_();
        // Rebuilt on each init so it binds to the newly created input field.
        this.autocomplete = new FFDChatAutocomplete(this.field_146415_a);
        if (this.field_146415_a.func_146179_b().startsWith("/")) {
            this.autocomplete.requestUpdate();
        }
    }

    /**
     * Candidates that arrive before init are dropped because no popup exists yet.
     */
    public void func_184072_a(final String... completions) {
        if (this.autocomplete != null) {
            this.autocomplete.setCompletions(completions);
        }
    }

    @Override
    public void func_73863_a(final int mouseX, final int mouseY, final float partialTicks) {
        super.func_73863_a(mouseX, mouseY, partialTicks);
        if (this.autocomplete != null) {
            this.autocomplete.render(mouseX, mouseY, this.field_146289_q);
        }
    }

    @Override
    public void func_146274_d() throws IOException {
        // 将原始鼠标坐标换算为 GUI 坐标
        final int mouseX = Mouse.getEventX() * this.field_146294_l / this.field_146297_k.field_71443_c;
        // LWJGL measures Y from the bottom, so it is flipped here: with a 1080-pixel window and a
        // 540-unit screen, event Y 0 maps to 540 - 0 - 1 = 539.
        final int mouseY = this.field_146295_m - Mouse.getEventY() * this.field_146295_m / this.field_146297_k.field_71440_d - 1;
        // The delta is reduced to -1, 0 or 1 and negated; a step the popup consumes does not
        // scroll the chat.
        final int scroll = Integer.signum(Mouse.getEventDWheel());
        if (scroll != 0 && this.autocomplete != null && this.autocomplete.onScroll(mouseX, mouseY, -scroll)) {
            return;
        }

        super.func_146274_d();
    }

    @Override
    protected void func_73864_a(final int mouseX, final int mouseY, final int mouseButton) throws IOException {
        // A click the popup does not take may move the cursor, so suggestions are refreshed
        // afterwards.
        if (mouseButton == 0 && this.autocomplete != null && this.autocomplete.onClick(mouseX, mouseY)) {
            return;
        }

        super.func_73864_a(mouseX, mouseY, mouseButton);
        if (this.autocomplete != null) {
            this.autocomplete.requestUpdate();
        }
    }

    @Override
    protected void func_73869_a(final char typedChar, final int keyCode) throws IOException {
        if (this.autocomplete != null && this.autocomplete.onKeyPress(keyCode)) {
            return;
        }

        // 1 = Esc
        if (keyCode == 1) {
            this.field_146297_k.func_147108_a(null);
            return;
        }

        // 28 / 156 = 回车 / 小键盘回车
        if (keyCode == 28 || keyCode == 156) {
            // Whitespace-only input sends nothing but still closes the screen.
            final String text = this.field_146415_a.func_146179_b().trim();
            if (!text.isEmpty()) {
                this.func_175275_f(text);
            }

            this.field_146297_k.func_147108_a(null);
            return;
        }

        // 200 / 208 = 上 / 下：切换历史消息
        if (keyCode == 200) {
            this.func_146402_a(-1);
            // The recalled entry replaces the text, so the old suggestions are cleared.
            this.autocomplete.clear();
            return;
        }

        if (keyCode == 208) {
            this.func_146402_a(1);
            this.autocomplete.clear();
            return;
        }

        // 201 / 209 = PageUp / PageDown：滚动聊天记录
        if (keyCode == 201) {
            // Shifts by one less than the value func_146232_i returns; PageDown uses the negated
            // amount.
            this.field_146297_k.field_71456_v.func_146158_b().func_146229_b(this.field_146297_k.field_71456_v.func_146158_b().func_146232_i() - 1);
            return;
        }

        if (keyCode == 209) {
            this.field_146297_k.field_71456_v.func_146158_b().func_146229_b(-this.field_146297_k.field_71456_v.func_146158_b().func_146232_i() + 1);
            return;
        }

        this.field_146415_a.func_146201_a(typedChar, keyCode);
        if (this.autocomplete != null) {
            this.autocomplete.requestUpdate();
        }
    }

    private static String getInitialText(final GuiChat source) {
        final Minecraft minecraft = Minecraft.func_71410_x();
        // With no screen open and key binding field_74323_J held, the chat opens with a slash.
        if (minecraft.field_71462_r == null && minecraft.field_71474_y.field_74323_J.func_151470_d()) {
            return "/";
        }

        // 读取原聊天屏幕的私有初始文本
        final String text = (String) ReflectionHelper.getPrivateValue(GuiChat.class, source, "defaultInputFieldText", "field_146409_v");
        // A null default becomes the empty string.
        return text == null ? "" : text;
    }
}
